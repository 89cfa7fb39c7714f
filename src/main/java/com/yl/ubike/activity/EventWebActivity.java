/*
 * Loads an event page whose address arrives in the starting intent, sends phone and alipays: links
 * out to another app, and offers a share menu item. The intent's url, description and content
 * extras are read once in onCreate and reused by share, so the shared data matches the page that
 * was loaded.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.enums.JumpTarget;
import com.yl.ubike.logging.Logger;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.widget.view.MyWebView;
import com.yl.ubike.widget.web.ProgressWebViewClient;

public class EventWebActivity extends BaseActivity {
    private MyWebView webView;
    private String url = "";
    private String description = "";
    private String content = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_web);
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, which replaces the empty default,
        // and the logged text then reads "null".
        url = intent.getStringExtra("url");
        Logger.debug("" + url);
        description = intent.getStringExtra("description");
        content = intent.getStringExtra("content");
        webView = findViewById(R.id.wv_event);
        ProgressBar progressBar = findViewById(R.id.progress_bar_event);
        ProgressWebViewClient client = new ProgressWebViewClient(progressBar) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("shouldOverrideUrlLoading：" + url);
                // Links the page cannot handle itself are handed to an outside app
                if (url.contains("tel:") || url.contains("alipays:")) {
                    openInExternalApp(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        };
        webView.setWebViewClient(client);
        webView.loadUrl(url);
    }

    private void openInExternalApp(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // NEW_TASK lets the outside app start in its own task rather than in this activity's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity returns null when no installed app handles the link, and in that case a
        // toast replaces the chooser.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "请选择打开方式"));
        } else {
            ToastUtils.show("没有可以打开该链接的应用");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.event_web, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                share();
                break;
            default:
                // Any item other than share only logs a stack trace before falling through to the
                // base handling.
                Logger.logStackTrace();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void share() {
        PageNavigator.startShare(activity, JumpTarget.EVENT_DETAIL.getCode(), content, description, url);
    }
}
