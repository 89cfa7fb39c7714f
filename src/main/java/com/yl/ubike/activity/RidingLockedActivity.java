/*
 * Lets a rider report a lock problem with photos and cancel the current order. Once the rider
 * confirms the lock is closed, the photos are uploaded and the report is filed with the
 * RIDING_UNLOCK_FAILED type and the bike number from the launching intent. A successful report
 * then finishes the current order by hand with the REPORT method. The loading indicator stays up
 * from the upload start through both requests and is hidden at whichever step stops the chain.
 */
package com.yl.ubike.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.yl.ubike.R;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.enums.ErrorReason;
import com.yl.ubike.order.OrderMonitor;
import com.yl.ubike.prefs.UserPrefs;
import com.yl.ubike.upload.OssImageUploader;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.request.BreakRulesRequestData;
import com.yl.ubike.network.data.request.FinishOrderByHandRequestData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.widget.view.UploadPictureLayout;

public class RidingLockedActivity extends BaseActivity {
    /**
     * Intent extra key for the bike number, read only when the report is built.
     */
    public static final String EXTRA_BIKE_NUMBER = "bikeNumber";

    private UploadPictureLayout pictureLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riding_locked);
        pictureLayout = findViewById(R.id.upl_picture);
        pictureLayout.setFragmentManager(getSupportFragmentManager());
        pictureLayout.setTips("请确保锁在关闭状态下提交\n否则会影响您的芝麻信用分");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the picture layout, whatever the request or result code.
        pictureLayout.onActivityResult(requestCode, resultCode, data);
    }

    public void onClickCommit(View view) {
        // The last picture entry is excluded from the upload, so one entry or fewer means no photo
        // was taken.
        if (pictureLayout.getPictureList().size() <= 1) {
            ToastUtils.show("请至少上传一张故障照片！");
        } else {
            // The confirmation dialog guards the chain: cancel does nothing, and only confirm
            // starts the upload.
            new AlertDialog.Builder(context)
                    .setTitle("确认锁是关的？")
                    .setMessage("如锁没关紧，取消订单会影响你的芝麻信用")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Upload pictures
                            OssImageUploader imageUploader = new OssImageUploader(context,
                                    pictureLayout.getPictureList().subList(0, pictureLayout.getPictureList().size() - 1),
                                    new OssImageUploader.UploadListener() {
                                        @Override
                                        public void onUploadStart() {
                                            showLoading();
                                        }

                                        @Override
                                        public void onUploadComplete(String imageKeyJson) {
                                            reportUnlockFailure(imageKeyJson);
                                        }

                                        @Override
                                        public void onUploadError() {
                                            hideLoading();
                                        }
                                    });
                            imageUploader.fetchCredentials();
                        }
                    })
                    .show();
        }
    }

    /**
     * Files the report, then chains into finishRidingOrder. On success loading is deliberately not
     * hidden, because the order request continues under the same indicator.
     */
    private void reportUnlockFailure(String imageKeyJson) {
        BreakRulesRequestData requestData = new BreakRulesRequestData();
        requestData.type = ErrorReason.RIDING_UNLOCK_FAILED.getCode();
        requestData.setNumber(getIntent().getStringExtra(EXTRA_BIKE_NUMBER));
        requestData.setImages(imageKeyJson);
        // Loading is already showing from onUploadStart; calling it again keeps it up in case the
        // uploader did not.
        showLoading();
        new ApiRequests().reportBreakRules(requestData, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                if (ResultStatus.SUCCESS == status) {
                    if (data.isSuccessCode()) {
                        finishRidingOrder();
                    } else {
                        hideLoading();
                        ToastUtils.show(data.getMsg());
                    }
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Closes the order tracked by OrderMonitor with the fixed amount "1" and finish method
     * "REPORT"; it must run only after the report succeeds.
     */
    private void finishRidingOrder() {
        FinishOrderByHandRequestData requestData = new FinishOrderByHandRequestData();
        requestData.amount = "1";
        requestData.finishWay = "REPORT";
        ApiRequests.finishOrderByHand(OrderMonitor.getInstance().getOrderId(), requestData, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                hideLoading();
                if (ResultStatus.SUCCESS == status) {
                    if (data.isSuccessCode()) {
                        // Clears the stored show-pay-result flag as soon as the order closes,
                        // before the dialog appears.
                        UserPrefs.setShowPayResult(false);
                        new AlertDialog.Builder(context)
                                .setMessage("订单已成功取消")
                                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        ToastUtils.show(data.getMsg());
                    }
                }
            }
        });
    }

}
