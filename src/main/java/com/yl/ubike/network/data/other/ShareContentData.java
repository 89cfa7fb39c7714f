/*
 * Holds the description, url, image and title used for sharing.
 */
package com.yl.ubike.network.data.other;

/**
 * Share setting information
 */

public class ShareContentData
{
    public String description;
    public String url;
    public String image;
    public String title;
}
