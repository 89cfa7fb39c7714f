/*
 * Turns the registration code into a constant. Only 1 means NEW_USER, and every other value is
 * treated as HasRegister.
 */
package com.yl.ubike.enums;

/**
 * 用户等级：新用户 1，老用户 0
 */

public enum RegisterStatus {

    NEW_USER(1),
    //默认是老用户
    HasRegister(0);

    public static RegisterStatus fromCode(int code){
        // Because HasRegister is the starting value, any code other than 1, such as 2 or -1,
        // returns HasRegister. The branch for 0 only repeats that default.
        RegisterStatus status = RegisterStatus.HasRegister;

        if(RegisterStatus.NEW_USER.getCode() == code){
            status = RegisterStatus.NEW_USER;
        }
        else if(RegisterStatus.HasRegister.getCode() == code){
            status = RegisterStatus.HasRegister;
        }
        return status;
    }
    private int code;
	RegisterStatus(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
