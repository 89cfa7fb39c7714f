/*
 * Holds the id and title of one violation sharing entry, as Gson maps them from the JSON id and
 * title keys.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * Violations posting share information
 */

public class BreakRulesInfo
{
    @SerializedName("id")
    public int    id;
    @SerializedName("title")
    public String title;

    @Override
    public String toString()
    {
        return "BreakRulesInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                '}';
    }
}
