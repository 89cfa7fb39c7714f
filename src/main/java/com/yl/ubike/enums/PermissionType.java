package com.yl.ubike.enums;

/**
 * 用户未满足的条件
 */
public enum  PermissionType {

    //未签到
    SIGN_IN,

    //未领取红包
    RED_PACKET_WITHDRAW,

    //未芝麻认证
    CREDIT_AUTHORITY

}
