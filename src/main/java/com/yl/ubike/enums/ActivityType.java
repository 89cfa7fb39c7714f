package com.yl.ubike.enums;

/**
 * 活动类型：
 跳转至相关活动详情：20
 跳转至邀请好友相关界面：10

 网页:30
 跳转充值:40
 */


public enum ActivityType {

    EVENT(20),
    INVITE(10),
    RECHARGE(40),
    WEB(30);

    ;

    /**
     * The constant whose code is given, or null for a code none has.
     */
    public static ActivityType fromCode(int code){
        for (ActivityType type : ActivityType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }

    private int code;
    ActivityType(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
