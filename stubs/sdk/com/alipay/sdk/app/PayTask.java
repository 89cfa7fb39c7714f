// Stand-in for the Alipay SDK's PayTask (billing, not served): payV2 answers unpaid, resultStatus "6001"
// (cancelled) with an empty result, unless a test's own call setNextResultForTest set the next answer; a
// "9000" (paid) answer first sends the provider's notice for the order's out_trade_no to the server.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import stub.pay.PaymentNotice;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String nextStatus;
    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once, shows nothing and ignores showLoading; the real payV2 runs Alipay's
     * checkout and blocks until it ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = "6001";
        String result = "";
        synchronized (PayTask.class) {
            if (nextStatus != null) {
                status = nextStatus;
                result = nextResult == null ? "" : nextResult;
                nextStatus = null;
                nextResult = null;
            }
        }
        Log.i("AlipayStandIn", "payV2 -> " + status);
        if (status.equals("9000")) {
            for (String field : orderInfo.split("&")) {
                if (field.startsWith("out_trade_no=")) {
                    PaymentNotice.paid(field.substring("out_trade_no=".length()));
                }
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("resultStatus", status);
        map.put("result", result);
        map.put("memo", "");
        return map;
    }

    /** Test hook: the answer of the next payV2 call only. */
    public static synchronized void setNextResultForTest(String resultStatus, String result) {
        nextStatus = resultStatus;
        nextResult = result;
    }

}
