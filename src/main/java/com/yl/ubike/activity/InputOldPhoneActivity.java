/*
 * First step of changing the account phone number. The current number is prefilled from
 * UserSession. A code button requests an SMS code for the "phone_rebind" scene and starts a
 * 60-second countdown on success. The confirm button has the server check the number and code. On
 * success it opens InputNewPhoneActivity for result with request code 1, carrying both values.
 * When that screen returns RESULT_OK this one returns RESULT_OK too and finishes, so both steps
 * close together.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.yl.ubike.R;
import com.yl.ubike.analytics.EventTracker;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.userinfo.UserSession;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.request.CheckoutRequestData;
import com.yl.ubike.network.data.request.FetchVerificationCodeRequestData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.widget.view.VerificationCodeView;

/**
 * <pre>
 *     desc   : 输入旧手机号
 * </pre>
 */
public class InputOldPhoneActivity extends BaseActivity {

    /**
     * Triggers the code request and shows the countdown after a successful send.
     */
    private VerificationCodeView verificationCodeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_old_phone);
        initViews();
    }

    private void initViews() {
        verificationCodeView = findViewById(R.id.fetch_old_verication_code);
        verificationCodeView.setContent("获取验证码");
        verificationCodeView.setTextSize(14);
        verificationCodeView.setSingleLineMode();
        EditText mobileEditText = findViewById(R.id.edit_old_account);
        // Prefilled only when the session holds a number; otherwise the layout's content remains.
        if (!StringUtils.isEmpty(UserSession.getInstance().getMobile())) {
            mobileEditText.setText(UserSession.getInstance().getMobile());
        }

        verificationCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchVerificationCode();
            }
        });

        findViewById(R.id.btn_old_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOldPhone();
            }
        });
    }


    /**
     * 输入的旧手机号  验证码 检查
     */
    private void checkOldPhone() {
        EditText etPhone = findViewById(R.id.edit_old_account);
        EditText etRandCode = findViewById(R.id.edit_old_verification_code);
        // inputRandCode holds the SMS verification code, not a password.
        final String inputPhone, inputRandCode;

        inputPhone = etPhone.getText().toString();
        // The phone is checked before the code, so an empty phone shows its prompt even if the
        // code is empty too.
        if (StringUtils.isEmpty(inputPhone)) {
            ToastUtils.show(getResources().getString(R.string.sign_up_activity_account_input_empty_tip));
            return;
        } else {
            inputRandCode = etRandCode.getText().toString();
            if (StringUtils.isEmpty(inputRandCode)) {
                ToastUtils.show(getResources().getString(R.string.sign_up_activity_pwd_input_empty_tip));
                return;
            }
        }

        // The event is recorded and loading shown only after both fields pass.
        EventTracker.trackSignInOk(context);
        showLoading();
        // An empty new phone, with the typed number in the old-phone slot, asks the server to
        // verify the current number. The next screen sends the same pair with the new number
        // filled in.
        final CheckoutRequestData requestData = new CheckoutRequestData(
                "", inputPhone, inputRandCode);

        new ApiRequests().checkPhone(requestData, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                // A server error code shows its message; a transport failure only hides the
                // loading indicator.
                if (ResultStatus.SUCCESS == status) {
                    if (data.isSuccessCode()) {
                        if (data instanceof BaseResponseData) {
                            if (data.isSuccessCode()) {
                                Intent intent = new Intent(InputOldPhoneActivity.this,
                                        InputNewPhoneActivity.class);
                                if (!StringUtils.isEmpty(inputPhone) && !StringUtils.isEmpty(inputRandCode)) {
                                    intent.putExtra("oldPhone", inputPhone);
                                    intent.putExtra("randCode", inputRandCode);
                                    // Request code 1 ties the result to onActivityResult below.
                                    startActivityForResult(intent, 1);
                                }
                            }
                        }
                    } else {
                        ToastUtils.show(data.getMsg());
                    }
                }

                hideLoading();
            }
        });

    }

    /**
     * 点击获取验证码
     */
    private void fetchVerificationCode() {
        // Clicks do nothing while the view is disabled.
        if (verificationCodeView.isEnabled()) {
            EditText editText = findViewById(R.id.edit_old_account);
            // Sent with the number so the code is issued for the phone-rebind scene.
            String scene = "phone_rebind";
            final String phoneNumber = editText.getText().toString();
            // 手机号为空时提示
            if (StringUtils.isEmpty(phoneNumber)) {
                ToastUtils.show(getResources().getString(R.string.sign_up_activity_account_input_empty_tip));
                return;
            }

            showLoading();

            new ApiRequests().fetchVerificationCode(new FetchVerificationCodeRequestData(phoneNumber, scene),
                    new ResponseCallback() {
                        @Override
                        public void onResult(ResultStatus status, BaseResponseData data) {
                            if (ResultStatus.SUCCESS == status) {
                                if (data.isSuccessCode()) {
                                    // A failed send shows the server message and leaves the view
                                    // as it was.
                                    verificationCodeView.startCountdown(60);
                                    ToastUtils.show(InputOldPhoneActivity.this.getResources().getString(
                                            R.string.common_fetch_verification_code_success_tip));
                                } else {
                                    ToastUtils.show(data.getMsg());
                                }
                            }
                            hideLoading();
                        }
                    });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the new-number screen's success ends this step. Backing out of it returns the user
        // here to retry.
        if(requestCode == 1 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
