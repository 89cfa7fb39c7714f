/*
 * Named events, each with an int code read through getCode. Codes repeat, for example CONNECT_FAIL
 * and RECONNECT_LOCKED_EXCEPTION are both 3, so compare the constants, not the codes.
 */
package com.yl.ubike.bluetooth.timeout;

public enum TimeoutReason{
    NONE(0), SCAN_OVER_TIME(1), EXECUTE_ORDER_TIME(11), TOKEN_REQUEST_OVER_TIME(7), UN_LOCK_SCAN_OVER_TIME(5), CONNECT_FAIL(3),
    RECONNECT_LOCKED_EXCEPTION(3), CLOSE_BT_EXCEPTION(1), GET_TOKEN_REQUEST_DATA_FAIL(5), FETCH_TOKEN_DATA_FAIL(9),
    GET_UNLOCK_REQUEST_DATA_FAIL(11),  UNLOCK_REQUEST_OVER_TIME(13) , FETCH_UNLOCK_DATA_FAIL(15);
    private int code;
    private TimeoutReason(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
