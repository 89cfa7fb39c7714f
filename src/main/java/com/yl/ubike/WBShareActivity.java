/*
 * Handles the Sina Weibo share callback through Umeng's callback activity. It lets the base class
 * process the result first, then logs a marker at error level.
 */
package com.yl.ubike;

import android.content.Intent;

import com.umeng.socialize.media.WBShareCallBackActivity;
import com.yl.ubike.logging.Logger;

/**
 * sina 微博分享Callback
 */
public class WBShareActivity extends WBShareCallBackActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("SINA_WBShareCallBackActivity");
    }
}
