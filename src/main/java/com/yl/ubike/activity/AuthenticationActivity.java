/*
 * Collects a real name and an ID card number and submits them as a real-name authentication
 * request. On success it marks the session HasRealName and moves on to the deposit page. If the
 * session is already AUTHENTICATING when the screen opens, a dialog that can't be cancelled
 * reports the pending review and closes the screen on OK. A link opens the foreign-ID screen for a
 * result; RESULT_OK from it also leads to the deposit page.
 */
package com.yl.ubike.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.EventTracker;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.enums.IdType;
import com.yl.ubike.enums.UserStatus;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.prefs.UserPrefs;
import com.yl.ubike.userinfo.UserSession;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.request.RealNameAuthRequestData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.widget.view.CustomEditText;

public class AuthenticationActivity extends BaseActivity {
    /**
     * Matched in onActivityResult to recognise the foreign-ID screen's reply.
     */
    public static final int REQUEST_CODE_FOREIGN_AUTH = 1;
    /**
     * Rebuilt on every confirm tap, so no field carries over between attempts.
     */
    private RealNameAuthRequestData authRequest;
    private ApiRequests authApi = new ApiRequests();

    private CustomEditText nameInput;
    private CustomEditText cardNumInput;
    private String realName;
    private String cardNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        initViews();
        showUnderReviewDialog();
    }

    private void showUnderReviewDialog() {
        // Statuses are compared by their codes, not by enum identity.
        if (UserSession.getInstance().getAuthStatus().getCode() == UserStatus.AUTHENTICATING.getCode()) {
            new AlertDialog.Builder(this)
                    .setMessage("您提交的认证正在审核中，我们会在3个工作日内完成审核。\n\nYour certification is under review and we will complete the review within 3 business days.")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create().show();
        }
    }

    protected void initViews() {
        cardNumInput = findViewById(R.id.et_input_cardNum);
        nameInput = findViewById(R.id.et_input_name);
        TextView tvForeignAuth = findViewById(R.id.text_view_customer_service);
        tvForeignAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuthenticationActivity.this, AuthenticationForeignActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FOREIGN_AUTH);
            }
        });
        // When the count is 0 or less, the tips view keeps its layout text.
        int rewardCount = UserPrefs.getDepositRewardCount();
        if (rewardCount > 0) {
            TextView tvRewardTips = findViewById(R.id.tv_reward_tips);
            // For example, a count of 3 shows "完成实名认证和押金，立即获得3张骑行券".
            tvRewardTips.setText(String.format("完成实名认证和押金，立即获得%1$s张骑行券", rewardCount));
        }
    }

    public void confirm(View view) {
        // The event is tracked on every tap, even when validation then fails.
        EventTracker.trackRealnameOk(context);
        authRequest = new RealNameAuthRequestData();
        // The name is checked before the card number, so only the first missing field is reported.
        // Input made only of spaces passes, since it is compared to "" exactly.
        if (nameInput.getText().toString().equals("")) {
            ToastUtils.show(getResources().getString(R.string.user_authentication_please_inputname));
        } else {
            realName = nameInput.getText().toString();
            if (cardNumInput.getText().toString().equals("")) {
                ToastUtils.show(getResources().getString(R.string.user_authentication_please_inputnum));
            } else {
                cardNumber = cardNumInput.getText().toString();
                // The credential type is always ID_CARD on this screen.
                authRequest.setCredentialType(IdType.ID_CARD);
                authRequest.cardNo = cardNumber;
                authRequest.realName = realName;

                // The loading state lasts until the callback, which hides it whatever the result.
                showLoading();
                authApi.realNameAuth(authRequest, new ResponseCallback() {
                    @Override
                    public void onResult(ResultStatus result, BaseResponseData data) {
                        hideLoading();
                        // A non-SUCCESS result only hides the loading state and shows no message.
                        // On SUCCESS, data is dereferenced without a null check.
                        if (ResultStatus.SUCCESS == result) {
                            if (data.isSuccessCode()) {
                                UserSession.getInstance().setAuthStatus(UserStatus.HasRealName);
                                onAuthComplete(false);
                            } else {
                                // 弹框失败
                                ToastUtils.show(data.getMsg());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * isWaiting is not read, so the local and foreign paths both open the deposit page and close
     * this screen.
     */
    private void onAuthComplete(boolean isWaiting) {
        PageNavigator.startDeposit(context);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && REQUEST_CODE_FOREIGN_AUTH == requestCode) {
            onAuthComplete(true);
        }

    }
}
