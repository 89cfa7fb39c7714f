/*
 * Wraps one page of EventDataInfo entries with the paging values currentPage, pageSize,
 * totalCount, totalPage and start, laid out the same as DetailObj.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventObj
{
    @SerializedName("currentPage")
    public int                   currentPage;
    @SerializedName("pageSize")
    public int                   pageSize;
    @SerializedName("totalCount")
    public int                   totalCount;
    @SerializedName("totalPage")
    public int                   totalPage;
    @SerializedName("start")
    public int                   start;
    /**
     * data is null, not empty, when the JSON lacks the key. toString prints each entry through
     * EventDataInfo.toString.
     */
    @SerializedName("data")
    public List<EventDataInfo> data;

    @Override
    public String toString()
    {
        return "EventObj{" +
                "currentPage=" + currentPage +
                ", pageSize=" + pageSize +
                ", totalCount=" + totalCount +
                ", totalPage=" + totalPage +
                ", start=" + start +
                ", data=" + data +
                '}';
    }
}
