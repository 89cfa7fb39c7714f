package com.yl.ubike.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.yl.ubike.R;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.enums.IdType;
import com.yl.ubike.enums.UserStatus;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.request.RealNameAuthRequestData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.userinfo.UserSession;

/**
 * Real-name verification for riders without a mainland ID card: name, country and passport
 * number, sent with realNameAuthForeign. On success the rider is marked verified and
 * AuthenticationActivity gets RESULT_OK.
 */
public class AuthenticationForeignActivity extends BaseActivity {
    private ApiRequests authApi = new ApiRequests();

    private EditText nameInput;
    private EditText countryInput;
    private EditText documentNoInput;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_foreign);
        nameInput = findViewById(R.id.et_foreign_name);
        countryInput = findViewById(R.id.et_foreign_country);
        documentNoInput = findViewById(R.id.et_foreign_document_no);
    }

    public void submit(View view) {
        String realName = nameInput.getText().toString();
        String documentNo = documentNoInput.getText().toString();
        if (StringUtils.isEmpty(realName)) {
            ToastUtils.show(getString(R.string.user_authentication_please_inputname));
            return;
        }
        if (StringUtils.isEmpty(documentNo)) {
            ToastUtils.show("请输入护照号码");
            return;
        }
        RealNameAuthRequestData authRequest = new RealNameAuthRequestData();
        authRequest.setCredentialType(IdType.PASSPORT);
        authRequest.realName = realName;
        authRequest.country = countryInput.getText().toString();
        authRequest.passport = documentNo;

        showLoading();
        authApi.realNameAuthForeign(authRequest, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus result, BaseResponseData data) {
                hideLoading();
                if (ResultStatus.SUCCESS == result) {
                    if (data.isSuccessCode()) {
                        UserSession.getInstance().setAuthStatus(UserStatus.HasRealName);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.show(data.getMsg());
                    }
                }
            }
        });
    }
}
