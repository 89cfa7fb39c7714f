/*
 * Sells a free-deposit card whose day count, price and reward text come from the
 * ZhiMaFreeDepositInfo passed as the EXTRA_INFO serializable extra. onCreate fills the card views.
 * onClickPay then creates a server order for the chosen channel and hands it to the Alipay or
 * WeChat SDK. This is the same two-step chain as the deposit screen, but it uses the card price
 * and the FREE_DEPOSIT_CARD pay type. Alipay results come back through payHandler, and WeChat
 * results are read from MainApplication's order status in onResume. A confirmed payment marks the
 * session user Normal and opens the success page with the same depositInfo.
 */
package com.yl.ubike.activity;

import android.graphics.Paint;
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
import com.yl.ubike.network.data.other.ZhiMaFreeDepositInfo;
import com.yl.ubike.network.data.request.CreateAliPayOrderRequestData;
import com.yl.ubike.network.data.request.CreateWechatPayOrderRequestData;
import com.yl.ubike.network.data.request.RechargeAliRequestData;
import com.yl.ubike.network.data.request.RechargeForDepositRequestData;
import com.yl.ubike.network.data.response.CreateAliPayOrderResponseData;
import com.yl.ubike.network.data.response.CreateWechatPayOrderResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.analytics.EventTracker;
import com.yl.ubike.analytics.ToastUtils;

import java.sql.Timestamp;
import java.util.Map;

/**
 * 免押特权卡支付页面
 */
public class DepositCardActivity extends BaseActivity {

    /**
     * Intent key for the card info; onCreate casts the extra to ZhiMaFreeDepositInfo.
     */
    public static final String EXTRA_INFO = "info";

    private ImageView wechatIcon;
    private ImageView aliPayIcon;
    /**
     * Set only after the server creates a WeChat order; onResume requires it before recording a
     * WeChat success.
     */
    private WechatPayOrderInfo wechatOrder;
    /**
     * Order from the Alipay create call, read by startAliPay for its request string and order id.
     */
    private AliPayOrderInfo aliOrder;
    private IWXAPI wxApi;
    /**
     * Alipay is preselected, so onClickPay uses it unless chooseWechatPay has run.
     */
    private RechargeWay rechargeWay = RechargeWay.RECHARGE_WAY_ALIPAY;
    /**
     * Set when the activity is constructed; its value in seconds becomes the WeChat order
     * timestamp for every attempt from this instance.
     */
    private Timestamp createTime = new Timestamp(System.currentTimeMillis());
    /**
     * Kept from aliOrder so that payHandler can send it with the recharge.
     */
    private String orderId;
    /**
     * Read once in onCreate and used by the views, both order requests, both recharges and the
     * success page. Each of these reads its fields directly, so the extra has to be present.
     */
    private ZhiMaFreeDepositInfo depositInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_card);
        depositInfo = ((ZhiMaFreeDepositInfo) getIntent().getSerializableExtra(EXTRA_INFO));
        // bindCardInfo also binds the two channel icons, so the choose handlers depend on it
        // having run.
        bindCardInfo();
        registerWxApp();
    }

    private void bindCardInfo() {
        TextView dealView = findViewById(R.id.tv_card_day);
        dealView.setText(depositInfo.freeDepositCardDay + "");

        dealView = findViewById(R.id.tv_card_name);
        // %1$s puts the day count into the card name text.
        dealView.setText(String.format("%1$s天免押白金卡", depositInfo.freeDepositCardDay));

        dealView = findViewById(R.id.tv_card_amount);
        dealView.setText("¥ " + depositInfo.freeDepositCardPrice);

        dealView = findViewById(R.id.tv_card_tips_day);
        // Same day count, placed in the first benefit line.
        dealView.setText(String.format("·%1$s天免押金骑行资格", depositInfo.freeDepositCardDay));

        dealView = findViewById(R.id.tv_card_tips_reward);
        dealView.setText("·" + depositInfo.freeDepositCardText);

        //设置删除线
        TextView dealOriView = findViewById(R.id.tv_card_amount_original);
        // OR-ing the flag adds strike-through and keeps the paint flags already set.
        dealOriView.setPaintFlags(dealOriView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        aliPayIcon = findViewById(R.id.iv_pay_zhifubao);
        wechatIcon = findViewById(R.id.iv_pay_wechat);
    }

    /**
     * Creates the card order for the selected channel. The SDK starts only after a successful
     * request with a success code; a server error code shows its message, and a failed request
     * returns silently.
     */
    public void onClickPay(View view) {
        if (rechargeWay == RechargeWay.RECHARGE_WAY_ALIPAY) {

            EventTracker.trackDepositAliPay(context);
            CreateAliPayOrderRequestData requestData = new CreateAliPayOrderRequestData();

            requestData.setSubject("免押特权卡");
            requestData.setPlatformSourceType(ClientPlatform.ANDROID);
            requestData.setPayType(DepositType.FREE_DEPOSIT_CARD);
            // Alipay receives the card price unscaled.
            requestData.setTotalFee(depositInfo.freeDepositCardPrice);

            showLoading();
            // Each call builds its own ApiRequests; this class keeps no shared client.
            new ApiRequests().createAliPayOrder(requestData, new ResponseCallback() {
                @Override
                public void onResult(ResultStatus resultStatus, BaseResponseData baseResponse) {
                    hideLoading();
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

            EventTracker.trackDepositWechatPay(context);
            CreateWechatPayOrderRequestData requestData = new CreateWechatPayOrderRequestData();

            // The same fixed nonce is set again on the PayReq in launchWechatPay.
            requestData.setNonceStr("ubike21016ubike");
            requestData.setBody("免押特权卡");
            // WeChat takes an int in hundredths: a price of 30 gives 3000, and the cast drops any
            // fraction left after the multiply.
            requestData.setTotalFee((int) (depositInfo.freeDepositCardPrice * 100));
            // Milliseconds divided by 1000 give whole seconds.
            requestData.setTimestamp(createTime.getTime() / 1000);
            requestData.setPlatformSourceType(ClientPlatform.ANDROID);
            requestData.setPayType(DepositType.FREE_DEPOSIT_CARD);

            showLoading();
            new ApiRequests().createWechatPayOrder(requestData, new ResponseCallback() {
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
     * The registration result is only logged and is never checked later.
     */
    private void registerWxApp() {
        wxApi = WXAPIFactory.createWXAPI(this, null);
        boolean registerRes = wxApi.registerApp("YOUR_WECHAT_APP_ID");
        Logger.debug("wechat", "registerApp result = " + registerRes);
    }


    /**
     * Sends the server-created order to WeChat. The result comes back only through
     * MainApplication's order status, which onResume reads.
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
        // The timestamp comes from the server order, not from createTime.
        request.timeStamp = String.valueOf(wechatOrder.timestamp);
        request.nonceStr = "ubike21016ubike";
        wxApi.sendReq(request);
    }

    /**
     * payV2 blocks, so it runs on a new thread and posts the result map to payHandler, which
     * handles it on the main thread where the activity was created.
     */
    private void startAliPay() {
        final String orderInfo = aliOrder.getReqStr();
        orderId = aliOrder.getOrderId();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(DepositCardActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * Only the status string "9000" triggers the server recharge with orderId, the unscaled card
     * price and the SDK's raw result text. Any other status shows a failure toast.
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
                requestData.amount = depositInfo.freeDepositCardPrice;

                requestData.setPayChannel(WalletType.ALI_PAY);
                requestData.setClientType(ActionSource.APP);
                requestData.payResponse = result.get("result");

                new ApiRequests().rechargeByAli(requestData, new ResponseCallback() {
                    @Override
                    public void onResult(ResultStatus resultStatus, BaseResponseData baseResponse) {
                        hideLoading();
                        if (resultStatus != ResultStatus.SUCCESS) {
                            return;
                        }
                        if (baseResponse.isSuccessCode()) {
                            ToastUtils.show("缴纳押金成功, 开始用车吧!");

                            // The session is marked Normal only after the server confirms, before
                            // the success page opens.
                            UserSession.getInstance().setAuthStatus(UserStatus.Normal);

                            // 跳转到特权卡支付成功页
                            PageNavigator.startDepositCardSuccess(context, depositInfo);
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
     * Handles any status other than NONE once and then resets it. A WeChat SUCCESS is recorded
     * only if this screen created a WeChat order; FAIL and CANCLE show a failure toast, and other
     * cases are reset silently.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ResultCode status = MainApplication.getInstance().getOrderStatus();
        if (status != ResultCode.NONE) {
            if (status == ResultCode.SUCCESS && wechatOrder != null) {

                showLoading();
                RechargeForDepositRequestData requestData = new RechargeForDepositRequestData();
                requestData.orderId = wechatOrder.orderId;
                // The WeChat recharge sends the price multiplied by 100, unlike the Alipay
                // recharge: 30 is sent as 3000.
                requestData.amount = depositInfo.freeDepositCardPrice * 100;

                requestData.setPayChannel(WalletType.WECHAT_PAY);
                requestData.setClientType(ActionSource.APP);

                new ApiRequests().rechargeForDeposit(requestData, new ResponseCallback() {
                    @Override
                    public void onResult(ResultStatus resultStatus, BaseResponseData baseResponse) {
                        hideLoading();
                        if (resultStatus != ResultStatus.SUCCESS) {
                            return;
                        }
                        if (baseResponse.isSuccessCode()) {
                            ToastUtils.show("押金缴纳成功！");
                            UserSession.getInstance().setAuthStatus(UserStatus.Normal);

                            // 跳转到特权卡支付成功页
                            PageNavigator.startDepositCardSuccess(context, depositInfo);
                        } else {
                            ToastUtils.show(baseResponse.getMsg());
                        }
                    }
                });

            } else if (status == ResultCode.FAIL || status == ResultCode.CANCLE) {
                ToastUtils.show("支付失败！");
            }
            // Runs for every non-NONE status, so a stored result is consumed once.
            MainApplication.getInstance().resetOrderStatus();
        }
    }

    /**
     * Switches to WeChat and shows only its icon; the next onClickPay reads rechargeWay.
     */
    public void chooseWechatPay(View view) {
        rechargeWay = RechargeWay.RECHARGE_WAY_WECHAT;
        wechatIcon.setVisibility(View.VISIBLE);
        aliPayIcon.setVisibility(View.GONE);
    }

    /**
     * Switches back to Alipay and shows only its icon.
     */
    public void chooseAliPay(View view) {
        rechargeWay = RechargeWay.RECHARGE_WAY_ALIPAY;
        wechatIcon.setVisibility(View.GONE);
        aliPayIcon.setVisibility(View.VISIBLE);
    }
}
