/*
 * Turns stored deposit-type codes into constants by comparing each code explicitly, because the
 * codes 10, 11 and 20 are not declaration indexes.
 */
package com.yl.ubike.enums;

/**
 * 押金类型
 none ：0，
 押金：10，
 押金卡:11，
 充值金额：20
 */

public enum DepositType {
    NONE(0),
    DEPOSIT(10),
    FREE_DEPOSIT_CARD(11),
    RECHARGE(20),

    ;

    public static DepositType fromCode(int code){
        // Starts at NONE, so an unknown code such as 12 yields NONE. The code 11 gives
        // FREE_DEPOSIT_CARD, which is separate from DEPOSIT at 10.
        DepositType type = DepositType.NONE;

        if(DepositType.DEPOSIT.getCode() == code){
            type = DepositType.DEPOSIT;
        }
        else if(DepositType.FREE_DEPOSIT_CARD.getCode() == code){
            type = DepositType.FREE_DEPOSIT_CARD;
        }
        else if(DepositType.RECHARGE.getCode() == code){
            type = DepositType.RECHARGE;
        }

        return type;
    }
    private int code;
	DepositType(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
