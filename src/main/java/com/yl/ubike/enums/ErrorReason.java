/*
 * Turns stored codes for abnormal unlock orders into constants by comparing each code in turn. The
 * codes skip 4, so position lookup cannot be used.
 */
package com.yl.ubike.enums;

/**
 * 解锁异常订单类别
 * 0=非异常
 * 1=解锁失败
 * 2=设备故障
 * 3=破坏规定
 * 5=骑行中解锁失败
 */

public enum ErrorReason {

    NONE(0),
    UNLOCK_FAIL(1),
    TROUBLE(2),
    BREAK_RULE(3),
    RIDING_UNLOCK_FAILED(5),

    ;

    public static ErrorReason fromCode(int code){
        // Unmatched codes, including 4 and any negative value, fall through to NONE. Adding a
        // constant also needs a branch here, or its code will read back as NONE.
        ErrorReason reason = ErrorReason.NONE;

        if(ErrorReason.UNLOCK_FAIL.getCode() == code){
            reason = ErrorReason.UNLOCK_FAIL;
        }
        else if(ErrorReason.TROUBLE.getCode() == code){
            reason = ErrorReason.TROUBLE;
        }
        else if(ErrorReason.BREAK_RULE.getCode() == code){
            reason = ErrorReason.BREAK_RULE;
        }
        else if(ErrorReason.RIDING_UNLOCK_FAILED.getCode() == code){
            reason = ErrorReason.RIDING_UNLOCK_FAILED;
        }

        return reason;
    }

    private int code;
    ErrorReason(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
