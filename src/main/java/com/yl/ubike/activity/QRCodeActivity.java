/*
 * Scanner screen that turns a scanned or typed bike code into a bike number and routes it by the
 * scan mode taken from the launching intent. In unlock mode it asks the server for the lock type
 * and keeps the lock type and info. It opens the unlock screen at once for GPS locks, and for
 * Bluetooth locks only once Bluetooth is on. In the report and feedback modes the server parses
 * the number, which is returned to the caller as this screen's result. Manual entry runs through
 * QRInputIdActivity under request 1 and re-enters onScanResult, and the torch state is shared with
 * that screen through MainApplication.isFlashlightOn.
 */
package com.yl.ubike.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lifeng.android.scanner.CaptureActivity;
import com.yl.ubike.R;
import com.yl.ubike.analytics.BluetoothUtils;
import com.yl.ubike.analytics.EventTracker;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.enums.IntentConstants;
import com.yl.ubike.location.GpsLocationManager;
import com.yl.ubike.prefs.UserPrefs;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.response.GetLockTypeResponseData;
import com.yl.ubike.network.data.response.ParseBikeNumberResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.network.protocol.WulianType;

public class QRCodeActivity extends CaptureActivity {

    public Toolbar toolbar;
    public TextView toolbarTitle;

    private boolean canScan = true;
    /**
     * Holds one of the IntentConstants scan modes and falls back to unlock mode when the launching
     * intent has no such extra.
     */
    private int scanMode;
    /**
     * Set together with lockInfo by the fetchLockType callback and read by startUnlock, which only
     * runs after that callback or after the Bluetooth request it starts.
     */
    private WulianType lockType;
    private GetLockTypeResponseData.LockInfo lockInfo;
    private ProgressDialog progressDialog;
    /**
     * Last bike number passed on, kept so the Bluetooth enable result (request 188) can resume the
     * unlock without rescanning.
     */
    private String scannedCarId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanMode = getIntent().getIntExtra(IntentConstants.EXTRA_SCAN_MODE, IntentConstants.SCAN_MODE_UNLOCK);
        initToolbar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    private void initToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // OR-ing keeps the window's existing flags while adding the translucent status bar,
            // and only on KitKat or later.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | layoutParams.flags;
        }
        toolbar = findViewById(R.id.tb_toolbar);
        toolbarTitle = findViewById(R.id.tv_toolbar_title);
        // The built-in title is hidden because onTitleChanged shows the title in toolbarTitle
        // instead.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen, and super still runs so the base class sees the item
        // too.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickBack(View v) {
        finish();
    }

    protected void dismissProgress() {
        // The field is cleared after cancel, so a second call does nothing.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void onScanResult(String result, int rType) {
        // Camera results go through the "number=" split, while any other rType (2 from manual
        // input) is taken as the bike number itself. For example "x?number=123" splits into ["x?",
        // "123"] and "123" is used; text without the marker gives one part, so scanning pauses, a
        // toast shows and scanning restarts after 3000 ms.
        if (canScan) {
            Intent intent = new Intent(QRCodeActivity.this, UnlockActivity.class);
            // A scanned code carries the bike number after "number="
            if (rType == RESULT_TYPE_SCAN) {
                String bikeId = result;
                String[] arr = bikeId.split("number=");
                if (arr.length == 2) {
                    bikeId = arr[1];
                } else {
                    pauseScan();
                    ToastUtils.show(getResources().getString(R.string.qr_code_error));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            restartScan();
                        }
                    }, 3000);
                    return;
                }
                result = bikeId;
            }
            scannedCarId = result;
            intent.putExtra("carId", result);
            // A scan mode outside these four does nothing with the result.
            if (scanMode == IntentConstants.SCAN_MODE_UNLOCK) {
                fetchLockType(result, intent);
            } else if (scanMode == IntentConstants.SCAN_MODE_REPORT_BREAK_RULES) {
                parseBikeNumber(result, ReportBreakRulesActivity.class);
            } else if (scanMode == IntentConstants.SCAN_MODE_UNLOCK_FAIL_FEEDBACK) {
                parseBikeNumber(result, UnLockFailFeedBackActivity.class);
            } else if (scanMode == IntentConstants.SCAN_MODE_TROUBLE_FEEDBACK) {
                parseBikeNumber(result, TroubleFeedBackActivity.class);
            }
        }
    }

    private void parseBikeNumber(String result, final Class cls) {
        // On a success code the parsed number goes back under "bikeID" with RESULT_OK and the
        // screen finishes; a null obj only shows a toast, and a failed request status shows
        // nothing.
        new ApiRequests().parseBikeNumber(result, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData response) {
                if (ResultStatus.SUCCESS == status) {
                    if (response.isSuccessCode()) {
                        ParseBikeNumberResponseData bikeNumberData = (ParseBikeNumberResponseData) response;
                        if (bikeNumberData.obj == null) {
                            ToastUtils.show("无法识别该车辆编号");
                        } else {
                            Intent intent = new Intent(QRCodeActivity.this, cls);
                            intent.putExtra("bikeID", bikeNumberData.obj.number);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }
            }
        });
    }

    private void fetchLockType(String result, final Intent intent) {
        String latitude = "";
        String longitude = "";
        // Without a location fix the coordinates are sent as empty strings, and with one the
        // concatenation turns the numbers into text.
        if (GpsLocationManager.hasLocation()) {
            latitude = latitude + GpsLocationManager.getLatitude();
            longitude = longitude + GpsLocationManager.getLongitude();
        }
        new ApiRequests().fetchLockType(
                "",
                result,
                latitude,
                longitude,
                new ResponseCallback() {
                    @Override
                    public void onResult(ResultStatus status, BaseResponseData response) {
                        // The callback first closes any progress dialog, then acts only on a
                        // GetLockTypeResponseData with a success code; a lock type other than
                        // Bluetooth or GPS starts nothing.
                        dismissProgress();
                        if (ResultStatus.SUCCESS == status) {
                            if (response.isSuccessCode()) {
                                if (response instanceof GetLockTypeResponseData) {
                                    GetLockTypeResponseData res = (GetLockTypeResponseData) response;
                                    lockInfo = res.obj;
                                    lockType = WulianType.fromCode(res.obj.type);
                                    UserPrefs.setLockType(res.obj.type);
                                    if (res.obj.type == WulianType.WULIAN_BT.getCode()) {
                                        if (BluetoothUtils.isBluetoothEnabled(getApplicationContext())) {
                                            startUnlock(scannedCarId);
                                        } else {
                                            // Asks the system to turn Bluetooth on;
                                            // onActivityResult picks up request 188 and checks
                                            // again.
                                            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 188);
                                        }
                                    } else if (res.obj.type == WulianType.WULIAN_GPS.getCode()) {
                                        startUnlock(scannedCarId);
                                    }
                                }
                            } else {
                                ToastUtils.show(response.getMsg());
                            }
                        }
                    }
                }
        );
    }

    private void startUnlock(String carId) {
        // An empty bike number starts nothing, and finish keeps the scanner off the back stack
        // once the unlock screen opens.
        if (!TextUtils.isEmpty(carId)) {
            Intent intent = new Intent(QRCodeActivity.this, UnlockActivity.class);
            intent.putExtra("carId", carId);
            // lockType must already be set here, which holds because every call follows a
            // successful lock type fetch.
            intent.putExtra("lockType", lockType.getCode());
            if (lockInfo != null) {
                intent.putExtra("lockInfo", lockInfo);
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onManualInput() {
        // Scanning pauses while the input screen is open, and the current torch state is handed
        // over so that screen can keep the light on.
        pauseScan();
        EventTracker.trackQrCodeManualInput(this);
        Intent intent = new Intent(this, QRInputIdActivity.class);
        intent.putExtra("isFlashlightOpen", flashlightOpen);
        startActivityForResult(intent, 1);
    }

    @Override
    public void setFlashlight(boolean lightOn, boolean isTouched) {
        super.setFlashlight(lightOn, isTouched);
        // Only user taps are tracked; onResume passes false, so restoring the saved torch state is
        // not counted.
        if (isTouched) {
            if (lightOn) {
                EventTracker.trackQrCodeOpenLight(this);
            } else {
                EventTracker.trackQrCodeCloseLight(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up the torch state the input screen left in the shared flag; GPS runs only between
        // onResume and onPause.
        flashlightOpen = MainApplication.isFlashlightOn;
        setFlashlight(MainApplication.isFlashlightOn, false);
        GpsLocationManager.getInstance(getApplicationContext()).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GpsLocationManager.getInstance(getApplicationContext()).stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A confirmed manual number takes the same path as a scan, and a cancelled input screen
        // leaves this screen as it is.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // 2 marks a manually typed bike number
                onScanResult(data.getStringExtra("carId"), 2);
            }
        } else if (requestCode == 188) {
            // Bluetooth is checked again instead of relying on resultCode, and a refusal only
            // shows a toast.
            if (BluetoothUtils.isBluetoothEnabled(getApplicationContext())) {
                startUnlock(scannedCarId);
            } else {
                ToastUtils.show("您未开启蓝牙，小U也无能为力呀~~~");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The shared flag is reset so the next scanner opens with the torch off.
        MainApplication.isFlashlightOn = false;
        super.onDestroy();
    }
}
