/*
 * Single-method callback interface whose onPushEvent signals an arrived push event.
 */
package com.yl.ubike.receiver;

public interface PushCallback
{
    void onPushEvent();
}
