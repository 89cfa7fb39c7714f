/*
 * Inflates its layout into itself and registers itself as the SwipeRefreshLayout's refresh
 * listener, so subclasses only supply onRefresh and, if they page, onReload. Both constructors run
 * the same setup, so the refresh layout is ready whether the view is built in code or from XML.
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.yl.ubike.R;

/**
 * Base of the Frame*ListView lists: a SwipeRefreshLayout around a LoadMoreListView with id list.
 * A pull calls onRefresh; the list's load-more callback lands in onLoadMore, which by default
 * asks onReload for the next page.
 */
public abstract class SwipeRefreshLoadMoreListView extends FrameLayout
        implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout swipeRefreshLayout;

    public SwipeRefreshLoadMoreListView(Context context) {
        super(context);
        initLayout(context);
    }

    public SwipeRefreshLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.swipe_refresh_load_more_list, this);
        swipeRefreshLayout = findViewById(R.id.srl_list);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    public void setRefreshEnabled(boolean enabled) {
        // Disabling it stops the pull gesture from starting a refresh; the list itself still
        // works.
        swipeRefreshLayout.setEnabled(enabled);
    }

    @Override
    public abstract void onRefresh();

    /** Loads the page after the last one; lists that page override it. */
    public void onReload() {
    }

    public void onLoadMore() {
        // Load-more and reload go through this one method, so a subclass that overrides onReload
        // handles both.
        onReload();
    }
}
