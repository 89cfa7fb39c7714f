/*
 * Switches on DOM storage at construction; only the two-argument constructor exists, which is the
 * one layout inflation calls.
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view: DOM storage on, so the app's pages keep their state.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setDomStorageEnabled(true);
    }
}
