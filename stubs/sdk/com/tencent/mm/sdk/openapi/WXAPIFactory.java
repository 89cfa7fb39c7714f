// Stand-in for the old WeChat SDK (billing, sign-in and share, not served; WeChat is never installed here): WeChat counts as not installed unless a test calls
// setInstalledForTest(true); sendReq only records the request (lastRequest()); handleIntent hands on a
// response only when a test queued one with queueResponseForTest. Nothing here ever pays.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayDeque;
import java.util.Deque;

public final class WXAPIFactory {

    private static volatile boolean installed;
    private static volatile BaseReq lastRequest;
    private static final Deque<BaseResp> RESPONSES = new ArrayDeque<BaseResp>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i("WeChatStandIn", "sendReq type " + req.getType());
                lastRequest = req;
                return installed;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp;
                synchronized (RESPONSES) {
                    resp = RESPONSES.poll();
                }
                if (resp == null) {
                    return false;
                }
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** Test hook: whether WeChat counts as installed. */
    public static void setInstalledForTest(boolean value) {
        installed = value;
    }

    /** Test hook: the response the next handleIntent call hands on. */
    public static void queueResponseForTest(BaseResp resp) {
        synchronized (RESPONSES) {
            RESPONSES.add(resp);
        }
    }

    /** The last request sent, or null. */
    public static BaseReq lastRequest() {
        return lastRequest;
    }
}
