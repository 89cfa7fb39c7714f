/*
 * Sends an unlock-failure report for a bike whose number comes from a QR scan. The scan is started
 * in a separate unlock-failure mode, and its result fills the bike number and reveals the note
 * view. Submit refuses to send until that note view is showing. It then builds one request with
 * the unlock-failure type, the bike number, an optional GPS position and an optional remark. There
 * is no photo step, so the request goes out right away under a loading indicator.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.dialog.DialogUtils;
import com.yl.ubike.enums.ErrorReason;
import com.yl.ubike.enums.IntentConstants;
import com.yl.ubike.location.GpsLocationManager;
import com.yl.ubike.logging.Logger;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.request.BreakRulesRequestData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;

/**
 * 开锁失败反馈页
 */
public class UnLockFailFeedBackActivity extends BaseActivity{
    private TextView bikeNumView;
    private TextView noteView;
    private EditText remarkInput;
    private TextView textNumView;
    private GpsLocationManager locationHelper;

    private String bikeId;
    private boolean submitEnabled = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_fail_feed_back);
        initViews();

        // The manager is obtained once, then started in onResume and stopped in onPause, so the
        // position is refreshed only while this page is visible.
        locationHelper = GpsLocationManager.getInstance(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        locationHelper.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationHelper.stop();
    }

    private void initViews() {
        bikeNumView = findViewById(R.id.tv_unlock_fail_bike_num);
        noteView = findViewById(R.id.tv_unlock_fail_input_note);
        remarkInput = findViewById(R.id.et_unlock_fail_beizhu);
        textNumView = findViewById(R.id.tv_unlock_fail_text_num);
        remarkInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(140)}); // 设置输入字数限制
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.error(s.length() + "");
                // Remaining count out of 140; for example, 5 typed characters show "还可输入135字".
                textNumView.setText("还可输入" + (140 - s.length()) + "字");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result is recognised by request code 1 and a non-null Intent, and the number is
        // read from its "bikeID" extra.
        if (requestCode == 1 && data != null) {
            Logger.error("REQUEST_QR:" + data.getStringExtra("bikeID"));
            bikeId = data.getStringExtra("bikeID");
            bikeNumView.setText(data.getStringExtra("bikeID"));
            // Showing the note view is what lets submit go ahead.
            noteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取车辆编号
     */
    public void getBikeID(View view) {
        Intent intent = new Intent(this, QRCodeActivity.class);
        // Uses the unlock-failure scan mode, unlike the trouble-report page, and request code 1
        // links the result back to onActivityResult.
        intent.putExtra(IntentConstants.EXTRA_SCAN_MODE, IntentConstants.SCAN_MODE_UNLOCK_FAIL_FEEDBACK);
        startActivityForResult(intent, 1);
    }

    public void submit(View view) {
        // A note view still GONE means no bike number was received, so nothing is sent.
        if (noteView.getVisibility() == View.GONE) {
            ToastUtils.show("请提交车辆编号~");
            return;
        }

        BreakRulesRequestData requestData = new BreakRulesRequestData();
        // The request type marks this report as an unlock failure, while the trouble page sends
        // the same request class with the trouble code.
        requestData.type = ErrorReason.UNLOCK_FAIL.getCode();
        requestData.setNumber(bikeId);
        // Latitude and longitude are sent only when a fix exists.
        if (GpsLocationManager.hasLocation()) {
            requestData.setLatitude(GpsLocationManager.getLatitude());
            requestData.setLongitude(GpsLocationManager.getLongitude());
        }
        if (!StringUtils.isEmpty(remarkInput.getText().toString())) {
            requestData.setRemark(remarkInput.getText().toString());
        }

        // Loading is shown just before the request and hidden as the first step of its callback.
        showLoading();
        new ApiRequests().reportBreakRules(requestData, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus resultStatus, BaseResponseData data) {
                hideLoading();
                // A server-side failure code shows the server's message; a non-SUCCESS status
                // shows nothing and leaves the page open.
                if (ResultStatus.SUCCESS == resultStatus) {
                    if (data.isSuccessCode()) { // 请求成功
                        DialogUtils.showReportResultDialog(context, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        ToastUtils.show(data.getMsg());
                    }
                }
            }
        });
    }
}
