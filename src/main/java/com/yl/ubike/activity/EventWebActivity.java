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
import com.yl.ubike.log.LogUtil;
import com.yl.ubike.social.share.ShareUtil;
import com.yl.ubike.type.ShareType;
import com.yl.ubike.util.ToastUtil;
import com.yl.ubike.widget.client.ProgressWebViewClient;
import com.yl.ubike.widget.view.MyWebView;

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
        url = intent.getStringExtra("url");
        LogUtil.debug("" + url);
        description = intent.getStringExtra("descrption");
        content = intent.getStringExtra("content");
        webView = (MyWebView) findViewById(R.id.wv_event);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar_event);
        ProgressWebViewClient client = new ProgressWebViewClient(progressBar) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.debug("shouldOverrideUrlLoading：" + url);
                // Links the page cannot handle itself are handed to an outside app
                if (url.contains("") || url.contains("")) {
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
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "请选择打开方式"));
        } else {
            ToastUtil.show("");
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
                LogUtil.trace();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void share() {
        ShareUtil.share(activity, ShareType.EVENT_DETAIL.getValue(), content, description, url);
    }
}
