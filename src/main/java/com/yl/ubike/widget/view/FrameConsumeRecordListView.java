/*
 * Paged record list with pull-to-refresh: on construction it wires the inner LoadMoreListView and
 * a RecordListAdapter to call back into this view, then requests page 1. A refresh reloads page 1,
 * a load-more asks the adapter for the next page, and adapter callbacks either stop the refresh
 * spinner or mark the list finished.
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.yl.ubike.R;
import com.yl.ubike.analytics.ColorUtils;
import com.yl.ubike.widget.adapter.RecordListAdapter;

public class FrameConsumeRecordListView extends SwipeRefreshLoadMoreListView implements RecordListAdapter.Callback, LoadMoreListView.OnLoadMoreListener {
	private LoadMoreListView listView;
	private RecordListAdapter adapter;

	public FrameConsumeRecordListView(Context context) {
		super(context);
		initView(context);
	}

	public FrameConsumeRecordListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The list must already be in this view's hierarchy, which only the superclass constructor
		// can have done here, or the next line fails on null.
		LoadMoreListView listView = findViewById(R.id.list);
		listView.loadMoreListener = this;
		this.listView = listView;
		listView.showLoading();
		listView.setDivider(new ColorDrawable(ColorUtils.getColor(R.color.list_divider_transparent)));
		listView.setDividerHeight(0);
		adapter = new RecordListAdapter(context, listView);
		adapter.callback = this;
		listView.setAdapter(adapter);
		loadFirstPage();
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
		adapter.loadNextPage();
	}

	@Override
	public void onRefreshFinished(boolean succ) {
		// The succ flag is not read, so the spinner stops whenever it is still showing, on success
		// and failure alike.
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onLoadFinished() {
		listView.showFinished();
	}
}
