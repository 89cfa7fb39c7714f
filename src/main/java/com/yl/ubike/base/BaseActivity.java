/*
 * Gives every screen the same setup. onCreate tints the status bar and stores the activity as
 * context, and each setContentView then finds the layout's toolbar and title view and wires them
 * up. The title follows setTitle through onTitleChanged, and the up arrow finishes the screen. A
 * single loading dialog is tracked so that showLoading and hideLoading pair up and onDestroy can
 * close one that was left open.
 */
package com.yl.ubike.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.yl.ubike.R;

/**
 * Base of the app's screens: installs the layout's support Toolbar (R.id.tb_toolbar) as the
 * action bar, mirrors the title into R.id.tv_toolbar_title, and holds a loading dialog.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Both context and activity are this activity, set in onCreate; they are null before onCreate
     * runs.
     */
    protected Context context;
    protected Activity activity;
    protected Toolbar toolbar;
    protected TextView titleView;

    /**
     * Null whenever no dialog is showing; hideLoading resets it so the next showLoading creates a
     * new one.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The lookup has to follow inflation, so it runs after every setContentView; a layout
        // without these ids just leaves the fields null.
        setupToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.tb_toolbar);
        titleView = findViewById(R.id.tv_toolbar_title);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // getSupportActionBar is non-null here because setSupportActionBar was just given a
            // toolbar; the built-in title is hidden so that only the custom title view shows text.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (titleView != null) {
            // Shows the activity label, or any title that was set before the layout existed.
            titleView.setText(getTitle());
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            // titleView is null until setContentView runs; in that case setupToolbar picks the
            // title up later.
            titleView.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow enabled in setupToolbar only closes this screen rather than navigating
            // to a parent screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Lets the screen's own background show under the status bar. */
    protected void disableStatusBarTint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** Shows the loading dialog; a second call while it shows does nothing. */
    public void showLoading() {
        if (loadingDialog == null) {
            // Indeterminate and not cancelable, so the back key cannot dismiss it and only
            // hideLoading closes it.
            loadingDialog = ProgressDialog.show(this, "",
                    getString(R.string.network_loading_text), true, false);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before the activity goes away avoids a leaked-window error.
        hideLoading();
        super.onDestroy();
    }
}
