/*
 * Carries one advertisement, either mapped by Gson from JSON or built locally by the constructor.
 * isSkipAvailable, getSkipType and getSkipUrl read the raw skip, skipType and url fields as a
 * flag, an ActivityLinkType and a link.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.enums.ActivityLinkType;

import java.io.Serializable;

public class AdInfo implements Serializable
{
    @SerializedName("id")
    public int    id;
    @SerializedName("title")
    public String title;
    @SerializedName("position")
    public int    position;
    @SerializedName("skip")
    public int    skip;
    @SerializedName("skipType")
    public int    skipType;
    @SerializedName("url")
    public String url;
    @SerializedName("img")
    public String img;
    /**
     * img and image are mapped from separate JSON keys, and the constructor fills only image.
     */
    @SerializedName("image")
    public String image;
    @SerializedName("text")
    public String text;

    public AdInfo(int id, String title, int position, int skip, int skipType, String url, String image)
    {
        this.id = id;
        this.title = title;
        this.position = position;
        this.skip = skip;
        this.skipType = skipType;
        this.url = url;
        this.image = image;
    }

    /**
     * True only when skip is exactly 20; 0 or any other value reads as false.
     */
    public boolean isSkipAvailable()
    {
        return (20 == skip);
    }

    public ActivityLinkType getSkipType()
    {
        return ActivityLinkType.fromCode(skipType);
    }

    public String getSkipUrl()
    {
        return url;
    }
}
