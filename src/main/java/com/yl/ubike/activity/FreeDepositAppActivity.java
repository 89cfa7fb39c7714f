/*
 * Starts the external app authorization for a credit-based deposit waiver. onCreate highlights two
 * words of a fixed description. The button fetches an authorization URL from the server and opens
 * it in whichever app resolves it, first recording CREDIT_AUTHORITY as pending in MainApplication.
 * If no app resolves it, it shows an install prompt and falls back to the authentication screen.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.enums.PermissionType;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.response.AlipayAppUrlResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;

/**
 * <pre>
 *     desc   : 支付宝app免押界面
 * </pre>
 */
public class FreeDepositAppActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_deposit_app);
        TextView descView = findViewById(R.id.tv_free_deposit_desc);
        String desc = "根据您的支付宝芝麻信用分可以减免相应押金";
        SpannableString spannableString = new SpannableString(desc);
        // The description has 20 characters, so offsets 14 to 16 colour exactly "减免" in the theme
        // colour.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_main_theme)), desc.length() - 6, desc.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        descView.setText(spannableString);
    }

    public void onClickFreeDeposit(View view) {
        showLoading();
        ApiRequests.fetchAlipayAppUrl(new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData result) {
                hideLoading();
                // A transport failure and a server error code both end in a toast of the response
                // message.
                if (ResultStatus.SUCCESS == status && result.isSuccessCode()) {
                    AlipayAppUrlResponseData responseData = (AlipayAppUrlResponseData) result;
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(responseData.obj.authUrl));
                    // With no activity able to open the URL, the user is told to install the app,
                    // sent to fill in authentication details, and this screen closes.
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        ToastUtils.show(getString(R.string.tips_install_alipay_app));
                        PageNavigator.startAuthentication(context, true);
                        finish();
                    } else {
                        // Stored in a static field before launching, so CREDIT_AUTHORITY stays
                        // marked as awaited while the user is in the other app.
                        MainApplication.pendingAlipayPermission = PermissionType.CREDIT_AUTHORITY;
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.show(result.getMsg());
                }
            }
        });
    }
}
