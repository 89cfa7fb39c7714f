/*
 * Holds the custom permission name used for JPush message delivery.
 */
package com.yl.ubike;

public final class AppPermissions {
    public static final class JPushPermission {
        public static final String jpushMessagePermission
                = "com.yl.ubike.permission.JPUSH_MESSAGE";
    }
}
