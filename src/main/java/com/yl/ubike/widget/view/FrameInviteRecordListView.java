/*
 * A pull-to-refresh list of invite records whose paging runs through InviteRecordAdapter. Building
 * the view makes it the inner list's load-more listener, adds a hidden header, attaches the
 * adapter with this view as its callback, and at once asks for page 1. A refresh reloads page 1,
 * and reaching the end calls adapter.loadMore. The overridden stopRefreshing and onLoadFinished
 * clear the spinner and mark the list finished.
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.ColorUtils;
import com.yl.ubike.widget.adapter.InviteRecordAdapter;

public class FrameInviteRecordListView extends SwipeRefreshLoadMoreListView implements InviteRecordAdapter.RecordCallback, LoadMoreListView.OnLoadMoreListener {
    private TextView emptyTextView;
    private LoadMoreListView listView;
    private InviteRecordAdapter adapter;
    private View headerView;

    public FrameInviteRecordListView(Context context) {
        super(context);
        init(context);
    }

    public FrameInviteRecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView getListView() {
        return listView;
    }

    /**
     * Runs after super(), so the child with id list must already be inside this view. Otherwise lv
     * is null and the next line throws.
     */
    private void init(Context context) {
        LoadMoreListView lv = findViewById(R.id.list);
        lv.loadMoreListener = this;
        listView = lv;
        lv.showLoading();
        lv.setDivider(new ColorDrawable(ColorUtils.getColor(R.color.list_divider_transparent)));
        lv.setDividerHeight(0);

        // Inflated with no parent and kept GONE until showHeader is called.
        headerView = LayoutInflater.from(context).inflate(R.layout.header_invite_record, null);
        lv.setHeaderDividersEnabled(false);
        lv.setDivider(ContextCompat.getDrawable(context, R.color.red_paper_text));
        lv.setDividerHeight(0);
        lv.addHeaderView(headerView);
        headerView.setVisibility(GONE);

        // This view goes to the adapter both as a constructor argument and as recordCallback.
        adapter = new InviteRecordAdapter(context, this);
        adapter.recordCallback = this;
        lv.setAdapter(adapter);
        loadFirstPage();
    }

    public void showHeader(){
        headerView.setVisibility(VISIBLE);
    }
    private void loadFirstPage() {
        adapter.loadPage(1);
    }

    @Override
    public void onRefresh() {
        listView.showLoading();
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        adapter.loadMore();
    }

    /**
     * isSuccess is not used. The spinner is stopped only if it is running.
     */
    @Override
    public void stopRefreshing(boolean isSuccess) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Switches the list footer from loading to finished.
     */
    @Override
    public void onLoadFinished() {
        listView.showFinished();
    }

}
