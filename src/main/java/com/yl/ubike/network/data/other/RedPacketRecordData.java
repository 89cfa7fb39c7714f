/*
 * Wraps a list of RedPacketRecordInfo entries read from the data key.
 */
package com.yl.ubike.network.data.other;

import java.util.List;

public class RedPacketRecordData {

    public List<RedPacketRecordInfo> data;
}
