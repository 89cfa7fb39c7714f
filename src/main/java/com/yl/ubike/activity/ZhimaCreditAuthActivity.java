/*
 * Runs an in-app web authorization flow. It loads the URL passed under EXTRA_URL_KEY with
 * JavaScript enabled and watches every page start. When the flow navigates to a success or fail
 * callback path, the screen sets RESULT_OK and closes. The caller therefore learns that the flow
 * ended, but not which outcome occurred. The progress bar is hidden once the first page finishes.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.yl.ubike.R;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.widget.view.MyWebView;

/**
 * @intro:芝麻信用认证
 */
public class ZhimaCreditAuthActivity extends BaseActivity {

    public static final String EXTRA_URL_KEY = "KEY_PARAM_URL";
    /**
     * Replaced by the intent extra, which getStringExtra returns as null when the extra is absent.
     */
    private String url = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zhima_credit_auth);
        Intent intent = getIntent();
        if(intent != null){
            this.url = intent.getStringExtra(EXTRA_URL_KEY);
        }

        setupWebView();
    }

    private void setupWebView() {
        MyWebView myWebView = findViewById(R.id.web_view);
        myWebView.getSettings().setJavaScriptEnabled(true);
        final ProgressBar bar = findViewById(R.id.progress_bar);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Matched by substring, so any URL containing either callback path ends the screen
                // as soon as it starts loading. Both paths produce the same RESULT_OK.
                if(!StringUtils.isEmpty(url) && (url.contains("/v1/zhima/auth/callback/success") || url.contains("/v1/zhima/auth/callback/fail"))){
                    setResult(RESULT_OK);
                    finish();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the bar when the first page finishes. Nothing shows it again for later
                // pages.
                bar.setVisibility(View.GONE);
            }
        });
        myWebView.loadUrl(url);
    }
}
