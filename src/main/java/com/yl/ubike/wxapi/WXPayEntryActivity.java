/*
 * Receives the payment response from WeChat, maps its error code onto ResultCode and stores it in
 * MainApplication for the screen that started the payment. It shows nothing: both onCreate and
 * onNewIntent pass the intent to the SDK and then finish.
 */
package com.yl.ubike.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.enums.ResultCode;

/**
 * WeChat returns the payment result to this screen (the SDK looks it up as
 * {package}.wxapi.WXPayEntryActivity). It stores the outcome in MainApplication, where the paying
 * screen (deposit, deposit card, recharge) reads it in onResume, and closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
        // The activity finishes right after handing the intent on, so it never stays on screen.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest result instead of the one that first started
        // the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        finish();
    }

    /** WeChat sends no requests to the pay entry; only responses matter here. */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses count; other response types leave the stored status unchanged.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        ResultCode result;
        // ERR_OK maps to SUCCESS, user cancel maps to CANCLE, and every other code, such as a
        // general error, maps to FAIL.
        if (resp.errCode == BaseResp.ERR_OK) {
            result = ResultCode.SUCCESS;
        } else if (resp.errCode == BaseResp.ERR_USER_CANCEL) {
            result = ResultCode.CANCLE;
        } else {
            result = ResultCode.FAIL;
        }
        MainApplication.getInstance().setOrderStatus(result);
    }
}
