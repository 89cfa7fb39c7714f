/*
 * Shows a web page of tips for the scanned bike, then keeps the confirm button disabled through a
 * roughly five-second countdown before the ride can start. onCreate reads the bike number and lock
 * info from the launching Intent, loads the tips URL with the bike number appended, and calls
 * initViews, which finds the button and starts the timer. Each tick rewrites the button label with
 * the seconds left, and the finish re-enables it. onClickConfirm then passes both extras to
 * BikeRideApi.startRide, and onDestroy cancels the timer.
 */
package com.yl.ubike.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.yl.ubike.R;
import com.yl.ubike.url.UrlConfig;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.helper.ride.BikeRideApi;
import com.yl.ubike.network.data.response.GetLockTypeResponseData;
import com.yl.ubike.widget.view.MyWebView;

public class SceneBikeTipsActivity extends BaseActivity {

    /**
     * Intent extra keys: the bike number as a String, and the lock info as a Serializable
     * GetLockTypeResponseData.LockInfo.
     */
    public static final String EXTRA_BIKE_NUMBER = "bikeNumber";
    public static final String EXTRA_LOCK_INFO = "lockInfo";

    private String bikeNumber;
    private GetLockTypeResponseData.LockInfo lockInfo;
    private CountDownTimer countDownTimer;
    private Button confirmButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_bike_tips);
        bikeNumber = getIntent().getStringExtra(EXTRA_BIKE_NUMBER);
        final MyWebView webView = findViewById(R.id.wv_content);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning the default keeps link navigation inside this WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.loadUrl(UrlConfig
                .getSceneBikeTipsUrl() + bikeNumber);

        lockInfo = (GetLockTypeResponseData.LockInfo) getIntent().getSerializableExtra
                (EXTRA_LOCK_INFO);
        initViews();

    }

    private void initViews() {
        confirmButton = findViewById(R.id.btn_confirm);
        startCountDown();
    }

    public void onClickConfirm(View view) {
        // Needs lockInfo to have been supplied under EXTRA_LOCK_INFO; its type is passed
        // separately alongside the whole object.
        BikeRideApi.startRide(context, bikeNumber, lockInfo.type,
                lockInfo, false);
    }

    private void startCountDown() {
        confirmButton.setEnabled(false);
        // The timer runs 5500 ms with 1000 ms ticks, and integer division gives the label's
        // seconds: about 5500 ms left shows 5, and about 1500 ms left shows 1.
        countDownTimer = new CountDownTimer(5500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("millisUntilFinished", millisUntilFinished / 1000 + "");
                confirmButton.setText(String.format("开始用车 (%1$ss)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                confirmButton.setText("开始用车");
                confirmButton.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer no longer writes to the button after the Activity is
        // destroyed.
        countDownTimer.cancel();
        countDownTimer = null;
    }
}
