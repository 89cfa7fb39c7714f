/*
 * Turns stored order-status codes into constants. The constants are declared as 0, 10, 30, 20, 40,
 * 60, which is not numeric order, so lookup must compare codes rather than positions.
 */
package com.yl.ubike.enums;

/**
 * 订单状态：10 进行中 正常  20 完成态 正常 30 进行中 异常 40 完成态 异常
 *
 */

public enum OrderStatus {
    //0 default
    NONE(0),
    // 10 进行中 正常
    DOING_NORMAL(10),

    // 30 进行中 异常
    DOING_EXCEPTION(30),

    //20 完成态 正常
    FINISHED_NORMAL(20),

    //40 完成态 异常
    FINISHED_EXCEPTION(40),

    //60 开锁失败
    OPEN_ORDER_ERROR(60)

    ;

    public static OrderStatus fromCode(int code){

        // Starts at NONE, so an unmatched code such as 50 yields NONE. Each real status needs its
        // own branch below, or it reads back as NONE.
        OrderStatus status = OrderStatus.NONE;

        if(FINISHED_NORMAL.getCode() == code){
            status = FINISHED_NORMAL;
        }
        else if(FINISHED_EXCEPTION.getCode() == code){
            status = FINISHED_EXCEPTION;
        }
        else if(DOING_NORMAL.getCode() == code){
            status = DOING_NORMAL;
        }
        else if(DOING_EXCEPTION.getCode() == code){
            status = DOING_EXCEPTION;
        }
        else if(OPEN_ORDER_ERROR.getCode() == code){
            status = OPEN_ORDER_ERROR;
        }

        return status;
    }


    private int code;
    OrderStatus(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
