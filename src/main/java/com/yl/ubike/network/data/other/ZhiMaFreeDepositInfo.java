/*
 * Serializable bundle of three float amounts, a plan int, a card's text, day count, price and
 * token, and a raw userStatus int.
 */
package com.yl.ubike.network.data.other;

import java.io.Serializable;

public class ZhiMaFreeDepositInfo implements Serializable {

    public float freeAmount;

    public float nonAmount;

    public float amount;

    public int freeDepositPlan;

    public String freeDepositCardText;// 套餐展示

    public int freeDepositCardDay;// 套餐天数

    public float freeDepositCardPrice;// 套餐价格

    public String freeDepositCardToken;

    public int userStatus;
}
