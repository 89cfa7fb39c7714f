/*
 * Carries the user status code, which Gson maps by field name.
 */
package com.yl.ubike.network.data.other;

public class AlipayLoginData {

    public int userStatus;
}
