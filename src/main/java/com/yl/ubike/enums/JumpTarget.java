package com.yl.ubike.enums;

/**
 * 内部跳转目标：
 * OrderFinishedRedPack：1行程红包
 * InviteFriend：2拉新页
 * TripRecord：3行程记录
 * EVENT_DETAIL：4活动详情
 */


public enum JumpTarget {

    // 行程红包
    OrderFinishedRedPack(1),

    // 拉新页
    InviteFriend(2),

    // 行程记录
    TripRecord(3),

    /**
     * No fromCode exists, and codes start at 1, so each code is one more than its ordinal.
     */
    EVENT_DETAIL(4)
    ;

    private int code;

    public int getCode() {
        return code;
    }

    JumpTarget(int code) {
        this.code = code;
    }
}
