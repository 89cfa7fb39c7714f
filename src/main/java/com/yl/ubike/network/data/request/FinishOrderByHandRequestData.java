/*
 * Two strings, finishWay and amount; the amount is kept as text, not a number.
 */
package com.yl.ubike.network.data.request;

import com.yl.ubike.network.data.base.BaseRequestData;

public class FinishOrderByHandRequestData extends BaseRequestData {

    public String finishWay;

    public String amount;
}
