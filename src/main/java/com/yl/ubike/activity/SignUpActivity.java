/*
 * The code button asks the server for an SMS code for the typed phone, tagged "register", and on
 * success starts a 60-second countdown on VerificationCodeView. signUp checks both fields, adds
 * the last GPS fix if one exists, and sends them. A successful reply is copied into UserSession,
 * its userFlag becomes the app-wide RegisterStatus, and the page closes, opening RedPaperActivity
 * first for a new rider. Every failure ends with a toast of the server's message or, for a status
 * other than SUCCESS, silently.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.yl.ubike.R;
import com.yl.ubike.analytics.EventTracker;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.enums.RegisterStatus;
import com.yl.ubike.location.GpsLocationManager;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.UserInfo;
import com.yl.ubike.network.data.request.FetchVerificationCodeRequestData;
import com.yl.ubike.network.data.request.SignUpRequestData;
import com.yl.ubike.network.data.response.SignUpResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.userinfo.UserSession;
import com.yl.ubike.widget.view.VerificationCodeView;

/**
 * Sign in with the phone number and the SMS code the server sends to it. The server's reply
 * carries the token (RequestHelper keeps it); the rider's profile goes into the session.
 */
public class SignUpActivity extends BaseActivity {

    private EditText phoneEditText;
    private EditText codeEditText;
    private VerificationCodeView verificationCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        phoneEditText = findViewById(R.id.edit_sign_up_phone);
        codeEditText = findViewById(R.id.edit_sign_up_code);
        verificationCodeView = findViewById(R.id.fetch_sign_up_code);
        verificationCodeView.setContent("获取验证码");
        verificationCodeView.setSingleLineMode();
        verificationCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchVerificationCode();
            }
        });
    }

    private void fetchVerificationCode() {
        // The guard relies only on the view's enabled state, so whatever disables the view also
        // blocks new code requests.
        if (!verificationCodeView.isEnabled()) {
            return;
        }
        // Trimmed, so a number made only of spaces counts as empty; the number's format is not
        // checked here and is left to the server.
        String phone = phoneEditText.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.show(getString(R.string.sign_up_activity_account_input_empty_tip));
            return;
        }
        new ApiRequests().fetchVerificationCode(new FetchVerificationCodeRequestData(phone, "register"),
                new ResponseCallback() {
                    @Override
                    public void onResult(ResultStatus status, BaseResponseData data) {
                        if (ResultStatus.SUCCESS == status) {
                            if (data.isSuccessCode()) {
                                // The countdown starts only after the server accepted the request,
                                // so a failed send leaves the view ready to be tapped again.
                                verificationCodeView.startCountdown(60);
                                ToastUtils.show(getString(R.string.common_fetch_verification_code_success_tip));
                            } else {
                                ToastUtils.show(data.getMsg());
                            }
                        }
                    }
                });
    }

    public void signUp(View v) {
        String phone = phoneEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.show(getString(R.string.sign_up_activity_account_input_empty_tip));
            return;
        }
        if (StringUtils.isEmpty(code)) {
            ToastUtils.show(getString(R.string.sign_up_activity_pwd_input_empty_tip));
            return;
        }
        // The phone and the typed code are the whole credential; both have already been checked as
        // non-empty above.
        SignUpRequestData request = new SignUpRequestData(phone, code);
        // Latitude and longitude are attached only when GpsLocationManager has a fix; otherwise
        // the request leaves them unset.
        if (GpsLocationManager.hasLocation()) {
            request.lat = GpsLocationManager.getLatitude();
            request.lng = GpsLocationManager.getLongitude();
        }
        showLoading();
        new ApiRequests().signUp(request, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                // Hidden before the status check so every outcome, a failed request included,
                // removes the loading indicator.
                hideLoading();
                if (ResultStatus.SUCCESS == status) {
                    if (data.isSuccessCode()) {
                        UserInfo user = ((SignUpResponseData) data).obj;
                        // The session is filled before the page finishes, so whatever reads
                        // UserSession afterwards sees the newly signed-in rider.
                        saveUser(user);
                        EventTracker.trackSignInOk(context);
                        // A new rider first gets the red paper of their welcome coupons.
                        RegisterStatus register = RegisterStatus.fromCode(user.userFlag);
                        // Stored on MainApplication for every rider, not only new ones, so later
                        // code can read whether this sign-in was a registration.
                        MainApplication.getInstance().setRegisterState(register);
                        if (RegisterStatus.NEW_USER == register) {
                            // Started just before finish(), so the red-paper page appears on top
                            // of whatever page lay under the sign-in page.
                            startActivity(new Intent(context, RedPaperActivity.class));
                        }
                        finish();
                    } else {
                        ToastUtils.show(data.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Copies the reply's profile into the UserSession singleton; note that the session's name
     * receives user.guid, and the mobile the phone number from the reply.
     */
    private void saveUser(UserInfo user) {
        UserSession session = UserSession.getInstance();
        session.setName(user.guid);
        session.setMobile(user.phone);
        session.setBalance(user.balance);
        session.setAuthStatus(user.getUserStatus());
        session.setGender(user.getGenderType());
    }

    public void showAgreement(View v) {
        startActivity(new Intent(this, AgreementActivity.class));
    }
}
