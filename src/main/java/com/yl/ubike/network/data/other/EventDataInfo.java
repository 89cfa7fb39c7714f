/*
 * Holds one event entry as Gson maps it from JSON. It has title, description, content, link and
 * cover strings, a status, four time values and a read flag.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

public class EventDataInfo
{
    @SerializedName("id")
    public                 int    id;
    @SerializedName("number")
    public                 String number;
    @SerializedName("title")
    public                 String title;
    /**
     * The SerializedName value must keep the spelling descrption to match the JSON key. The field
     * name could change without affecting parsing.
     */
    @SerializedName("descrption")
    public                 String descrption;
    @SerializedName("content")
    public                 String content;
    @SerializedName("url")
    public                 String url;
    /**
     * status is a raw int; no method here maps it to named cases.
     */
    @SerializedName("status")
    public                 int    status;
    @SerializedName("cover")
    public                 String cover;
    /**
     * startTime, stopTime, createTime and updateTime are doubles. Integer millisecond timestamps
     * parse into them, but they need a cast to long before being passed where a long time is
     * expected.
     */
    @SerializedName("startTime")
    public                 double startTime;
    @SerializedName("stopTime")
    public                 double stopTime;
    @SerializedName("createTime")
    public                 double createTime;
    @SerializedName("updateTime")
    public                 double updateTime;
    /**
     * isRead is a raw int flag that nothing here interprets. A missing key leaves it at 0.
     */
    @SerializedName("isRead")
    public                 int    isRead;

    @Override
    public String toString()
    {
        return "EventDataInfo{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", title='" + title + '\'' +
                ", descrption='" + descrption + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", status=" + status +
                ", cover='" + cover + '\'' +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", isRead=" + isRead +
                '}';
    }
}
