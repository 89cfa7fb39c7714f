/*
 * Shows the contact page in a web view and turns taps on phone links into a confirm dialog that
 * places the call. Every link the page tries to open goes through showCallDialog first, and only a
 * failure there lets the web view load the link itself.
 */
package com.yl.ubike.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yl.ubike.R;
import com.yl.ubike.analytics.DialogUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.url.UrlConfig;
import com.yl.ubike.util.CallUtil;
import com.yl.ubike.widget.view.MyWebView;

public class CustomerServiceActivity extends BaseActivity {
    private MyWebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service_web);
        webView = findViewById(R.id.customer_service_wv);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean res = false;
                try {
                    // A link without "tel:" makes showCallDialog throw, so res stays false and the
                    // web view loads the link normally.
                    res = showCallDialog(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return res;
            }
        });
        webView.loadUrl(UrlConfig.getContactUrl());
    }

    private boolean showCallDialog(String url) throws Exception {
        // For "tel:123", split gives ["", "123"], so phone is "123".
        final String phone = url.split("tel:")[1];
        DialogUtils.showConfirmDialog(this, "", phone, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CallUtil.call(CustomerServiceActivity.this, phone);
            }
        }).show();
        return true;
    }
}
