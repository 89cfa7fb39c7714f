/*
 * Turns stored fund-record codes into constants and gives each constant a display label. fromCode
 * and getDescription are both explicit comparison chains, so a new constant needs a branch in
 * each. Several codes share one label, so a label cannot be mapped back to a single type.
 */
package com.yl.ubike.enums;

/**
 * 资金记录添加对应的枚举
 none : 0

 钱包扣款类型：10
 balance_change_min_ALIPAY：11
 钱包充值类型：20
 红包纸充值类型：21
 花呗支付类型：22
 支付宝支付类型：23
 balance_change_add_ZS：24

 退款成功：30

 退款（押金）：40

 支付押金：50
 申请退押金：60
 钱包余额退款: 70，
 */

public enum FundRecordType {

    /**
     * The codes are grouped by tens, with sub-kinds such as 11 and 21 to 24 next to their base.
     * They are not declaration indexes, so values()[code] would give the wrong constant.
     */
    NONE(0),
    COST(10),
    BALANCE_CHANGE_MIN_ALIPAY(11),
    RECHARGE(20),
    RAD_PAPER(21),
    HUABEI(22),
    ZHIFUBAO_PAY(23),
    BALANCE_CHANGE_ADD_ZS(24),
    BALANCE_REFUND(30),
    BALANCE_REFUND_DEPOSIT(40),
    PAY_DEPOSIT(50),
    HAS_BACK_DEPOSIT(60),
    REFUND_WALLET_BALANCE(70),

    ;

    public static FundRecordType fromCode(int code){
        // Defaults to NONE, so an unmatched code such as 25 or 80 yields NONE without an
        // exception. The branch order differs from the declaration order, which is harmless
        // because every code is distinct.
        FundRecordType type = FundRecordType.NONE;

        if(FundRecordType.COST.getCode() == code){
            type = FundRecordType.COST;
        }
        else if(FundRecordType.RECHARGE.getCode() == code){
            type = FundRecordType.RECHARGE;
        }
        else if(FundRecordType.RAD_PAPER.getCode() == code){
            type = FundRecordType.RAD_PAPER;
        }
        else if(FundRecordType.ZHIFUBAO_PAY.getCode() == code){
            type = FundRecordType.ZHIFUBAO_PAY;
        }
        else if(FundRecordType.HUABEI.getCode() == code){
            type = FundRecordType.HUABEI;
        }
        else if(FundRecordType.BALANCE_CHANGE_MIN_ALIPAY.getCode() == code){
            type = FundRecordType.BALANCE_CHANGE_MIN_ALIPAY;
        }
        else if(FundRecordType.BALANCE_CHANGE_ADD_ZS.getCode() == code){
            type = FundRecordType.BALANCE_CHANGE_ADD_ZS;
        }
        else if(FundRecordType.BALANCE_REFUND.getCode() == code){
            type = FundRecordType.BALANCE_REFUND;
        }
        else if(FundRecordType.BALANCE_REFUND_DEPOSIT.getCode() == code){
            type = FundRecordType.BALANCE_REFUND_DEPOSIT;
        }
        else if(FundRecordType.PAY_DEPOSIT.getCode() == code){
            type = FundRecordType.PAY_DEPOSIT;
        }
        else if(FundRecordType.HAS_BACK_DEPOSIT.getCode() == code){
            type = FundRecordType.HAS_BACK_DEPOSIT;
        }
        else if(FundRecordType.REFUND_WALLET_BALANCE.getCode() == code){
            type = FundRecordType.REFUND_WALLET_BALANCE;
        }

        return type;
    }

    /**
     * The persisted integer, set once by the constructor and read back by fromCode through
     * getCode.
     */
    private int code;

    FundRecordType(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Produces the label shown for a record by checking this constant against each type in turn.
     */
    public String getDescription(){

        // COST and BALANCE_CHANGE_MIN_ALIPAY give the same label, as do ZHIFUBAO_PAY and HUABEI.
        // NONE matches no branch and so returns its constant name through toString.
        return FundRecordType.COST == this ? "订单扣款" :
                FundRecordType.RECHARGE == this ? "充值" :
                        FundRecordType.RAD_PAPER == this ? "骑行基金" :
                                FundRecordType.ZHIFUBAO_PAY == this ? "欠款" :
                                        FundRecordType.HUABEI == this ? "欠款" :
                                                FundRecordType.BALANCE_CHANGE_MIN_ALIPAY == this ? "订单扣款" :
                                                        FundRecordType.BALANCE_CHANGE_ADD_ZS == this ? "订单异常补偿" :
                                                                FundRecordType.BALANCE_REFUND == this ? "订单退款" :
                                                                        FundRecordType.BALANCE_REFUND_DEPOSIT == this ? "退押金成功" :
                                                                                FundRecordType.PAY_DEPOSIT == this ? "缴纳押金" :
                                                                                        FundRecordType.HAS_BACK_DEPOSIT == this ? "退押金申请已成功" :
                                                                                                FundRecordType.REFUND_WALLET_BALANCE == this ? "退余额" :
                                                                                                        toString();
    }
}
