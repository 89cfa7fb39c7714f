/*
 * Holds a title's text and its color, both kept as strings.
 */
package com.yl.ubike.network.data.other;

public class RedPacketBikeTitle {

    public String text;
    public String color;
}
