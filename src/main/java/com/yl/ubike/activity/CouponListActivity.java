package com.yl.ubike.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.yl.ubike.R;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.request.ExchangeCouponCodeRequestData;
import com.yl.ubike.network.data.response.ExchangeCouponCodeResponse;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.url.UrlConfig;
import com.yl.ubike.widget.view.FrameCouponListListView;

/**
 * 我的优惠券: FrameCouponListListView pages the coupons in; a code typed above the list is redeemed
 * and the list reloaded; the menu opens the coupon help page.
 */
public class CouponListActivity extends BaseActivity {
    private EditText codeEdit;
    private FrameCouponListListView couponListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        codeEdit = findViewById(R.id.edit_coupon_code);
        couponListView = findViewById(R.id.frame_coupon_list);
        findViewById(R.id.btn_exchange_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeCouponCode();
            }
        });
    }

    private void exchangeCouponCode() {
        String code = codeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.show("请输入兑换码");
            return;
        }
        ExchangeCouponCodeRequestData requestData = new ExchangeCouponCodeRequestData();
        requestData.couponCode = code;
        showLoading();
        new ApiRequests().exchangeCouponCode(requestData, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                hideLoading();
                if (ResultStatus.SUCCESS == status) {
                    if (data.isSuccessCode()) {
                        // The server's text names what the code gave.
                        String tip = data instanceof ExchangeCouponCodeResponse
                                ? ((ExchangeCouponCodeResponse) data).obj : null;
                        ToastUtils.show(StringUtils.isEmpty(tip) ? "兑换成功" : tip);
                        codeEdit.setText("");
                        couponListView.onRefresh();
                    } else {
                        ToastUtils.show(data.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.coupon_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.coupon_help) {
            PageNavigator.startWebPage(this, UrlConfig.getCouponHelpUrl());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
