/*
 * Turns gender codes 0 to 2 into constants by declaration position, so a code out of range throws.
 */
package com.yl.ubike.enums;

/**
 * 性别：未知：0 男：1 女：2
 */
public enum  Gender {
    UNKNOWN(0),
    MALE(1),
    FEMALE(2);

    public static Gender fromCode(int code){
        return Gender.values()[code];
    }
    private int code;
	Gender(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
