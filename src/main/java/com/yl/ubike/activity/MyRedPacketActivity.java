/*
 * Loads the red-packet info once in onCreate and again after a withdrawal returns RESULT_OK,
 * filling the amount and description views and enabling withdraw from the server's flag. The
 * loaded MyRedPacketInfo is the shared state: onClickWithdraw reads its amount to pass on to
 * RedPacketWithdrawActivity, and that page's result triggers the reload. The record, guide and
 * agreement handlers only open other pages.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.NumberFormatter;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.MyRedPacketInfo;
import com.yl.ubike.network.data.response.MyRedPacketInfoResponse;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.url.UrlConfig;

/**
 * 我的红包: the red-packet balance, withdrawal when the server allows it (canWithdraw 1), the
 * records, and the guide and agreement pages.
 */
public class MyRedPacketActivity extends BaseActivity {
    /**
     * Request code for the withdraw page; onActivityResult matches it to tell a finished
     * withdrawal from any other result.
     */
    public static final int REQUEST_WITHDRAW = 1;

    private TextView amountView;
    private TextView descView;
    private Button withdrawButton;
    /** Null until the first answer; the withdraw button stays disabled until then. */
    private MyRedPacketInfo redPacketInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_red_packet);
        amountView = findViewById(R.id.tv_red_packet_amount);
        descView = findViewById(R.id.tv_red_packet_desc);
        withdrawButton = findViewById(R.id.btn_withdraw);
        // Disabled before the request is sent, so onClickWithdraw, which reads
        // redPacketInfo.amount, can't run while redPacketInfo is still null.
        withdrawButton.setEnabled(false);
        loadRedPacketInfo();
    }

    private void loadRedPacketInfo() {
        ApiRequests.fetchMyRedPacketInfo(new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                // Any status other than SUCCESS ends here without a message, and the views and
                // button keep their previous state.
                if (ResultStatus.SUCCESS != status) {
                    return;
                }
                if (data.isSuccessCode()) {
                    // redPacketInfo is replaced on every successful load, so the amount shown and
                    // the amount later passed to the withdraw page both come from the latest
                    // answer.
                    redPacketInfo = ((MyRedPacketInfoResponse) data).obj;
                    amountView.setText(NumberFormatter.formatDecimal(redPacketInfo.amount.doubleValue()));
                    descView.setText(redPacketInfo.description);
                    // Any canWithdraw value other than 1, including 0, disables the button, also
                    // on a reload after it had been enabled.
                    withdrawButton.setEnabled(redPacketInfo.canWithdraw == 1);
                } else {
                    ToastUtils.show(data.getMsg());
                }
            }
        });
    }

    public void onClickWithdraw(View view) {
        Intent intent = new Intent(context, RedPacketWithdrawActivity.class);
        // Reached only after the button was enabled, which happens after redPacketInfo is set, so
        // the amount is there to read; it travels as a double under EXTRA_AMOUNT.
        intent.putExtra(RedPacketWithdrawActivity.EXTRA_AMOUNT, redPacketInfo.amount.doubleValue());
        startActivityForResult(intent, REQUEST_WITHDRAW);
    }

    public void onClickRecord(View view) {
        startActivity(new Intent(context, RedPacketRecordActivity.class));
    }

    public void onClickGuide(View view) {
        PageNavigator.startWebPage(context, UrlConfig.getRedPacketGuideUrl(), "红包攻略", "", false);
    }

    public void onClickAgreement(View view) {
        PageNavigator.startWebPage(context, UrlConfig.getRedPacketAgreementUrl(), "红包协议", "", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A withdrawal changes the balance, so it is loaded again.
        if (REQUEST_WITHDRAW == requestCode && RESULT_OK == resultCode) {
            // Only a finished withdrawal reloads; a cancelled withdraw page leaves the shown
            // balance as it was.
            loadRedPacketInfo();
        }
    }
}
