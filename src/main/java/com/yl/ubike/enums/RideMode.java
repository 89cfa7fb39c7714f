package com.yl.ubike.enums;

/**
 * 骑行模式
 *              RENT: 租借自行车
 *              FREE: 免费自行车
 *              APPOINTMENT: 预约自行车
 */
public enum  RideMode {

    /**
     * Carries no numeric code, so only name() or ordinal() identify a constant.
     */
    RENT,
    FREE,
    APPOINTMENT
}
