/*
 * Wraps one page of DetailDataInfo entries together with the paging values the server sends:
 * currentPage, pageSize, totalCount, totalPage and start.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Detail list of objects
 */

public class DetailObj
{
    @SerializedName("currentPage")
    public int                  currentPage;
    @SerializedName("pageSize")
    public int                  pageSize;
    @SerializedName("totalCount")
    public int                  totalCount;
    @SerializedName("totalPage")
    public int                  totalPage;
    @SerializedName("start")
    public int                  start;
    /**
     * data is null, not empty, when the JSON lacks the key, so check it before iterating. toString
     * prints each entry through DetailDataInfo.toString.
     */
    @SerializedName("data")
    public List<DetailDataInfo> data;

    @Override
    public String toString()
    {
        return "DetailObj{" +
                "currentPage=" + currentPage +
                ", pageSize=" + pageSize +
                ", totalCount=" + totalCount +
                ", totalPage=" + totalPage +
                ", start=" + start +
                ", data=" + data +
                '}';
    }
}
