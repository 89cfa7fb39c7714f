/*
 * Shows the user agreement page in a web view with JavaScript enabled, and a progress bar driven
 * by ProgressWebViewClient.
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

public class AgreementActivity extends BaseActivity {
    /**
     * Resolved once, when the class loads, from the build environment in UrlConfig.
     */
    public static final String agreementUrl = UrlConfig.getUserItemUrl();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        initWebView();
    }

    private void initWebView(){
        MyWebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);

        ProgressBar progressBar = findViewById(R.id.progress_bar);

        webView.setWebViewClient(new ProgressWebViewClient(progressBar));
        webView.loadUrl(agreementUrl);
    }
}
