/*
 * Collects a bike deposit whose amount comes from the "amount" float intent extra, paid through
 * Alipay or WeChat, or skipped through a credit-authorization path. Payment takes two steps:
 * onConfirmPay asks the server to create an order for the channel in rechargeWay, then hands that
 * order to the payment SDK. Alipay's result comes back on a worker thread and is passed to
 * payHandler. WeChat's result is read from an order status kept on MainApplication when onResume
 * runs. In both cases a final server call records the payment, marks the session user Normal and
 * opens the main page.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.enums.ActionSource;
import com.yl.ubike.enums.ClientPlatform;
import com.yl.ubike.enums.DepositType;
import com.yl.ubike.enums.PermissionType;
import com.yl.ubike.enums.RechargeWay;
import com.yl.ubike.enums.ResultCode;
import com.yl.ubike.enums.UserStatus;
import com.yl.ubike.enums.WalletType;
import com.yl.ubike.logging.Logger;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.userinfo.UserSession;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.AliPayOrderInfo;
import com.yl.ubike.network.data.other.WechatPayOrderInfo;
import com.yl.ubike.network.data.request.CreateAliPayOrderRequestData;
import com.yl.ubike.network.data.request.CreateWechatPayOrderRequestData;
import com.yl.ubike.network.data.request.RechargeAliRequestData;
import com.yl.ubike.network.data.request.RechargeForDepositRequestData;
import com.yl.ubike.network.data.response.AlipayAppUrlResponseData;
import com.yl.ubike.network.data.response.CreateAliPayOrderResponseData;
import com.yl.ubike.network.data.response.CreateWechatPayOrderResponseData;
import com.yl.ubike.network.data.response.FetchZhimaCreditAuthInfoResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.analytics.EventTracker;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;

import java.sql.Timestamp;
import java.util.Map;

/**
 * 押金
 */
public class DepositActivity extends BaseActivity {
    /**
     * Request code for ZhimaCreditAuthActivity; onActivityResult matches it so that only that
     * screen's result triggers the free-deposit page.
     */
    public static final int REQUEST_ZHIMA_AUTH = 1;

    /**
     * Shared client for the order-create and recharge calls; the two credit-authorization methods
     * make their calls without it.
     */
    private ApiRequests requestManager = new ApiRequests();
    private TextView amountView;
    private ImageView wechatIcon;
    private ImageView aliPayIcon;
    /**
     * Set only when the server has created a WeChat order; onResume checks it for null, so a
     * WeChat success status is acted on only after this screen has started a WeChat payment.
     */
    private WechatPayOrderInfo wechatOrder;
    /**
     * Order returned by the Alipay create call; startAliPay reads its request string and order id.
     */
    private AliPayOrderInfo aliOrder;
    private IWXAPI wxApi;
    /**
     * Deposit in the units shown to the user; Alipay requests send it as is, while WeChat requests
     * multiply it by 100.
     */
    private float amount;
    /**
     * Alipay is preselected, so onConfirmPay takes the Alipay branch unless chooseWechatPay has
     * run.
     */
    private RechargeWay rechargeWay = RechargeWay.RECHARGE_WAY_ALIPAY;
    /**
     * Copied from aliOrder in startAliPay so that payHandler can send it with the recharge after
     * the SDK returns.
     */
    private String orderId;
    /**
     * Taken once in onCreate; its value in seconds becomes the WeChat order timestamp, so every
     * WeChat attempt from one screen instance carries the same time.
     */
    private Timestamp createTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);

        createTime = new Timestamp(System.currentTimeMillis());
        // bindViews must run before loadAmount, which writes to amountView.
        bindViews();
        loadAmount();
        registerWxApp();
    }

    private void loadAmount() {
        // A missing extra gives 0. Float concatenation shows a decimal, so 199 appears as "199.0"
        // and 0 as "0.0".
        amount = getIntent().getFloatExtra("amount", 0);
        amountView.setText(amount + "");
    }


    private void bindViews() {
        amountView = findViewById(R.id.tv_deposit_amount);
        aliPayIcon = findViewById(R.id.iv_pay_zhifubao);
        wechatIcon = findViewById(R.id.iv_pay_wechat);
    }

    /**
     * Creates the order for the selected channel and starts the SDK only after the server accepts
     * it. The loading indicator covers the network call and is hidden first in the callback,
     * before any check.
     */
    public void onConfirmPay(View view) {
        if (rechargeWay == RechargeWay.RECHARGE_WAY_ALIPAY) {

            EventTracker.trackDepositAliPay(context);
            CreateAliPayOrderRequestData requestData = new CreateAliPayOrderRequestData();

            requestData.setSubject("押金");
            requestData.setPlatformSourceType(ClientPlatform.ANDROID);
            requestData.setPayType(DepositType.DEPOSIT);
            requestData.setTotalFee(amount);

            showLoading();
            requestManager.createAliPayOrder(requestData, new ResponseCallback() {
                @Override
                public void onResult(ResultStatus resultStatus, BaseResponseData baseResponse) {
                    hideLoading();
                    // A failed request returns with no message. A server error code shows the
                    // server's message. Only a successful request with a success code reaches the
                    // SDK.
                    if (resultStatus != ResultStatus.SUCCESS) {
                        return;
                    }
                    // A response of any other type is ignored without a message.
                    if (baseResponse instanceof CreateAliPayOrderResponseData) {
                        CreateAliPayOrderResponseData responseData = (CreateAliPayOrderResponseData) baseResponse;
                        if (responseData.isSuccessCode()) {
                            aliOrder = responseData.obj;
                            startAliPay();
                        } else {
                            ToastUtils.show(responseData.getMsg());
                        }
                    }
                }
            });
        } else {

            EventTracker.trackDepositWechatPay(this);
            CreateWechatPayOrderRequestData requestData = new CreateWechatPayOrderRequestData();

            // The same fixed nonce string is also set on the PayReq in launchWechatPay.
            requestData.setNonceStr("ubike21016ubike");
            requestData.setBody("缴纳押金");
            // The WeChat fee is an int in hundredths of the amount: 199.0 becomes 19900, and the
            // cast drops any fraction left after the multiply.
            requestData.setTotalFee((int) (amount * 100));
            // Milliseconds divided by 1000 give whole seconds.
            requestData.setTimestamp(createTime.getTime() / 1000);
            requestData.setPlatformSourceType(ClientPlatform.ANDROID);
            requestData.setPayType(DepositType.DEPOSIT);

            showLoading();
            requestManager.createWechatPayOrder(requestData, new ResponseCallback() {
                @Override
                public void onResult(ResultStatus resultStatus, BaseResponseData baseResponse) {
                    hideLoading();
                    if (resultStatus != ResultStatus.SUCCESS) {
                        return;
                    }
                    if (baseResponse instanceof CreateWechatPayOrderResponseData) {
                        CreateWechatPayOrderResponseData responseData = (CreateWechatPayOrderResponseData) baseResponse;
                        if (responseData.isSuccessCode()) {
                            wechatOrder = responseData.obj;
                            launchWechatPay();
                        } else {
                            ToastUtils.show(responseData.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Same path as openZhimaAuthUrl; it takes a View parameter so it can be used as a click
     * handler.
     */
    public void onFreeDeposit(View view) {
        openZhimaAuthUrl();
    }

    /**
     * Asks the server for an auth URL and tries to open it in an external app. If no installed
     * activity can handle the URI, it falls back to the in-app page from openZhimaCreditAuth.
     */
    public void openZhimaAuthUrl() {
        showLoading();
        ApiRequests.fetchAlipayAppUrl(new ResponseCallback() {
            @Override
            public void onResult(ResultStatus resultStatus, BaseResponseData baseResponse) {
                hideLoading();
                // Both a failed request and a server error code end here with the response
                // message.
                if (ResultStatus.SUCCESS != resultStatus || !baseResponse.isSuccessCode()) {
                    ToastUtils.show(baseResponse.getMsg());
                    return;
                }
                AlipayAppUrlResponseData responseData = (AlipayAppUrlResponseData) baseResponse;
                Intent ali = new Intent();
                ali.setData(Uri.parse(responseData.obj.authUrl));
                // resolveActivity returns null when no installed activity can handle the URI.
                if (ali.resolveActivity(getPackageManager()) == null) {
                    openZhimaCreditAuth();
                } else {
                    // The pending permission is stored on MainApplication before the app is left,
                    // so it outlives this activity.
                    MainApplication.pendingAlipayPermission = PermissionType.CREDIT_AUTHORITY;
                    startActivity(ali);
                }
            }
        });
    }

    /**
     * Gets the auth page URL and opens ZhimaCreditAuthActivity for a result. No loading indicator
     * is shown, and a non-SUCCESS request is dropped without a message.
     */
    public void openZhimaCreditAuth() {
        new ApiRequests().fetchZhimaCreditAuthInfo(null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus resultStatus, BaseResponseData baseResponse) {
                if (ResultStatus.SUCCESS == resultStatus) {
                    if (baseResponse.isSuccessCode()) {
                        if (baseResponse instanceof FetchZhimaCreditAuthInfoResponseData) {
                            String url = ((FetchZhimaCreditAuthInfoResponseData) baseResponse).obj;
                            // An empty URL leaves nothing to load, so the generic server-error tip
                            // is shown instead.
                            if (!StringUtils.isEmpty(url)) {
                                Intent intent = new Intent(context, ZhimaCreditAuthActivity.class);
                                intent.putExtra("KEY_PARAM_URL", url);
                                // The outcome returns through onActivityResult under
                                // REQUEST_ZHIMA_AUTH.
                                startActivityForResult(intent, REQUEST_ZHIMA_AUTH);
                            } else {
                                ToastUtils.show(getResources().getString(R.string.server_error_tip));
                            }
                        }
                    } else {
                        ToastUtils.show(baseResponse.getMsg());
                    }
                }
            }
        });
    }

    /**
     * The registration result is only logged, so a failed registration does not stop the screen
     * from opening.
     */
    private void registerWxApp() {
        wxApi = WXAPIFactory.createWXAPI(this, null);
        boolean registerRes = wxApi.registerApp("YOUR_WECHAT_APP_ID");
        Logger.debug("wechat", "registerApp result = " + registerRes);
    }


    /**
     * Sends the server-created order to WeChat. The outcome does not come back here; onResume
     * picks it up through MainApplication's order status. Without the WeChat app only a tip is
     * shown.
     */
    private void launchWechatPay() {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(getString(R.string.tips_install_wechat_app));
            return;
        }
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = "YOUR_WECHAT_PARTNER_ID";
        request.prepayId = wechatOrder.prepayId;
        request.sign = wechatOrder.sign;
        request.packageValue = "Sign=WXPay";
        // The timestamp comes from the server's order, not from createTime.
        request.timeStamp = String.valueOf(wechatOrder.timestamp);
        request.nonceStr = "ubike21016ubike";
        wxApi.sendReq(request);
    }

    /**
     * payV2 blocks until the user finishes, so it runs on a new thread. The result map is posted
     * to payHandler, which was created with the activity and handles messages on the main thread.
     */
    private void startAliPay() {
        final String orderInfo = aliOrder.getReqStr();
        // orderId is captured before the thread starts so that payHandler can read it when the
        // result arrives.
        orderId = aliOrder.getOrderId();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(DepositActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * Handles the Alipay result map. Only the status string "9000" leads to the server recharge,
     * which carries orderId, the unscaled amount and the SDK's raw "result" text. Any other status
     * shows a failure toast.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, String> result = (Map<String, String>) msg.obj;
            Logger.debug(result.toString());
            String resultStatus = result.get("resultStatus");
            if (resultStatus.equals("9000")) {
                showLoading();
                RechargeAliRequestData requestData = new RechargeAliRequestData();
                requestData.orderId = orderId;
                requestData.amount = amount;

                requestData.setPayChannel(WalletType.ALI_PAY);
                requestData.setClientType(ActionSource.APP);
                // The SDK's result text is passed to the server unchanged.
                requestData.payResponse = result.get("result");
                requestManager.rechargeByAli(requestData, new ResponseCallback() {
                    @Override
                    public void onResult(ResultStatus resultStatus, BaseResponseData baseResponse) {
                        hideLoading();
                        if (resultStatus != ResultStatus.SUCCESS) {
                            return;
                        }
                        if (baseResponse.isSuccessCode()) {
                            ToastUtils.show("缴纳押金成功, 开始用车吧!");

                            // The session is marked Normal only after the server confirms the
                            // recharge, and before the main page opens.
                            UserSession.getInstance().setAuthStatus(UserStatus.Normal);

                            // 跳转到主页
                            PageNavigator.getInstance().startMain(DepositActivity.this, false);
                        } else {
                            ToastUtils.show(baseResponse.getMsg());
                        }
                    }
                });

            } else {
                ToastUtils.show("支付失败!");
            }
        }
    };


    /**
     * Reads the order status kept on MainApplication. Any value other than NONE is handled once
     * and then reset at the end, so coming back to this screen does not repeat it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ResultCode status = MainApplication.getInstance().getOrderStatus();
        if (status != ResultCode.NONE) {
            // SUCCESS is acted on only while this screen holds a WeChat order. SUCCESS without an
            // order is reset silently, and so is any status other than FAIL or CANCLE.
            if (status == ResultCode.SUCCESS && wechatOrder != null) {

                showLoading();
                RechargeForDepositRequestData requestData = new RechargeForDepositRequestData();
                requestData.orderId = wechatOrder.orderId;
                // Unlike the Alipay recharge, this call sends the amount multiplied by 100: 199.0
                // is sent as 19900.0.
                requestData.amount = amount * 100;

                requestData.setPayChannel(WalletType.WECHAT_PAY);
                requestData.setClientType(ActionSource.APP);

                requestManager.rechargeForDeposit(requestData, new ResponseCallback() {
                    @Override
                    public void onResult(ResultStatus resultStatus, BaseResponseData baseResponse) {
                        hideLoading();
                        if (resultStatus != ResultStatus.SUCCESS) {
                            return;
                        }
                        if (baseResponse.isSuccessCode()) {
                            ToastUtils.show("押金缴纳成功！");
                            UserSession.getInstance().setAuthStatus(UserStatus.Normal);

                            // 跳转到主页
                            PageNavigator.startMain(DepositActivity.this, false);
                        } else {
                            ToastUtils.show(baseResponse.getMsg());
                        }
                    }
                });

            } else if (status == ResultCode.FAIL || status == ResultCode.CANCLE) {
                ToastUtils.show("支付失败！");
            }
            // The reset runs for every status other than NONE, so each status is consumed once.
            MainApplication.getInstance().resetOrderStatus();
        }
    }

    /**
     * Switches the channel and shows only the WeChat icon; onConfirmPay reads rechargeWay on the
     * next tap.
     */
    public void chooseWechatPay(View view) {
        rechargeWay = RechargeWay.RECHARGE_WAY_WECHAT;
        wechatIcon.setVisibility(View.VISIBLE);
        aliPayIcon.setVisibility(View.GONE);
    }

    public void chooseAliPay(View view) {
        rechargeWay = RechargeWay.RECHARGE_WAY_ALIPAY;
        wechatIcon.setVisibility(View.GONE);
        aliPayIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Only RESULT_OK from the credit-auth screen opens the free-deposit page and closes this one;
     * a cancelled or other result leaves the user here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && REQUEST_ZHIMA_AUTH == requestCode) {
            PageNavigator.startFreeDeposit(context);
            finish();
        }
    }

}
