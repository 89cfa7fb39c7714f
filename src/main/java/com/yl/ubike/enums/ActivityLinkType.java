/*
 * Turns link-click codes 0 to 4 into constants by declaration position, so fromCode stays correct
 * only while each code equals its index.
 */
package com.yl.ubike.enums;

/**
 * 链接广告点击动作：
 非跳转–不可点击：0
 跳转至邀请好友界面：1
 跳转至活动详情界面：2
 跳转至外链：3
 跳转充值：4
 */


public enum ActivityLinkType {

    NONE(0),
    INVITE(1),
    EVENT(2),
    WEB(3),
    RECHARGE(4);

    ;

    /**
     * A code of 5 or below 0 throws rather than giving NONE.
     */
    public static ActivityLinkType fromCode(int code){
        return values()[code];
    }
    private int code;
	ActivityLinkType(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
