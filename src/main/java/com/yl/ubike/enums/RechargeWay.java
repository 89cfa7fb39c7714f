package com.yl.ubike.enums;

/**
 * 充值方式
 */
public enum RechargeWay {

    //微信充值
    RECHARGE_WAY_WECHAT,

    //支付宝充值
    RECHARGE_WAY_ALIPAY

}
