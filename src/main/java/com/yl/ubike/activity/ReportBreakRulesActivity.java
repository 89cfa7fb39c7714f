/*
 * Reports an illegally parked bike. The user scans the bike number through QRCodeActivity, adds
 * photos and optionally a remark of up to 140 characters. On submit, the photos are uploaded
 * first, and the upload's completion callback passes the image-key JSON into the report request,
 * together with the latest GPS fix if there is one. Location tracking runs only between onResume
 * and onPause.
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
import com.yl.ubike.upload.OssImageUploader;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.request.BreakRulesRequestData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.widget.view.UploadPictureLayout;

public class ReportBreakRulesActivity extends BaseActivity {
    private TextView bikeNumberText;
    private TextView noteLabel;
    private EditText remarkInput;
    private TextView wordCountText;
    private UploadPictureLayout pictureLayout;
    private String bikeNumber;
    private GpsLocationManager locationTracker;

    /**
     * Identifies the scan result in onActivityResult, which also receives the picture layout's own
     * results.
     */
    private static int REQUEST_CODE_SCAN_BIKE = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_break_rules);

        bikeNumberText = findViewById(R.id.tv_report_bike_num);
        noteLabel = findViewById(R.id.tv_report_input_note);
        remarkInput = findViewById(R.id.et_report_beizhu);
        wordCountText = findViewById(R.id.tv_report_text_num);
        pictureLayout = findViewById(R.id.upl_trouble_pictures);
        pictureLayout.setTips("请拍摄违停车照片\n含周围环境");
        pictureLayout.setFragmentManager(getSupportFragmentManager());

        // The filter caps the remark at 140 characters, and the counter below shows what is left.
        // For example, 30 typed characters gives 140 - 30 = 110 remaining.
        remarkInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(140)});
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                wordCountText.setText("还可输入" + (140 - s.length()) + "字");
            }
        });
        // Takes the shared tracker with the application context, so it does not hold this
        // activity.
        locationTracker = GpsLocationManager.getInstance(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on resume and stopped on pause, so GPS runs only while the screen is in front.
        locationTracker.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationTracker.stop();
    }

    public void submit(View view) {
        // The note label's visibility stands in for "bike scanned": it becomes VISIBLE only after
        // a successful scan in onActivityResult.
        if (noteLabel.getVisibility() == View.GONE) {
            ToastUtils.show("请提交车辆编号！");
        } else if (pictureLayout.getPictureList().size() <= 1) {
            ToastUtils.show("请至少上传一张违停照片！");
        } else {
            // The loading indicator is shown when the upload starts and hidden either on upload
            // error or after the report response; fetchCredentials is what starts the upload.
            OssImageUploader imageUploader = new OssImageUploader(context,
                    pictureLayout.getPictureList().subList(0, pictureLayout.getPictureList().size() - 1),
                    new OssImageUploader.UploadListener() {
                        @Override
                        public void onUploadStart() {
                            showLoading();
                        }

                        @Override
                        public void onUploadComplete(String imageKeyJson) {
                            submitBreakRules(imageKeyJson);
                        }

                        @Override
                        public void onUploadError() {
                            hideLoading();
                        }
                    });
            imageUploader.fetchCredentials();
        }
    }

    private void submitBreakRules(String imageKeyJson) {
        BreakRulesRequestData requestData = new BreakRulesRequestData();
        requestData.setNumber(bikeNumber);
        requestData.setImages(imageKeyJson);
        // The remark is sent only when non-empty, and coordinates only when the tracker has a fix;
        // otherwise those fields are left unset.
        if (!StringUtils.isEmpty(remarkInput.getText().toString())) {
            requestData.setRemark(remarkInput.getText().toString());
        }
        if (GpsLocationManager.hasLocation()) {
            requestData.setLatitude(GpsLocationManager.getLatitude());
            requestData.setLongitude(GpsLocationManager.getLongitude());
        }
        // The same request class also carries unlock-failure reports, so the type code is what
        // marks this one as illegal parking.
        requestData.type = ErrorReason.BREAK_RULE.getCode();

        new ApiRequests().reportBreakRules(requestData, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                hideLoading();
                if (ResultStatus.SUCCESS == status) {
                    if (data.isSuccessCode()) {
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

    public void getBikeID(View view) {
        Intent intent = new Intent(this, QRCodeActivity.class);
        intent.putExtra(IntentConstants.EXTRA_SCAN_MODE, IntentConstants.SCAN_MODE_REPORT_BREAK_RULES);
        startActivityForResult(intent, REQUEST_CODE_SCAN_BIKE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and each one goes to the picture layout first; the
        // scan branch additionally requires the scan request code and non-null data.
        if (RESULT_OK == resultCode) {
            pictureLayout.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE_SCAN_BIKE && data != null) {
                // Keeps the scanned number for submitBreakRules and shows it; the "bikeID" extra
                // is what the scanner returns.
                bikeNumber = data.getStringExtra("bikeID");
                bikeNumberText.setText(data.getStringExtra("bikeID"));
                noteLabel.setVisibility(View.VISIBLE);
            }
        }
    }

}
