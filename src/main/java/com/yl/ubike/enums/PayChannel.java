/*
 * Turns payment-channel codes 0 to 2 into constants by declaration position, so codes must equal
 * indexes.
 */
package com.yl.ubike.enums;

/**
 * 支付渠道：未知：0，微信：1，支付宝：2
 * PayChannel
 */

public enum PayChannel {

    UNKNOWN(0),
    WECHAT_PAY(1),
    ALI_PAY(2);

    /**
     * A code such as 3 throws ArrayIndexOutOfBoundsException instead of giving UNKNOWN.
     */
    public static PayChannel fromCode(int code){
        return PayChannel.values()[code];
    }
    private int code;
    PayChannel(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
