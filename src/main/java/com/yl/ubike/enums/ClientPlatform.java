/*
 * Turns client platform codes 0 to 3 into constants by declaration position, so each code must
 * match its index.
 */
package com.yl.ubike.enums;

/**
 * 客户端来源：WECHAT ，IOS， ANDROID
 */

public enum ClientPlatform {

    NONE(0),
    WECHAT(1),
    IOS(2),
    ANDROID(3);

    /**
     * Codes such as 4 or -1 throw ArrayIndexOutOfBoundsException.
     */
    public static ClientPlatform fromCode(int code){
        return ClientPlatform.values()[code];
    }
    private int code;
	ClientPlatform(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
