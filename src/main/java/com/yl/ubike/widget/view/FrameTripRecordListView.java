/*
 * Shows a paged trip record list under a total-distance header that starts out hidden, inside a
 * swipe-refresh list frame. Construction wires the load-more callback, adds the header, sets up
 * the adapter and requests page 1. A refresh reloads page 1, and load-more asks for the next page.
 * showTotalDistance reveals the header with the distance number enlarged, and the adapter's
 * callbacks stop the refresh indicator or show the finished state.
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.ColorUtils;
import com.yl.ubike.widget.adapter.TripRecordAdapter;

/**
 * 用户行程列表
 */
public class FrameTripRecordListView extends SwipeRefreshLoadMoreListView
        implements TripRecordAdapter.PageLoadListener, LoadMoreListView.OnLoadMoreListener {

    private LoadMoreListView listView;
    private TripRecordAdapter adapter;

    private View headerView;
    private TextView totalDistanceView;

    public FrameTripRecordListView(Context context) {
        super(context);
        initView(context);
    }

    public FrameTripRecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Returns the inner list found in initView.
     */
    public LoadMoreListView getListView() {
        return listView;
    }

    private void initView(Context context) {
        LoadMoreListView listView = findViewById(R.id.list);
        listView.loadMoreListener = this;
        this.listView = listView;
        listView.showLoading();
        listView.setDivider(new ColorDrawable(ColorUtils.getColor(R.color.list_divider_transparent)));
        listView.setDividerHeight(0);

        headerView = LayoutInflater.from(context).inflate(R.layout.header_trip_record, null);
        totalDistanceView = headerView.findViewById(R.id.tv_total_distance);

        listView.setHeaderDividersEnabled(false);
        // This divider replaces the transparent one set just above; with height 0, neither is
        // visible.
        listView.setDivider(ContextCompat.getDrawable(context, R.color.red_paper_text));
        listView.setDividerHeight(0);
        // The header is added before setAdapter, which ListView requires on older Android
        // releases.
        listView.addHeaderView(headerView);
        // The header stays hidden until showTotalDistance runs, but it still takes list position 0, so
        // item positions are shifted by one.
        headerView.setVisibility(GONE);

        adapter = new TripRecordAdapter(context, this);
        adapter.loadListener = this;
        listView.setAdapter(adapter);
        loadData();
    }

    public void showTotalDistance(double distance) {
        headerView.setVisibility(VISIBLE);
        // %1$s prints the double through Double.toString, so 12.5 gives "累计行程：12.5 km"; the span
        // below runs from just after "程：" to before the last two characters, which enlarges "12.5
        // " to 1.5 times its size.
        String text = String.format("累计行程：%1$s km", distance);
        SpannableString styledText = new SpannableString(text);
        styledText.setSpan(new RelativeSizeSpan(1.5f), text.indexOf("程") + 2, text.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        totalDistanceView.setText(styledText);
    }

    private void loadData() {
        adapter.loadPage(1);
    }

    @Override
    public void onRefresh() {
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
