/*
 * Wraps one page of ConsumeRecordInfo entries under the JSON key data, together with totalPage.
 * data is null, not empty, when the key is absent.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gets the consumption information list
 */

public class ConsumeRecordInfoData
{
    @SerializedName("totalPage")
    public int totalPage;

    @SerializedName("data")
    public List<ConsumeRecordInfo> data;

    @Override
    public String toString()
    {
        return "ConsumeRecordInfoData{" +
                "data=" + data +
                ", totalPage=" + totalPage +
                '}';
    }
}
