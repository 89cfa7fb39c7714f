/*
 * Holds one tag's text along with its background and text colors as strings.
 */
package com.yl.ubike.network.data.other;

public class RedPacketBikeTag {

    public String text;
    public String bgColor;
    public String color;
}
