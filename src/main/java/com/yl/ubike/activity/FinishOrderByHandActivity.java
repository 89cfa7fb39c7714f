/*
 * Shows the bike number passed in by the caller, links to customer service, and on submit sends a
 * request to finish the passed-in order by hand. On a successful reply it returns RESULT_OK with
 * KEY_IS_REQUEST_FINISH_ORDER_BY_HAND set to true and closes, so a caller that started it for a
 * result can tell that the order was submitted.
 */
package com.yl.ubike.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.request.FinishOrderByHandRequestData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;

/**
 * 手动结束订单页面
 */
public class FinishOrderByHandActivity extends BaseActivity {

    /**
     * 手动结束订单页面请求码
     */
    public static final int REQUEST_CODE_FINISH_ORDER = 1;
    /**
     * 车牌号Key
     */
    public static final String KEY_BIKE_NUMBER = "KEY_PARAM_BIKE_NUMBER";
    /**
     * 订单Key
     */
    public static final String KEY_ORDER_ID = "KEY_PARAM_ORDER_ID";
    /**
     * 是否请求手动结束訂單Key
     */
    public static final String KEY_IS_REQUEST_FINISH_ORDER_BY_HAND = "KEY_PARAM_IS_REQUEST_FINISH_ORDER_BY_HAND";
    /**
     * 订单号
     */
    private String orderId = "";
    /**
     * 车牌号
     */
    private String bikeNumber = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before the layout is built, so initViews already sees the bike
        // number.
        final Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for a missing key, so both fields can end up null
            // instead of their empty defaults.
            bikeNumber = intent.getStringExtra(KEY_BIKE_NUMBER);
            orderId = intent.getStringExtra(KEY_ORDER_ID);
        }
        // The layout must be set before initViews, because findViewById finds nothing until the
        // content view exists.
        setContentView(R.layout.activity_finish_order_by_hand);
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        TextView textView = findViewById(R.id.text_view_bike_num);
        //设置车牌号
        if (!StringUtils.isEmpty(bikeNumber)) {
            textView.setText(bikeNumber);
        }
        View contactView = findViewById(R.id.view_contact);
        //点击联系客服
        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCustomerService();
            }
        });
    }


    /**
     * 跳转到客服页面
     */
    private void startCustomerService() {
        startActivity(new Intent(this, CustomerServiceActivity.class));
    }

    /**
     * 提交按钮点击
     */
    public void onSubmitBtnClicked(View view) {
        // The loading indicator is hidden on every reply in the callback, whether or not it
        // succeeded.
        showLoading();
        ApiRequests.finishOrderByHand(orderId, new FinishOrderByHandRequestData(), new ResponseCallback() {
            @Override
            public void onResult(ResultStatus code, BaseResponseData response) {
                hideLoading();
                // When the transport status is not SUCCESS, nothing is shown besides hiding the
                // loading indicator, and the page stays open so the user can submit again.
                if (ResultStatus.SUCCESS == code) {
                    if (response.isSuccessCode()) {
                        ToastUtils.show(getResources().getString(R.string.submit_success));
                        Intent intent = new Intent();
                        intent.putExtra(KEY_IS_REQUEST_FINISH_ORDER_BY_HAND, true);
                        // The result must be set before finish so the caller receives this Intent
                        // with the boolean extra.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }

            }
        });
    }

}
