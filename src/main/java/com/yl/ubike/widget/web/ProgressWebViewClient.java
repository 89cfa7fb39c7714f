/*
 * Shows the given progress bar as soon as the client is built and hides it when a page finishes
 * loading; nothing here shows it again for later loads.
 */
package com.yl.ubike.widget.web;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class ProgressWebViewClient extends WebViewClient {

    private ProgressBar progressBar;

    /**
     * webClient
     *
     * @param webProgressBar 进度条
     */
    public ProgressWebViewClient(ProgressBar webProgressBar) {
        this.progressBar = webProgressBar;
        webProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
    }
}
