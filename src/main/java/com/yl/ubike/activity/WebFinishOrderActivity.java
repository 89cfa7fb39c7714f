/*
 * Shows the web page named by the "url" extra and copies each loaded page's title into the screen
 * title. It closes itself when any broadcast with FINISH_ACTION arrives. The receiver is
 * registered at the end of onCreate and unregistered in onDestroy, so other parts of the app can
 * close this screen for as long as it exists.
 */
package com.yl.ubike.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.widget.view.MyWebView;

public class WebFinishOrderActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    /**
     * Resolves to this class's full name plus ".finish", which keeps the action string specific to
     * this screen.
     */
    public static final String FINISH_ACTION = WebFinishOrderActivity.class.getName() + ".finish";

    private MyWebView webView;
    private FinishReceiver finishReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_finish_order);
        webView = findViewById(R.id.wv_content);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));

        finishReceiver = new FinishReceiver();
        registerReceiver(finishReceiver, new IntentFilter(FINISH_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(finishReceiver != null){
            unregisterReceiver(finishReceiver);
        }
    }

    public class FinishReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the enclosing activity whatever extras the broadcast intent carries.
            WebFinishOrderActivity.this.finish();
        }
    }
}
