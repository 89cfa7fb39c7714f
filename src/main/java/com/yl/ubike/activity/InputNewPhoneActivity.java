/*
 * Second step of changing the account phone number. It receives the old number and verification
 * code as extras from InputOldPhoneActivity and sends them with the newly typed number through
 * checkPhone. On a success code it returns RESULT_OK, which InputOldPhoneActivity uses to close
 * itself as well.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.yl.ubike.R;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.request.CheckoutRequestData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;

/**
 * <pre>
 *     desc   : 输入新手机号
 * </pre>
 */
public class InputNewPhoneActivity extends BaseActivity {

    private EditText newPhoneEdit;
    /**
     * Both stay null when the extras are absent and go into the request unchanged.
     */
    private String oldPhone;
    private String randCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_new_phone);
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            oldPhone = intent.getStringExtra("oldPhone");
            randCode = intent.getStringExtra("randCode");
        }
    }

    private void initViews() {
        newPhoneEdit = findViewById(R.id.edit_new_account);
        findViewById(R.id.btn_new_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty new number stops with a prompt and sends nothing.
                if (StringUtils.isEmpty(newPhoneEdit.getText().toString())) {
                    ToastUtils.show(getResources().getString(R.string.switch_new_phone));
                } else {
                    // Argument order is new phone, old phone, code; InputOldPhoneActivity calls
                    // the same constructor with an empty first argument.
                    CheckoutRequestData requestData = new CheckoutRequestData(
                            newPhoneEdit.getText().toString(), oldPhone, randCode);
                    new ApiRequests().checkPhone(requestData, new ResponseCallback() {
                        @Override
                        public void onResult(ResultStatus status, BaseResponseData data) {
                            // The server message is shown whatever the status; only SUCCESS with a
                            // success code closes the screen.
                            ToastUtils.show(data.getMsg());
                            if (ResultStatus.SUCCESS == status) {
                                if (data.isSuccessCode()) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                            hideLoading();
                        }
                    });
                }
            }
        });
    }

}
