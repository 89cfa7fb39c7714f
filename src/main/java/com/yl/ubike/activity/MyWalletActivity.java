/*
 * Refreshes the user info on every onResume, so coming back from recharge or refund shows new
 * figures, and copies balance and auth status into UserSession. The deposit refund is a two-step
 * chain: refundDepositTips fetches the notice, the confirm button of the dialog calls
 * refundDeposit, and only a successful refund opens DrowBackDepositActivity with the deposit kept
 * from the last load. Each network step shows the loading indicator and hides it first thing in
 * its callback, whatever the outcome.
 */
package com.yl.ubike.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.DialogUtils;
import com.yl.ubike.analytics.EventTracker;
import com.yl.ubike.analytics.NumberFormatter;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.UserInfo;
import com.yl.ubike.network.data.response.DepositRefundTipsResponse;
import com.yl.ubike.network.data.response.FetchUserInfoResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.userinfo.UserSession;

/**
 * 我的钱包: balance and deposit from the user info (reloaded on every resume), with the entries
 * to recharge, consume records, red packets and the deposit refund.
 */
public class MyWalletActivity extends BaseActivity {
    private TextView balanceView;
    private TextView depositView;
    /** Deposit in yuan from the last user info; shown on the refund page after a refund. */
    private float deposit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        balanceView = findViewById(R.id.tv_wallet_balance);
        depositView = findViewById(R.id.tv_wallet_deposit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the figures every time the page comes
        // back to the front, for example after RechargeActivity closes.
        loadUserInfo();
    }

    private void loadUserInfo() {
        ApiRequests.fetchUserInfo(null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                // A failed request leaves the previous figures and session values in place and
                // shows nothing.
                if (ResultStatus.SUCCESS != status) {
                    return;
                }
                if (data.isSuccessCode()) {
                    UserInfo info = ((FetchUserInfoResponseData) data).obj;
                    // Kept for refundDeposit, which runs later and formats this value for the
                    // refund page instead of reading it from the refund reply.
                    deposit = info.deposit;
                    balanceView.setText(NumberFormatter.formatDecimal(info.balance));
                    depositView.setText(NumberFormatter.formatDecimal(info.deposit));
                    // Writing balance and auth status into UserSession keeps other pages that read
                    // the session in step with the server after each resume.
                    UserSession.getInstance().setBalance(info.balance);
                    UserSession.getInstance().setAuthStatus(info.getUserStatus());
                } else {
                    ToastUtils.show(data.getMsg());
                }
            }
        });
    }

    public void onClickRecharge(View view) {
        EventTracker.trackMyWalletRecharge(context);
        startActivity(new Intent(context, RechargeActivity.class));
    }

    public void onClickConsumeRecord(View view) {
        startActivity(new Intent(context, ConsumeRecordActivity.class));
    }

    public void onClickRedPacket(View view) {
        PageNavigator.startRedPacket(context);
    }

    /**
     * Shows the server's refund notice (for example the coupons the refund voids) and refunds
     * once the rider confirms.
     */
    public void onClickRefundDeposit(View view) {
        // The indicator covers the tips request; it is hidden at the very start of the callback,
        // before the status check, so no outcome leaves it showing.
        showLoading();
        ApiRequests.refundDepositTips(new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                hideLoading();
                if (ResultStatus.SUCCESS != status) {
                    return;
                }
                if (data.isSuccessCode()) {
                    String tips = ((DepositRefundTipsResponse) data).obj.desc;
                    // Nothing is refunded unless the rider presses the button this listener is
                    // attached to; the dialog text is the server's desc as received.
                    DialogUtils.showConfirmDialog(context, "退押金", tips, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refundDeposit();
                        }
                    }).show();
                } else {
                    ToastUtils.show(data.getMsg());
                }
            }
        });
    }

    private void refundDeposit() {
        // A second loading phase: the refund request itself is sent only after the notice was
        // shown and confirmed.
        showLoading();
        new ApiRequests().refundDeposit(null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                hideLoading();
                if (ResultStatus.SUCCESS != status) {
                    return;
                }
                if (data.isSuccessCode()) {
                    Intent intent = new Intent(context, DrowBackDepositActivity.class);
                    // The deposit is passed as formatted text, not as a number, so the receiving
                    // page has to read it as a string extra under "deposit".
                    intent.putExtra("deposit", NumberFormatter.formatDecimal(deposit));
                    startActivity(intent);
                } else {
                    ToastUtils.show(data.getMsg());
                }
            }
        });
    }
}
