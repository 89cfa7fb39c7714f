/*
 * Turns stored ad-type codes into constants by comparing each code in turn. This is needed because
 * the codes 10, 20 and 30 are spaced apart and are not declaration indexes.
 */
package com.yl.ubike.enums;

/**
 * 广告类型：
 开屏广告：10
 订单完成页广告：20
 订单完成广告弹层：30

 */

public enum AdType {

    NONE(0),
    LAUNCH_AD(10),
    ORDER_FINISHED_AD(20),
    ORDER_FINISHED_POPUP(30),

    ;

    public static AdType fromCode(int code){
        // Any unmatched code, such as 0 or 15, stays NONE instead of throwing.
        AdType type = AdType.NONE;

        if(AdType.LAUNCH_AD.getCode() == code){
            type = AdType.LAUNCH_AD;
        }
        else if(AdType.ORDER_FINISHED_AD.getCode() == code){
            type = AdType.ORDER_FINISHED_AD;
        }
        else if(AdType.ORDER_FINISHED_POPUP.getCode() == code){
            type = AdType.ORDER_FINISHED_POPUP;
        }

        return type;
    }
    private int code;
	AdType(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
