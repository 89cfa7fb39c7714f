/*
 * Turns the stored action-source codes 0, 1 and 2 into constants by array position, so each code
 * must equal its declaration index.
 */
package com.yl.ubike.enums;

/**
 * 设备及行为的来源,此处来源分别是None：0，JS:1,APP:2
 */

public enum ActionSource {

    NONE(0),
    JS(1),
    APP(2);

    /**
     * A code outside 0 to 2, such as 3 or -1, throws ArrayIndexOutOfBoundsException.
     */
    public static ActionSource fromCode(int code){
        return ActionSource.values()[code];
    }
    private int code;
	ActionSource(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
