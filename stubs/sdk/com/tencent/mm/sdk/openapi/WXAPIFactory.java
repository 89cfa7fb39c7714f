// Stand-in for the old WeChat SDK (billing, sign-in and share, not served; WeChat is never installed here): WeChat counts as not installed unless a test calls
// setInstalledForTest(true); sendReq only records the request (lastRequest()); handleIntent hands on a
// response only when a test queued one with queueResponseForTest. Nothing here pays unless a test queued a
// successful payment answer: that first sends the provider's notice for the last request's prepay id.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayDeque;
import java.util.Deque;

import stub.pay.PaymentNotice;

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
                // No WeChat screen opens, unlike the WeChat SDK: the request is only kept for
                // lastRequest, and sendReq answers the installed flag.
                Log.i("WeChatStandIn", "sendReq type " + req.getType());
                lastRequest = req;
                return installed;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // The intent is never read, unlike the WeChat SDK, which takes the answer from it.
                BaseResp resp;
                synchronized (RESPONSES) {
                    resp = RESPONSES.poll();
                }
                if (resp == null) {
                    return false;
                }
                if (resp instanceof PayResp && resp.errCode == 0 && lastRequest instanceof PayReq) {
                    PaymentNotice.paid(((PayReq) lastRequest).prepayId);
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
