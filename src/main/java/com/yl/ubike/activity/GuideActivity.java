/*
 * Opens the user guide in a web view with JavaScript turned on, while a progress bar tracks
 * loading through ProgressWebViewClient.
 */
package com.yl.ubike.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ProgressBar;

import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.url.UrlConfig;
import com.yl.ubike.widget.view.MyWebView;
import com.yl.ubike.widget.web.ProgressWebViewClient;

public class GuideActivity extends BaseActivity {
    /**
     * Computed once when the class is first loaded, so later changes to what UrlConfig returns do
     * not reach an already loaded class.
     */
    public static final String guideUrl = UrlConfig.getUserGuideUrl();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setupWebView();
    }

    private void setupWebView() {
        MyWebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        webView.setWebViewClient(new ProgressWebViewClient(progressBar));
        webView.loadUrl(guideUrl);
    }
}
