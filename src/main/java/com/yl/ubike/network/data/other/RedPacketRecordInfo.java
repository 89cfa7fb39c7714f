/*
 * Holds one red packet record: an id, a BigDecimal amount, a bike number and a creation time.
 */
package com.yl.ubike.network.data.other;

import java.math.BigDecimal;

public class RedPacketRecordInfo {

    public String id;
    public BigDecimal amount;
    public String bikeNumber;
    public long createTime;
}
