/*
 * Holds three tip texts, for success, fail and start, in a Serializable object.
 */
package com.yl.ubike.network.data.other;

import java.io.Serializable;

public class UnlockRedPacketTips implements Serializable {

    public String success;

    public String fail;

    public String start;
}
