/*
 * Collects a bike fault report: the rider ticks damaged-part checkboxes, may type a remark, and
 * attaches photos through the picture layout. On commit, the checked labels are joined with
 * underscores. The photos, which are every picture-list entry except the last, are handed to
 * OssImageUploader. Only when the uploader reports completion with an image string is the report
 * sent through ApiRequests.reportBreakRules, along with the bike number from the starting Intent.
 * A success code opens a result dialog whose click closes the screen; any other code shows the
 * server's message.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.yl.ubike.R;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.dialog.DialogUtils;
import com.yl.ubike.enums.ErrorReason;
import com.yl.ubike.upload.OssImageUploader;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.request.BreakRulesRequestData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.widget.view.UploadPictureLayout;

public class RidingProblemActivity extends BaseActivity {

    /**
     * Intent extra key that submitReport reads for the bike number; if the starter omits it,
     * getStringExtra yields null and the request carries no number.
     */
    public static final String BIKE_NUMBER = "bikeNumber";

    /**
     * Source of the report photos; the commit logic treats the last entry of its picture list as
     * not a photo.
     */
    private UploadPictureLayout pictureLayout;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_riding_problem);

        pictureLayout = findViewById(R.id.upl_picture);
        pictureLayout.setFragmentManager(getSupportFragmentManager());
        pictureLayout.setTips("拍摄单车故障位置\n以便我们快速解决问题");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result, whatever its requestCode, so that results of requests
        // started by the picture layout come back to it.
        pictureLayout.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Appends the label of the checkbox with this id only if it is checked, with a "_" before it
     * unless the builder is still empty; checking labels A and C gives "A_C" with no leading
     * separator.
     */
    private void appendCheckedItem(final StringBuilder sb, final int id) {
        final CheckBox checkBox = findViewById(id);
        if (checkBox.isChecked()) {
            sb.append(sb.length() == 0 ? checkBox.getText().toString() : "_" + checkBox.getText().toString());
        }
    }

    public void onClickCommit(final View view) {

        // The call order fixes the label order in the behavior string: the left column top to
        // bottom, then the right column.
        final StringBuilder selected = new StringBuilder();
        appendCheckedItem(selected, R.id.cb_left_one);
        appendCheckedItem(selected, R.id.cb_left_two);
        appendCheckedItem(selected, R.id.cb_left_three);
        appendCheckedItem(selected, R.id.cb_right_one);
        appendCheckedItem(selected, R.id.cb_right_two);
        appendCheckedItem(selected, R.id.cb_right_three);

        final String remark = ((EditText) findViewById(R.id.edt_remarks)).getText().toString();

        // A checked part or a non-empty remark alone is enough to pass; only when both are absent
        // is the rider asked to choose a damaged part.
        if (selected.length() == 0 && TextUtils.isEmpty(remark)) {
            ToastUtils.show("请选择损坏部位！");
        } else if (pictureLayout.getPictureList().size() <= 1){
            ToastUtils.show("请至少上传一张故障照片！");
        } else {
            // the last entry of the picture list is not an uploaded picture
            final OssImageUploader uploader = new OssImageUploader(RidingProblemActivity.this.context,
                    pictureLayout.getPictureList().subList(0, pictureLayout.getPictureList().size() - 1),
                    new OssImageUploader.UploadListener() {
                        @Override
                        public void onUploadStart() {
                            showLoading();
                        }

                        @Override
                        public void onUploadComplete(final String imgStr) {
                            // The label string and remark were fixed at commit time, so checkbox
                            // changes made during the upload do not reach the report.
                            submitReport(selected.toString(), remark, imgStr);

                        }

                        @Override
                        public void onUploadError() {
                            // An upload error only hides the loading indicator; no report is sent.
                            hideLoading();
                        }
                    });
            // Starts the uploader's work; from here the flow continues only through the listener
            // callbacks above.
            uploader.fetchCredentials();
        }
    }

    /**
     * Builds the report with the type fixed to the TROUBLE code, the number from the BIKE_NUMBER
     * extra, the behavior as the underscore-joined labels, and the images as the string from the
     * uploader.
     */
    private void submitReport(final String behavior, final String remark, final String images) {
        final BreakRulesRequestData requestData = new BreakRulesRequestData();
        requestData.type = ErrorReason.TROUBLE.getCode();
        requestData.setNumber(getIntent().getStringExtra(BIKE_NUMBER));
        requestData.setBehavior(behavior);
        requestData.setRemark(remark);
        requestData.setImages(images);
        showLoading();
        new ApiRequests().reportBreakRules(requestData, new ResponseCallback() {
            @Override
            public void onResult(final ResultStatus status, final BaseResponseData responseData) {
                hideLoading();
                // Only a SUCCESS status is examined further; for any other status the loading
                // indicator is hidden and nothing else is shown.
                if (ResultStatus.SUCCESS == status) {
                    if (responseData.isSuccessCode()) {
                        // The screen closes only from the dialog's click listener, so the rider
                        // sees the result before leaving.
                        DialogUtils.showReportResultDialog(RidingProblemActivity.this.context,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        RidingProblemActivity.this.finish();
                                    }
                                });
                    } else {
                        ToastUtils.show(responseData.getMsg());
                    }
                }
            }
        });
    }

}
