/*
 * Collects free-text feedback and posts it to the server. A text watcher keeps a
 * remaining-characters label in step with the input, counted against 290. submit checks the input
 * and shows a loading indicator. It then sends the text through ApiRequests, tagged with the app
 * message source. The callback hides the indicator, then either closes the screen on a success
 * code or shows the server's message.
 */
package com.yl.ubike.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.request.FeedbackRequestData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.MessageSource;
import com.yl.ubike.network.protocol.ResultStatus;

/**
 * <pre>
 *     desc   : 反馈界面
 * </pre>
 */
public class FeedbackActivity extends BaseActivity {

    private ApiRequests feedbackApi;   //反馈的接口
    private EditText feedbackEdit;      //输入的反馈意见
    private TextView remainingCountView;  //还可输入的字数
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedbackApi = new ApiRequests();
        feedbackEdit = findViewById(R.id.et_feedback);
        remainingCountView = findViewById(R.id.tv_remaining_count);
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so with 10 characters typed the label reads "还可输入280字".
                // Before the first edit the label shows whatever the layout sets.
                remainingCountView.setText(String.format("还可输入%1$s字", 290 - feedbackEdit.getText().length()));
            }
        });
    }

    /* 提交用户反馈 */
    public void submit(View view){
        // An empty input stops here with a prompt, so no request is sent.
        if (feedbackEdit.getText().toString().isEmpty()){
            ToastUtils.show("请您输入反馈意见~");
            return;
        }
        FeedbackRequestData requestData = new FeedbackRequestData(MessageSource.MESSAGE_OF_APP.getValue(),
                feedbackEdit.getText().toString());
        showLoading();
        feedbackApi.feedback(requestData, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                // The indicator is hidden for every status. A non-success status leaves the screen
                // open with no toast from this callback.
                hideLoading();
                if(ResultStatus.SUCCESS == status){
                    if (data.isSuccessCode()){
                        ToastUtils.show("反馈成功！");
                        finish();
                    } else {
                        ToastUtils.show(data.getMsg());
                    }
                }
            }
        });
    }
}
