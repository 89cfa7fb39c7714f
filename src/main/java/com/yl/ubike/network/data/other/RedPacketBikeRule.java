/*
 * Holds a rule title and its description lines as a string array.
 */
package com.yl.ubike.network.data.other;

public class RedPacketBikeRule {

    public String title;
    public String[] desc;
}
