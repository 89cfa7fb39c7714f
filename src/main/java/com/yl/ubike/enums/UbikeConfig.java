/*
 * Holds the shared integer flag values: 1 for on and 0 for off.
 */
package com.yl.ubike.enums;

/**
 * 开关标志值
 */
public class UbikeConfig {

    public static int flagOn = 1;
    public static int flagOff = 0;

}
