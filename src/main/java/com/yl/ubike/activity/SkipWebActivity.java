/*
 * Hosts a single MyWebView with JavaScript enabled and a ProgressWebViewClient that is handed the
 * progress bar, and loads the starting intent's "url" string extra once in onCreate; nothing
 * reloads it later.
 */
package com.yl.ubike.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.widget.view.MyWebView;
import com.yl.ubike.widget.web.ProgressWebViewClient;

/**
 * The page an ad, a popup or a push links to ("url").
 */
public class SkipWebActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip_web);
        MyWebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ProgressWebViewClient(findViewById(R.id.progress_bar)));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
