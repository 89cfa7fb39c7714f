/*
 * Connects the device list to its adapter inside a swipe-refresh list frame. Unlike the paged
 * lists, it loads through loadDevices, and its load-more callback calls the adapter's onRefresh
 * instead of asking for a next page. Rows are separated by visible dividers in the page background
 * colour. The adapter's callbacks stop the refresh indicator or show the finished state.
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.yl.ubike.R;
import com.yl.ubike.widget.adapter.DeviceAdapter;

public class FrameDeviceListView extends SwipeRefreshLoadMoreListView
        implements DeviceAdapter.DeviceLoadListener, LoadMoreListView.OnLoadMoreListener {

    private LoadMoreListView listView;
    private DeviceAdapter adapter;

    public FrameDeviceListView(Context context) {
        super(context);
        initView(context);
    }

    public FrameDeviceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LoadMoreListView listView = findViewById(R.id.list);
        listView.loadMoreListener = this;
        this.listView = listView;
        listView.showLoading();

        // Here the dividers are visible: they are page_bg coloured and length6 tall, unlike the
        // zero-height dividers of the other list frames.
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.page_bg)));
        listView.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.length6));
        adapter = new DeviceAdapter(context, this);
        adapter.listener = this;
        listView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        adapter.loadDevices();
    }

    @Override
    public void onRefresh() {
        listView.showLoading();
        loadData();
    }

    @Override
    public void onReload() {
        // Load-more here calls the adapter's onRefresh rather than a next-page request.
        adapter.onRefresh();
    }

    @Override
    public void onLoaded(boolean loaded) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onNoMoreData() {
        listView.showFinished();
    }
}
