/*
 * Turns the wallet codes 0 to 2 shown in the client into constants by position, and gives each one
 * a display label.
 */
package com.yl.ubike.enums;

/**
 * 客户端显示的钱包。
 钱包账户：0
 微信支付：1
 支付宝支付：2
 */

public enum WalletType {

    WALLET(0),
    WECHAT_PAY(1),
    ALI_PAY(2),

    ;

    /**
     * Codes must equal declaration indexes. A value like 3 throws ArrayIndexOutOfBoundsException.
     */
    public static WalletType fromCode(int code){
        return WalletType.values()[code];
    }

    private int code;

    WalletType(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Each of the three constants has its own label, so the toString fallback is reached by none
     * of them.
     */
    public String getDescription(){

        return WalletType.WALLET == this ? "钱包账户" :
                WalletType.WECHAT_PAY == this ? "微信支付" :
                        WalletType.ALI_PAY == this ? "支付宝支付" :
                        toString();
    }

}
