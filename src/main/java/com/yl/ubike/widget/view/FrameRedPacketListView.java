/*
 * Connects a paged red packet record list to its adapter inside a swipe-refresh list frame. This
 * adapter uses a loadListener field and reports through onLoadFinished and onEnd. Construction
 * requests page 1, refresh reloads it, and load-more asks for the next page. onLoadFinished stops
 * the refresh indicator and onEnd shows the finished state.
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.yl.ubike.R;
import com.yl.ubike.analytics.ColorUtils;
import com.yl.ubike.widget.adapter.RedPacketRecordAdapter;

/**
 * 红包列表
 */
public class FrameRedPacketListView extends SwipeRefreshLoadMoreListView
        implements RedPacketRecordAdapter.PageLoadListener, LoadMoreListView.OnLoadMoreListener {

    private LoadMoreListView listView;
    private RedPacketRecordAdapter adapter;

    public FrameRedPacketListView(Context context) {
        super(context);
        initView(context);
    }

    public FrameRedPacketListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // R.id.list has to exist as soon as the superclass constructor returns, since its fields
        // are set immediately.
        LoadMoreListView listView = findViewById(R.id.list);
        listView.loadMoreListener = this;
        this.listView = listView;
        listView.showLoading();
        listView.setDivider(new ColorDrawable(ColorUtils.getColor(R.color.list_divider_transparent)));
        listView.setDividerHeight(0);
        adapter = new RedPacketRecordAdapter(context, listView);
        adapter.loadListener = this;
        listView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        adapter.loadPage(1);
    }

    @Override
    public void onRefresh() {
        // Refreshing shows the loading state and starts over at page 1.
        listView.showLoading();
        loadData();
    }

    @Override
    public void onReload() {
        adapter.loadNextPage();
    }

    @Override
    public void onLoadFinished(boolean loaded) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onEnd() {
        listView.showFinished();
    }
}
