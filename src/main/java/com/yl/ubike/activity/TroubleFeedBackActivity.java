/*
 * Collects a trouble report for one bike and submits it in two stages: uploading the photos, then
 * sending the report. The bike number arrives from a QR scan started by getBikeID and shown in
 * onActivityResult, which also reveals the note view that submit checks. Submit checks three
 * things in order: that the note view is showing, that at least one trouble type is ticked, and
 * that at least one photo is present. It then joins the ticked labels into behavior and passes the
 * photos to OssImageUploader. When the upload completes, uploadReport sends the bike number,
 * behavior, remark, optional GPS position and image string in one request, keeping the loading
 * indicator up until the reply.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import com.yl.ubike.upload.OssImageUploader;
import com.yl.ubike.widget.view.UploadPictureLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 故障反馈页
 */
public class TroubleFeedBackActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView bikeNumView;
    private TextView noteView;
    private UploadPictureLayout pictureLayout;
    /**
     * Holds the eight trouble check boxes in the order they are added in initViews, and submit
     * joins the ticked labels in that same order.
     */
    private List<CheckBox> troubleCheckBoxes;
    private EditText remarkInput;
    private GpsLocationManager locationHelper;

    private String bikeId;
    /**
     * Rebuilt on every submit and read later by uploadReport, so it holds the labels from the
     * latest submit.
     */
    private String behavior;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble);
        initViews();

        // The manager is obtained once here, then started in onResume and stopped in onPause so
        // location updates run only while this page is in the foreground.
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
        bikeNumView = findViewById(R.id.tv_trouble_bike_num);
        noteView = findViewById(R.id.tv_trouble_input_note);
        pictureLayout = findViewById(R.id.upl_trouble_pictures);
        // The picture layout is given the support fragment manager before any picture can be
        // added.
        pictureLayout.setFragmentManager(getSupportFragmentManager());
        troubleCheckBoxes = new ArrayList<>();
        remarkInput = findViewById(R.id.et_trouble);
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
                TextView textNumView = findViewById(R.id.tv_trouble_text_num);
                // Shows how many characters are left out of 140; for example, 30 typed characters
                // show "还可输入110字".
                textNumView.setText("还可输入" + (140 - s.length()) + "字");
            }
        });

        // Adding order fixes label order: ticking the second and fourth boxes gives
        // "label2_label4".
        troubleCheckBoxes.add(findViewById(R.id.cb_trouble_one));
        troubleCheckBoxes.add(findViewById(R.id.cb_trouble_two));
        troubleCheckBoxes.add(findViewById(R.id.cb_trouble_three));
        troubleCheckBoxes.add(findViewById(R.id.cb_trouble_four));
        troubleCheckBoxes.add(findViewById(R.id.cb_trouble_five));
        troubleCheckBoxes.add(findViewById(R.id.cb_trouble_six));
        troubleCheckBoxes.add(findViewById(R.id.cb_trouble_seven));
        troubleCheckBoxes.add(findViewById(R.id.cb_trouble_eight));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 获取车辆编号
     */
    public void getBikeID(View view) {
        Intent intent = new Intent(this, QRCodeActivity.class);
        intent.putExtra(IntentConstants.EXTRA_SCAN_MODE, IntentConstants.SCAN_MODE_TROUBLE_FEEDBACK);
        // Request code 1 is what onActivityResult matches to recognise the scan result.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the picture layout first, whatever its request code, so its
        // own picture results are handled here as well.
        pictureLayout.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && data != null) {
            Logger.error("REQUEST_QR:" + data.getStringExtra("bikeID"));
            bikeId = data.getStringExtra("bikeID");
            bikeNumView.setText(data.getStringExtra("bikeID"));
            // A visible note view is the sign submit uses to know that a bike number has been
            // received.
            noteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交故障信息
     */
    public void submit(View view) {
        // While the note view is still GONE, no scan result has arrived, so submission stops here.
        if (noteView.getVisibility() == View.GONE) {
            ToastUtils.show("请提交车辆编号！");
            return;
        }
        // Reset first so labels from an earlier submit attempt are not appended again.
        behavior = "";
        for (CheckBox checkBox : troubleCheckBoxes) {
            if (checkBox.isChecked()) {
                // The first ticked label goes in bare and later ones get a "_" prefix, so no
                // separator leads or trails.
                if (StringUtils.isEmpty(behavior)) {
                    behavior += checkBox.getText().toString();
                } else {
                    behavior += "_" + checkBox.getText().toString();
                }
            }
        }
        if (StringUtils.isEmpty(behavior)) {
            ToastUtils.show("请选择一个故障类型！");
            return;
        }
        // The last entry of the picture list is never uploaded (see the subList below), so at
        // least two entries are needed for one real photo.
        if (pictureLayout.getPictureList().size() <= 1) {
            ToastUtils.show("请至少上传一张故障照片！");
            return;
        }

        // The upload takes every entry except the last; with three entries it uploads indices 0
        // and 1.
        OssImageUploader ossImageUploader = new OssImageUploader(context, pictureLayout.getPictureList().subList(0, pictureLayout.getPictureList().size()-1), new OssImageUploader.UploadListener() {
            @Override
            public void onUploadStart() {
                showLoading();
            }

            @Override
            public void onUploadComplete(String images) {
                uploadReport(images);
            }

            @Override
            public void onUploadError() {
                hideLoading();
            }
        });

        // Starts the upload; the listener then shows loading, calls uploadReport on completion, or
        // hides loading on error.
        ossImageUploader.fetchCredentials();
    }

    /**
     * Receives the image string from the uploader and reads bikeId and behavior, which submit set
     * earlier.
     */
    private void uploadReport(String images) {
        BreakRulesRequestData requestData = new BreakRulesRequestData();
        requestData.type = ErrorReason.TROUBLE.getCode();
        requestData.setNumber(bikeId);
        requestData.setBehavior(behavior);
        // Coordinates are added only when the location manager reports a fix; otherwise the
        // request goes without them.
        if (GpsLocationManager.hasLocation()) {
            requestData.setLatitude(GpsLocationManager.getLatitude());
            requestData.setLongitude(GpsLocationManager.getLongitude());
        }
        // The remark is sent only when the user has typed something.
        if (!StringUtils.isEmpty(remarkInput.getText().toString())) {
            requestData.setRemark(remarkInput.getText().toString());
        }
        requestData.setImages(images);

        new ApiRequests().reportBreakRules(requestData, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus resultStatus, BaseResponseData data) {
                // Closes the loading indicator shown in onUploadStart, whatever the result.
                hideLoading();
                // When the status is not SUCCESS, nothing is shown and the page stays open.
                if (ResultStatus.SUCCESS == resultStatus) {
                    if (data.isSuccessCode()) { // 请求成功
                        DialogUtils.showReportResultDialog(context, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing the result dialog closes this page.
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
