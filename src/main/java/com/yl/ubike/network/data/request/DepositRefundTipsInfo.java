/*
 * Standalone holder of a text, an int type and two BigDecimal amounts that stay null until set.
 */
package com.yl.ubike.network.data.request;

import java.math.BigDecimal;

/**
 * 押金退款的提示信息
 */

public class DepositRefundTipsInfo {
    public String desc;// 描述

    public int type;

    /**
     * 返现总数
     */
    public BigDecimal giftAmount;
    /**
     * 放手金额
     */
    public BigDecimal refundFlagAmount;

}
