/*
 * Shows the other-questions guide page in a web view with JavaScript enabled and a progress bar
 * driven by the page client; the back key steps through the page's history before leaving the
 * screen.
 */
package com.yl.ubike.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.url.UrlConfig;
import com.yl.ubike.widget.view.MyWebView;
import com.yl.ubike.widget.web.ProgressWebViewClient;

public class OtherQuestionActivity extends BaseActivity {
    private MyWebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        initWebView();
    }

    private void initWebView() {
        webView = findViewById(R.id.web_view_other);
        webView.getSettings().setJavaScriptEnabled(true);
        ProgressBar progressBar = findViewById(R.id.progress_bar_other);
        webView.setWebViewClient(new ProgressWebViewClient(progressBar));
        webView.loadUrl(UrlConfig.getOtherGuideUrl());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web view's history. Only when there is no history left does the
        // activity handle the key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
