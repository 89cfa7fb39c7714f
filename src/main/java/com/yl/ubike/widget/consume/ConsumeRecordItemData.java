/*
 * A plain holder for one fund record row. It keeps a record type that starts as
 * FundRecordType.NONE, plus a time, price, balance and order id, all as public fields, and
 * toString lists every one of them.
 */
package com.yl.ubike.widget.consume;

import com.yl.ubike.enums.FundRecordType;

/**
 * 消费对象
 */
public class ConsumeRecordItemData {

    /**
     * 记录类型
     */
    public FundRecordType consumeRecordType = FundRecordType.NONE;

    public double time;
    public float price;
    public float balance;

    /**
     * 订单号
     */
    public String orderId;

    @Override
    public String toString() {
        return "ConsumeRecordItemData{" +
                "consumeRecordType=" + consumeRecordType +
                ", time=" + time +
                ", price=" + price +
                ", balance=" + balance +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
