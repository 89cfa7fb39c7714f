/*
 * Lets the user pick a recharge amount and pay it with Alipay or WeChat; the amount is either one
 * of four preset tiers, filled in from server rules, or a custom figure. confirm creates a server
 * order for the chosen channel. The Alipay branch runs the SDK on a worker thread and hands its
 * result to payHandler on the main thread. The WeChat branch launches the WeChat app, and onResume
 * later reads the outcome from MainApplication's order status. In both cases a successful payment
 * is followed by a server recharge request and, if that succeeds, RechargeSuccessActivity.
 * selectedAmount, totalAmount and selectedTier are shared state: tier clicks, text edits and the
 * rules callback rewrite them, and confirm and the recharge calls read them.
 */
package com.yl.ubike.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yl.ubike.R;
import com.yl.ubike.analytics.ColorUtils;
import com.yl.ubike.analytics.EventTracker;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.enums.ActionSource;
import com.yl.ubike.enums.ClientPlatform;
import com.yl.ubike.enums.DepositType;
import com.yl.ubike.enums.RechargeWay;
import com.yl.ubike.enums.ResultCode;
import com.yl.ubike.enums.WalletType;
import com.yl.ubike.logging.Logger;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.AliPayOrderInfo;
import com.yl.ubike.network.data.other.RechargeBackObj;
import com.yl.ubike.network.data.other.WechatPayOrderInfo;
import com.yl.ubike.network.data.request.CreateAliPayOrderRequestData;
import com.yl.ubike.network.data.request.CreateWechatPayOrderRequestData;
import com.yl.ubike.network.data.request.RechargeAliRequestData;
import com.yl.ubike.network.data.request.RechargeRequestData;
import com.yl.ubike.network.data.response.CreateAliPayOrderResponseData;
import com.yl.ubike.network.data.response.CreateWechatPayOrderResponseData;
import com.yl.ubike.network.data.response.RechargeBackResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.url.UrlConfig;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Free-form amount field; its text drives selectedAmount only when it is edited or tapped, and
     * a custom amount carries no bonus, so totalAmount equals selectedAmount.
     */
    private EditText amountInput;

    /**
     * WeChat SDK handle created and registered in initWxApi during onCreate; startWechatPay relies
     * on it being set.
     */
    private IWXAPI wxApi;

    private ImageView aliPayIcon;       // 是否勾选是阿里支付，显示打勾图标

    private ImageView wechatPayIcon;    // 微信支付勾选

    private LinearLayout tenButton;

    private LinearLayout twentyButton;

    private LinearLayout fiftyButton;

    private LinearLayout hundredButton;

    private TextView tenText;

    private TextView twentyText;

    private TextView fiftyText;

    private TextView hundredText;

    private TextView tenBackText;

    private TextView twentyBackText;

    private TextView fiftyBackText;

    private TextView hundredBackText;

    /**
     * Shared client for the order creation and recharge calls.
     */
    private ApiRequests apiService = new ApiRequests();

    /**
     * Order returned by the server for Alipay; startAliPay reads its request string and order id
     * from it.
     */
    private AliPayOrderInfo aliPayOrder;

    /**
     * Order returned for WeChat; it is kept after startWechatPay so onResume can send its orderId
     * with the recharge, and onResume only recharges when it is non-null.
     */
    private WechatPayOrderInfo wechatPayOrder;

    /**
     * Alipay order id saved by startAliPay and sent by payHandler with the recharge request.
     */
    private String orderId;

    private RechargeWay rechargeWay = RechargeWay.RECHARGE_WAY_ALIPAY; // 默认支付宝支付

    /**
     * Amount to charge, in yuan; 0 means nothing is chosen and makes confirm refuse.
     */
    private float selectedAmount = 0;

    /**
     * Tracking marker: 10, 20, 50 or 100 for the four preset buttons whatever their rule amounts
     * are, and 0 for a custom amount.
     */
    private int selectedTier = 0;

    /**
     * Amount credited including any bonus, shown on the success page; a rule charging 50 with
     * totalAmount 60 sets this to 60 while selectedAmount stays 50.
     */
    private float totalAmount = 0;

    /**
     * Set once in onCreate; its seconds value becomes the timestamp of every WeChat order created
     * from this screen.
     */
    private Timestamp createTime;

    /**
     * Rules from the server; index i feeds button i for i from 0 to 3, and while the list is empty
     * onClick falls back to fixed amounts.
     */
    private List<RechargeBackObj.RulesInfo> rules = new ArrayList<>();

    // 接收支付宝支付结果，支付成功后直接在这里执行充值操作
    // 微信支付则是在回到这个页面(onResume)之后才进行充值操作
    private Handler payHandler = new Handler()
    {
        // The handler is built without a Looper argument while the activity is constructed, so it
        // binds to the main thread and this method runs there; msg.obj is the Map that the
        // startAliPay worker thread got from payV2.
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            @SuppressWarnings("unchecked")
            Map<String, String> result = (Map<String, String>) msg.obj;
            Logger.debug(result.toString());

            String resultStatus = result.get("resultStatus");

            // Only a resultStatus of "9000" leads to the server recharge; any other value shows
            // the failure toast and sends no request.
            if (resultStatus.equals("9000"))
            {
                showLoading();
                RechargeAliRequestData data = new RechargeAliRequestData();
                // orderId was saved by startAliPay, and the amount is the unscaled yuan value,
                // e.g. 12.5, whereas the WeChat recharge in onResume multiplies it by 100.
                data.orderId = orderId;
                data.amount = selectedAmount;
                data.setPayChannel(WalletType.ALI_PAY);
                data.setClientType(ActionSource.APP);
                // The SDK's raw "result" string is forwarded to the server as payResponse.
                data.payResponse = result.get("result");

                apiService.rechargeByAli(data, new ResponseCallback()
                {
                    @Override
                    public void onResult(ResultStatus status, BaseResponseData response)
                    {
                        hideLoading();

                        // A failed request leaves the user on this screen after RequestHelper's
                        // network toast.
                        if (status == ResultStatus.SUCCESS)
                        {
                            // On a success code the app opens RechargeSuccessActivity with
                            // totalAmount and finish removes this screen from the back stack; a
                            // server error code shows its message and keeps the user here.
                            if (response.isSuccessCode())
                            {
                                ToastUtils.show("充值成功!");
                                Intent i = new Intent(RechargeActivity.this, RechargeSuccessActivity.class);
                                i.putExtra("amount", totalAmount);
                                startActivity(i);
                                finish();
                            }
                            else
                                ToastUtils.show(response.getMsg());
                        }
                    }
                });
            }
            else
            {
                ToastUtils.show("充值失败!");
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Captured once here; confirm derives the WeChat order timestamp from it, so repeated
        // WeChat orders from one visit share the same timestamp.
        createTime = new Timestamp(System.currentTimeMillis());
        // initViews must run before loadRechargeRules because the rules callback fills the tier
        // labels and clicks tenButton.
        initViews();
        initWxApi();
        loadRechargeRules();
    }

    /**
     * Fetches the recharge rules asynchronously; until the callback arrives the buttons use the
     * fixed defaults from the startup click in initViews. A server error code shows its message,
     * while a failed request or a null rule list leaves the defaults in place.
     */
    private void loadRechargeRules()
    {
        new ApiRequests().fetchChargebackRules(null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus resultStatus, BaseResponseData responseData)
            {
                if (resultStatus == ResultStatus.SUCCESS)
                {
                    if (responseData.isSuccessCode())
                    {
                        if (responseData instanceof RechargeBackResponseData)
                        {
                            RechargeBackResponseData data = (RechargeBackResponseData) responseData;
                            if (data.obj.rules != null)
                            {
                                showRechargeRules(data.obj.rules);
                                // rules must be stored before the click below, because onClick
                                // reads them to set the amounts; the click then reselects the
                                // first tier with that rule's figures.
                                rules = data.obj.rules;

                                // 默认选择金额为第一个规则金额
                                tenButton.performClick();
                            }
                        }
                    }
                    else
                    {
                        ToastUtils.show(responseData.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Draws only indexes 0 to 3, one per button; extra rules are ignored and null entries keep
     * their current labels. For a rule with amount 50, totalAmount 60 and backAmount 10, the label
     * reads "充50元" and "得60" is shown; with backAmount 0 the second line is hidden.
     */
    private void showRechargeRules(List<RechargeBackObj.RulesInfo> rules)
    {
        for (int i = 0; i < rules.size(); i++)
        {
            RechargeBackObj.RulesInfo info = rules.get(i);

            if (info != null)
            {
                // Any rule with a non-zero bonus hides the custom amount row, and nothing in this
                // class shows it again.
                if (info.backAmount.floatValue() != 0)
                {
                    findViewById(R.id.rl_amount_input).setVisibility(View.GONE);
                }

                switch (i)
                {
                    case 0:
                        tenText.setText("充" + info.amount + "元");
                        tenBackText.setText("得" + info.totalAmount);
                        if (info.backAmount.floatValue() == 0)
                            tenBackText.setVisibility(View.GONE);
                        else
                            tenBackText.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        twentyText.setText("充" + info.amount + "元");
                        twentyBackText.setText("得" + info.totalAmount);
                        if (info.backAmount.floatValue() == 0)
                            twentyBackText.setVisibility(View.GONE);
                        else
                            twentyBackText.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        fiftyText.setText("充" + info.amount + "元");
                        fiftyBackText.setText("得" + info.totalAmount);
                        if (info.backAmount.floatValue() == 0)
                            fiftyBackText.setVisibility(View.GONE);
                        else
                            fiftyBackText.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        hundredText.setText("充" + info.amount + "元");
                        hundredBackText.setText("得" + info.totalAmount);
                        if (info.backAmount.floatValue() == 0)
                            hundredBackText.setVisibility(View.GONE);
                        else
                            hundredBackText.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    private void initViews()
    {
        amountInput = findViewById(R.id.et_rechage_num);
        // Caps the custom amount at 7 characters.
        amountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        amountInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the field drops the tier highlight and zeroes selectedAmount, then
                // re-reads any text already in it so that a previously typed amount applies again.
                resetSelection();
                amountInput.setTextColor(ColorUtils.getColor(R.color.black));

                // A lone "." is skipped because Float.parseFloat throws on it; an empty field
                // leaves selectedAmount at 0 from resetSelection.
                if (!amountInput.getText().toString().isEmpty() && !amountInput.getText().toString().equals(".")) {
                    selectedAmount = Float.parseFloat(amountInput.getText().toString());
                    totalAmount = selectedAmount;
                    selectedTier = 0;
                }
            }
        });
        amountInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-parses the text and marks the amount as custom with tier 0, so
                // confirm tracks no tier event; a blank field or a lone "." leaves selectedAmount
                // and totalAmount at their previous values.
                if (!StringUtils.isBlank(s.toString()) && !s.toString().equals("."))
                {
                    selectedAmount = Float.parseFloat(s.toString());
                    totalAmount = selectedAmount;
                    selectedTier = 0;
                }
            }
        });
        amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Done only hides the keyboard and consumes the action; other actions return false
                // for default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        aliPayIcon = findViewById(R.id.iv_pay_zhifubao);
        wechatPayIcon = findViewById(R.id.iv_pay_wechat);

        tenButton = findViewById(R.id.btn_recharge_ten);
        twentyButton = findViewById(R.id.btn_recharge_twenty);
        fiftyButton = findViewById(R.id.btn_recharge_fifty);
        hundredButton = findViewById(R.id.btn_recharge_hundred);
        tenButton.setOnFocusChangeListener(this);
        twentyButton.setOnFocusChangeListener(this);
        fiftyButton.setOnFocusChangeListener(this);
        hundredButton.setOnFocusChangeListener(this);
        tenButton.setOnClickListener(this);
        twentyButton.setOnClickListener(this);
        fiftyButton.setOnClickListener(this);
        hundredButton.setOnClickListener(this);

        tenText = findViewById(R.id.tv_ten);
        twentyText = findViewById(R.id.tv_twenty);
        fiftyText = findViewById(R.id.tv_fifty);
        hundredText = findViewById(R.id.tv_hundred);

        tenBackText = findViewById(R.id.tv_recharge_ten_back);
        twentyBackText = findViewById(R.id.tv_recharge_twenty_back);
        fiftyBackText = findViewById(R.id.tv_recharge_fifty_back);
        hundredBackText = findViewById(R.id.tv_recharge_hundred_back);
        // Bonus lines stay hidden until showRechargeRules finds a rule with a non-zero bonus.
        tenBackText.setVisibility(View.GONE);
        twentyBackText.setVisibility(View.GONE);
        fiftyBackText.setVisibility(View.GONE);
        hundredBackText.setVisibility(View.GONE);

        // Selects the first tier at startup; with rules still empty, onClick sets 10 yuan, and
        // loadRechargeRules clicks again once the rules arrive.
        tenButton.performClick();
    }

    /**
     * Takes a View argument, so it serves as a layout click handler. It logs a tier event only for
     * a preset marker, then validates: 0 is refused, and anything below 1 yuan is refused unless
     * UrlConfig.isNonRelease() returns true. Otherwise it creates a server order for the chosen
     * channel.
     */
    public void confirm(View v)
    {
        if (selectedTier == 10)
            EventTracker.trackRechargeBalance1(this);
        else if (selectedTier == 20)
            EventTracker.trackRechargeBalance2(this);
        else if (selectedTier == 50)
            EventTracker.trackRechargeBalance3(this);
        else if (selectedTier == 100)
            EventTracker.trackRechargeBalance4(this);

        if (selectedAmount == 0)
            ToastUtils.show("您未输入充值金额");
        else if (selectedAmount < 1 && !UrlConfig.isNonRelease())
            ToastUtils.show("亲,充值金额至少一元哦~");
        else if (rechargeWay == RechargeWay.RECHARGE_WAY_ALIPAY)
        {
            EventTracker.trackRechargeAliPay(this);
            CreateAliPayOrderRequestData data = new CreateAliPayOrderRequestData();
            data.setSubject("充值");
            data.setPlatformSourceType(ClientPlatform.ANDROID);
            data.setPayType(DepositType.RECHARGE);
            // The Alipay total fee is sent in yuan as it is.
            data.setTotalFee(selectedAmount);

            showLoading();
            apiService.createAliPayOrder(data, new ResponseCallback()
            {
                @Override
                public void onResult(ResultStatus status, BaseResponseData response)
                {
                    hideLoading();

                    // Only a successful status with the expected response type goes on; a success
                    // code stores the order and starts the SDK, and any other code shows the
                    // server message.
                    if (status == ResultStatus.SUCCESS && response instanceof CreateAliPayOrderResponseData)
                    {
                        CreateAliPayOrderResponseData data = (CreateAliPayOrderResponseData)response;

                        if (data.isSuccessCode())
                        {
                            aliPayOrder = data.obj;
                            startAliPay();
                        }
                        else
                            ToastUtils.show(data.getMsg());
                    }
                }
            });
        }
        else if (rechargeWay == RechargeWay.RECHARGE_WAY_WECHAT)
        {
            EventTracker.trackRechargeWechatPay(this);
            showLoading();
            CreateWechatPayOrderRequestData data = new CreateWechatPayOrderRequestData();
            // startWechatPay puts this same literal into the PayReq nonce.
            data.setNonceStr("ubike21016ubike");
            data.setBody("充值");
            // The WeChat fee is sent in whole cents: 12.5 yuan becomes 1250, and the int cast
            // drops any fraction of a cent.
            data.setTotalFee((int)(selectedAmount * 100));
            // createTime in milliseconds divided by 1000 gives seconds.
            data.setTimestamp(createTime.getTime() / 1000);
            data.setPlatformSourceType(ClientPlatform.ANDROID);
            data.setPayType(DepositType.RECHARGE);

            apiService.createWechatPayOrder(data, new ResponseCallback()
            {
                @Override
                public void onResult(ResultStatus status, BaseResponseData response)
                {
                    hideLoading();

                    if (status == ResultStatus.SUCCESS && response instanceof CreateWechatPayOrderResponseData)
                    {
                        CreateWechatPayOrderResponseData data = (CreateWechatPayOrderResponseData)response;

                        if (data.isSuccessCode())
                        {
                            wechatPayOrder = data.obj;
                            startWechatPay();
                        }
                        else
                            ToastUtils.show(data.getMsg());
                    }
                }
            });
        }
    }

    /**
     * Saves the order id for payHandler, then runs payV2 on a new thread because it blocks until
     * the payment returns. The resulting map goes to payHandler, which handles it on the main
     * thread.
     */
    private void startAliPay()
    {
        final String orderInfo = aliPayOrder.getReqStr();
        orderId = aliPayOrder.getOrderId();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        new Thread(payRunnable).start();
    }

    private void initWxApi()
    {
        // Creates the SDK handle and registers the same app id that startWechatPay puts into each
        // PayReq.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void startWechatPay()
    {
        // Without the WeChat app installed the user gets a hint and no request is sent, which
        // leaves wechatPayOrder set but unpaid.
        if (!wxApi.isWXAppInstalled())
        {
            ToastUtils.show(getString(R.string.tips_install_wechat_app));
            return;
        }

        // The request combines the fixed app and partner ids with the server-issued prepayId, sign
        // and timestamp; the nonce is the same literal that confirm sent with the order.
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = "YOUR_WECHAT_PARTNER_ID";
        request.prepayId = wechatPayOrder.prepayId;
        request.sign = wechatPayOrder.sign;
        request.packageValue = "Sign=WXPay";
        request.timeStamp = String.valueOf(wechatPayOrder.timestamp);
        request.nonceStr = "ubike21016ubike";
        // No result comes back here; onResume reads it from MainApplication when this screen
        // returns to the front.
        wxApi.sendReq(request);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, including the first; NONE means there is no pending WeChat result.
        ResultCode code = MainApplication.getInstance().getOrderStatus();

        if (code != ResultCode.NONE)
        {
            // A success is acted on only if this screen created a WeChat order; the recharge sends
            // the amount multiplied by 100, e.g. 12.5 yuan as 1250.0.
            if (code == ResultCode.SUCCESS && wechatPayOrder != null)
            {
                showLoading();
                RechargeRequestData  data = new RechargeRequestData();
                data.orderId = wechatPayOrder.orderId;
                data.amount = selectedAmount * 100;
                data.setPayChannel(WalletType.WECHAT_PAY);
                data.setClientType(ActionSource.APP);

                apiService.recharge(data, new ResponseCallback()
                {
                    @Override
                    public void onResult(ResultStatus status, BaseResponseData response)
                    {
                        hideLoading();

                        if (status == ResultStatus.SUCCESS)
                        {
                            if (response.isSuccessCode())
                            {
                                ToastUtils.show("充值成功!");
                                Intent i = new Intent(RechargeActivity.this, RechargeSuccessActivity.class);
                                i.putExtra("amount", totalAmount);
                                startActivity(i);
                                finish();
                            }
                            else
                                ToastUtils.show(response.getMsg());
                        }
                    }
                });
            }
            else if (code == ResultCode.FAIL || code == ResultCode.CANCLE)
            {
                // Failure and cancel share one toast; any other code that is not NONE falls
                // through without a message.
                ToastUtils.show("支付失败!");
            }

            // Clearing the status after handling keeps the same result from triggering a second
            // recharge on the next resume.
            MainApplication.getInstance().resetOrderStatus();
        }
    }

    // 微信图标点击事件
    public void chooseWechatPay(View v)
    {
        // Switches the channel that confirm uses and shows only the WeChat check mark.
        rechargeWay = RechargeWay.RECHARGE_WAY_WECHAT;
        wechatPayIcon.setVisibility(View.VISIBLE);
        aliPayIcon.setVisibility(View.GONE);
    }

    // 阿里图标点击事件
    public void chooseAliPay(View v)
    {
        // Switches confirm to Alipay and shows only the Alipay check mark.
        rechargeWay = RechargeWay.RECHARGE_WAY_ALIPAY;
        wechatPayIcon.setVisibility(View.GONE);
        aliPayIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Focused tier buttons turn green and unfocused ones white; the next setBackgroundResource
        // call in onClick or resetSelection replaces these colors.
        if (hasFocus)
        {
            v.setBackgroundColor(ColorUtils.getColor(R.color.btn_green));
        }
        else
        {
            v.setBackgroundColor(ColorUtils.getColor(R.color.white));
        }

    }

    @Override
    public void onClick(View v)
    {
        // 隐藏键盘
        setKeyboardVisible(false);
        amountInput.clearFocus();  // 清除焦点
        // The typed text is greyed because the tier now sets selectedAmount; tapping the field
        // turns it black again.
        amountInput.setTextColor(ColorUtils.getColor(R.color.activity_btn_style_disable_gray_color));
        // resetSelection clears every button first, so only the clicked view keeps the selected
        // shape.
        resetSelection();
        v.setBackgroundResource(R.drawable.recharge_shape_selected);

        // The switch only recolors labels; the amounts are set by the id comparison chain below.
        switch (v.getId())
        {
            case R.id.btn_recharge_ten:
                tenText.setTextColor(ColorUtils.getColor(R.color.btn_normal));
                tenBackText.setTextColor(ColorUtils.getColor(R.color.btn_normal));
                break;
            case R.id.btn_recharge_twenty:
                twentyText.setTextColor(ColorUtils.getColor(R.color.btn_normal));
                twentyBackText.setTextColor(ColorUtils.getColor(R.color.btn_normal));
                break;
            case R.id.btn_recharge_fifty:
                fiftyText.setTextColor(ColorUtils.getColor(R.color.btn_normal));
                fiftyBackText.setTextColor(ColorUtils.getColor(R.color.btn_normal));
                break;
            case R.id.btn_recharge_hundred:
                hundredText.setTextColor(ColorUtils.getColor(R.color.btn_normal));
                hundredBackText.setTextColor(ColorUtils.getColor(R.color.btn_normal));
                break;
        }
        // Each tier takes its rule's amount and totalAmount when a rule exists at its index,
        // otherwise a fixed amount with no bonus. For example, rules[0] with amount 10 and
        // totalAmount 12 charges 10 and shows 12 on success, while with no rules it charges and
        // shows 10.
        if (v.getId() == tenButton.getId())
        {
            if (rules != null && rules.size() > 0 && rules.get(0) != null)
            {
                selectedAmount = rules.get(0).amount.floatValue();
                totalAmount = rules.get(0).totalAmount.floatValue();
            }
            else
            {
                selectedAmount = 10.0f;
                totalAmount = selectedAmount;
            }

            // The marker stays 10 even when the rule amount differs; confirm uses it only for
            // tracking.
            selectedTier = 10;
        }
        else if (v.getId() == twentyButton.getId())
        {
            if (rules != null && rules.size() > 1 && rules.get(1) != null)
            {
                selectedAmount = rules.get(1).amount.floatValue();
                totalAmount = rules.get(1).totalAmount.floatValue();
            }
            else
            {
                selectedAmount = 20.0f;
                totalAmount = selectedAmount;
            }

            selectedTier = 20;
        }
        else if (v.getId() == fiftyButton.getId())
        {
            if (rules != null && rules.size() > 2 && rules.get(2) != null)
            {
                selectedAmount = rules.get(2).amount.floatValue();
                totalAmount = rules.get(2).totalAmount.floatValue();
            }
            else
            {
                selectedAmount = 50.0f;
                totalAmount = selectedAmount;
            }

            selectedTier = 50;
        }
        else if (v.getId() == hundredButton.getId())
        {
            if (rules != null && rules.size() > 3 && rules.get(3) != null)
            {
                selectedAmount = rules.get(3).amount.floatValue();
                totalAmount = rules.get(3).totalAmount.floatValue();
            }
            else
            {
                selectedAmount = 100.0f;
                totalAmount = selectedAmount;
            }

            selectedTier = 100;
        }
    }

    /**
     * Zeroes selectedAmount so confirm refuses until a tier or custom amount sets it again;
     * totalAmount and selectedTier keep their values.
     */
    private void resetSelection()
    {
        selectedAmount = 0;
        tenButton.setBackgroundResource(R.drawable.recharge_shape);
        twentyButton.setBackgroundResource(R.drawable.recharge_shape);
        fiftyButton.setBackgroundResource(R.drawable.recharge_shape);
        hundredButton.setBackgroundResource(R.drawable.recharge_shape);
        tenText.setTextColor(ColorUtils.getColor(R.color.black_light));
        twentyText.setTextColor(ColorUtils.getColor(R.color.black_light));
        fiftyText.setTextColor(ColorUtils.getColor(R.color.black_light));
        hundredText.setTextColor(ColorUtils.getColor(R.color.black_light));
        tenBackText.setTextColor(ColorUtils.getColor(R.color.black_light));
        twentyBackText.setTextColor(ColorUtils.getColor(R.color.black_light));
        fiftyBackText.setTextColor(ColorUtils.getColor(R.color.black_light));
        hundredBackText.setTextColor(ColorUtils.getColor(R.color.black_light));
    }

    /**
     * Shows or hides the soft keyboard for the amount field; this class only calls it with false.
     */
    private void setKeyboardVisible(boolean visible) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (visible) {
            imm.showSoftInput(amountInput, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
        }
    }
}
