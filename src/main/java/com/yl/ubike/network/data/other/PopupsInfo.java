/*
 * Holds one popup as Gson maps it: id, title, a link url, an image address and a type.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

public class PopupsInfo {

    @SerializedName("id")
    public int id;

    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;

    @SerializedName("image")
    public String image;

    /**
     * type stays a raw int, and nothing here maps it to named cases.
     */
    @SerializedName("type")
    public int type;

    @Override
    public String toString()
    {
        return "PopupsInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", image='" + image + '\'' +
                ", type=" + type +
                '}';
    }
}
