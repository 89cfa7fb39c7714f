package com.yl.ubike.enums;

/**
 * 请求结果
 */
public enum ResultCode {

    /**
     * Carries no code; NONE is declared first, so it has ordinal 0.
     */
    NONE,
    //成功
    SUCCESS,
    //失败
    FAIL,
    //取消
    CANCLE
}
