/*
 * Lets the user withdraw a red-packet balance to an Alipay account in two stages, both started
 * from the same submit handler. While alipayUserInfo is null, onWithdraw fetches an authorization
 * URL and opens it in an external app. A returning intent whose URI contains "zmxy" reaches
 * onNewIntent, and its query string is exchanged with the server for the account holder's name,
 * phone and auth token. Only after that exchange succeeds are the verification-code controls
 * enabled. A second submit then sends the typed code with the token, and a success dialog reports
 * RESULT_OK and closes the screen.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.dialog.DialogUtils;
import com.yl.ubike.enums.PermissionType;
import com.yl.ubike.userinfo.UserSession;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.AlipayUserInfo;
import com.yl.ubike.network.data.request.FetchVerificationCodeRequestData;
import com.yl.ubike.network.data.request.RedPacketRequestInfo;
import com.yl.ubike.network.data.response.AlipayAppUrlResponseData;
import com.yl.ubike.network.data.response.AlipayAuthUserInfoResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.widget.view.VerificationCodeView;

public class RedPacketWithdrawActivity extends BaseActivity {

    /**
     * Intent extra key for the balance shown on screen; it is read as a double and defaults to 0
     * when absent.
     */
    public static final String EXTRA_AMOUNT = "amount";
    private EditText accountNumberInput;
    private EditText accountNameInput;
    private EditText verificationCodeInput;
    private TextView verificationCodeTips;
    private VerificationCodeView verificationCodeView;
    private TextView authTips;
    private Button submitButton;
    /**
     * Stays null until the authorization round trip succeeds, so onWithdraw uses it to choose
     * between starting authorization and submitting; its authToken goes into the withdrawal
     * request.
     */
    private AlipayUserInfo alipayUserInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_withdraw);

        // String.valueOf on a double always prints a decimal part, so an amount of 10 shows as
        // "10.0" and 12.5 shows as "12.5".
        double amount = getIntent().getDoubleExtra(EXTRA_AMOUNT, 0);
        ((TextView) findViewById(R.id.tv_wallet_balance)).setText(String.valueOf(amount));

        initViews();
    }

    private void initViews() {
        accountNumberInput = findViewById(R.id.edt_account_number);
        accountNameInput   = findViewById(R.id.edt_account_name);
        verificationCodeInput = findViewById(R.id.edt_verification_code);
        verificationCodeTips  = findViewById(R.id.tv_verification_code_tips);
        verificationCodeView  = findViewById(R.id.fetch_verification_code);
        authTips   = findViewById(R.id.tv_auth_tips);
        submitButton = findViewById(R.id.btn_operate);

        UserSession userSession = UserSession.getInstance();
        // Shows the session's mobile number in masked form, since that is the number
        // sendVerificationCode asks the server to text.
        verificationCodeTips.setText(StringUtils.maskPhone(userSession.getMobile()));

        // Both code controls start disabled so no code can be requested or typed before an account
        // is bound; loadAlipayUserInfo is the only place that enables them.
        verificationCodeInput.setEnabled(false);
        verificationCodeView.setEnabledState(false);
        verificationCodeView.setContent("获取验证码");
        verificationCodeView.setTextSize(14f);
        verificationCodeView.setSingleLineMode();
        verificationCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerificationCode();
            }
        });

        // Init auth tips
        SpannableString spanString = new SpannableString(authTips.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.btn_normal));
        // Colors the characters at indices 8 and 9 of the tip text from the layout (end index 10
        // is exclusive); setSpan throws if that text is shorter than 10 characters, so these
        // offsets must follow the layout string.
        spanString.setSpan(colorSpan, 8, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        authTips.setText(spanString);

        verificationCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Picks the plain icon when the field is empty and the highlighted one otherwise;
                // setBounds is needed because setCompoundDrawables draws nothing for a drawable
                // without bounds.
                int resId;
                if (s.toString().length() == 0) {
                    resId = R.mipmap.ic_withdraw_verification_code_normal;
                } else {
                    resId = R.mipmap.ic_withdraw_verification_code;
                }
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                verificationCodeInput.setCompoundDrawables(drawable, null, null, null);
            }
        });
    }

    /**
     * First stage of the flow: fetches the authorization URL from the server and starts whichever
     * installed app can handle it.
     */
    public void startAlipayAuth() {
        showLoading();
        ApiRequests.fetchAlipayAppUrl(new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                hideLoading();
                if (ResultStatus.SUCCESS == status && data.isSuccessCode()) {
                    AlipayAppUrlResponseData response = (AlipayAppUrlResponseData) data;
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(response.obj.authUrl));
                    // A null result means no app can open the URL, so the user is told to install
                    // Alipay instead of calling startActivity, which would throw
                    // ActivityNotFoundException.
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        ToastUtils.show(getString(R.string.tips_install_alipay_app));
                    } else {
                        // Stores in a static application field that the pending authorization
                        // belongs to the withdrawal flow, before control leaves for the external
                        // app.
                        MainApplication.pendingAlipayPermission = PermissionType.RED_PACKET_WITHDRAW;
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.show(data.getMsg());
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri returnedUri = intent.getData();
        if (returnedUri != null && returnedUri.toString().contains("zmxy")) {
            int startIndex = returnedUri.toString().indexOf("?");
            String authResult = startIndex == -1 ? "" : returnedUri.toString().substring(startIndex);
            loadAlipayUserInfo(authResult);
        }
    }

    /**
     * Second stage: sends the returned query string to the server and fills the form from the
     * account details in the reply.
     */
    private void loadAlipayUserInfo(String authResult) {
        showLoading();
        ApiRequests.fetchUserInfoAppCallback(authResult, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                hideLoading();
                // When the request itself fails, only the loading indicator is hidden and no
                // message is shown.
                if (ResultStatus.SUCCESS == status) {
                    if (data.isSuccessCode()) {
                        // Storing this object is what switches onWithdraw to its submit branch on
                        // the next press.
                        alipayUserInfo = ((AlipayAuthUserInfoResponseData) data).obj;
                        if (alipayUserInfo != null) {
                            accountNameInput.setText(alipayUserInfo.realName);
                            Drawable drawableRealName = ContextCompat.getDrawable(context, R.mipmap.ic_realname_label);
                            drawableRealName.setBounds(0, 0, drawableRealName.getIntrinsicWidth(), drawableRealName.getIntrinsicHeight());
                            accountNameInput.setCompoundDrawables(drawableRealName, null, null, null);
                            accountNumberInput.setText(alipayUserInfo.phone);
                            Drawable drawableAlipay = ContextCompat.getDrawable(context, R.mipmap.ic_withdraw_alipay);
                            drawableAlipay.setBounds(0, 0, drawableAlipay.getIntrinsicWidth(), drawableAlipay.getIntrinsicHeight());
                            accountNumberInput.setCompoundDrawables(drawableAlipay, null, null, null);
                            // The button label changes to the confirm-withdrawal text and the code
                            // controls are enabled, so the user can now request and enter a code.
                            submitButton.setText("确认提现");
                            verificationCodeView.setEnabledState(true);
                            verificationCodeInput.setEnabled(true);
                        } else {
                            ToastUtils.show(data.getMsg());
                        }
                    } else {
                        ToastUtils.show(data.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Requests an SMS code for the "withdraw" purpose, sent to the session's mobile number.
     * Nothing is sent while the code view reports itself disabled. A successful reply starts the
     * view's countdown with 60 and shows the server message.
     */
    public void sendVerificationCode() {
        if (verificationCodeView.isEnabled()) {
            showLoading();
            new ApiRequests().fetchVerificationCode(new FetchVerificationCodeRequestData(UserSession.getInstance().getMobile(),
                            "withdraw"),
                    new ResponseCallback() {
                        @Override
                        public void onResult(ResultStatus status, BaseResponseData data) {
                            hideLoading();
                            if (ResultStatus.SUCCESS == status) {
                                if (data.isSuccessCode()) {
                                    verificationCodeView.startCountdown(60);
                                    ToastUtils.show(data.getMsg());
                                } else {
                                    ToastUtils.show(data.msg);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Click handler wired with a View parameter. With no bound account it starts authorization;
     * otherwise it requires a non-empty code and submits the withdrawal with the code, the stored
     * auth token and a fixed account type.
     */
    public void onWithdraw(View view) {
        if (alipayUserInfo == null) {
            startAlipayAuth();
        } else {
            if (TextUtils.isEmpty(verificationCodeInput.getText().toString())) {
                ToastUtils.show(getString(R.string.sign_up_activity_pwd_input_hint));
                return;
            }
            RedPacketRequestInfo requestInfo = new RedPacketRequestInfo();
            requestInfo.authCode = verificationCodeInput.getText().toString();
            requestInfo.authToken = alipayUserInfo.authToken;
            // The account type is a fixed constant sent alongside the token from the authorization
            // step.
            requestInfo.accountType = "ALIPAY_AUTH";
            showLoading();
            ApiRequests.withdrawRedPacket(requestInfo, new ResponseCallback() {
                @Override
                public void onResult(ResultStatus status, BaseResponseData data) {
                    // Failed requests only hide the loading indicator; a server rejection shows
                    // its message and leaves the form as it is, so the user can retry.
                    hideLoading();
                    if (ResultStatus.SUCCESS == status) {
                        if (data.isSuccessCode()) {
                            showWithdrawSuccess();
                        } else {
                            ToastUtils.show(data.msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * The dialog's button sets RESULT_OK and then finishes; this is the only path in the activity
     * that reports a result to its caller.
     */
    private void showWithdrawSuccess() {
        DialogUtils.showFrameDialog(context, false,
                R.mipmap.ic_dialog_result_success, "提现申请成功",
                "您的资金将在1-5个工作日到账\n请注意查收",
                null, "知道了", null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

}
