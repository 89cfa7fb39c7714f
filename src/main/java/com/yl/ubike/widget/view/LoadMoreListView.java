/*
 * Extends ListView with scroll-to-end paging and one footer that shows either loading or finished
 * text. Each constructor installs a scroll listener. The listener records the latest positions
 * from onScroll and, on each scroll-state change, calls the public loadMoreListener when the list
 * is idle with its last item in view. The caller then shows the footer with showLoading, switches
 * it to showFinished when no pages remain, and hides it with hideLoading.
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.ubike.R;

public class LoadMoreListView extends ListView {

    /**
     * Footer created by the first showLoading or showFinished call and reused after that, so
     * addFooterView runs once.
     */
    private View loadingView;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreListView(Context context) {
        super(context);
        initListener();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListener();
    }

    private void initListener() {
        this.setOnScrollListener(new OnScrollListener() {
            private int firstVisibleItem;
            private int visibleItemCount;
            private int totalItemCount;
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
                checkLoadMore();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
                this.visibleItemCount = visibleItemCount;
                this.totalItemCount = totalItemCount;
            }

            // Asks for more items once the list is idle and scrolled to its end.
            private void checkLoadMore() {
                // The last item is in view when every item from the first visible one to the end
                // fits on screen: with 20 items, first visible 12 and 8 visible, 20 - 12 == 8
                // holds. All counts start at zero, so an idle state before any onScroll also
                // passes this check.
                if (totalItemCount - firstVisibleItem == visibleItemCount
                        && scrollState == SCROLL_STATE_IDLE && loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.list_loading_view,
                    null);
            addFooterView(loadingView);
        }

        TextView textView = loadingView.findViewById(R.id.text_loading);
        textView.setText(getResources().getString(R.string.load_more_loading_text));
        loadingView.setVisibility(VISIBLE);
    }

    public void showFinished() {
        if (loadingView == null) {
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.list_loading_view,
                    null);
            addFooterView(loadingView);
        }

        TextView textView = loadingView.findViewById(R.id.text_loading);
        textView.setText(getResources().getString(R.string.load_more_finish_text));
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * Needs an earlier showLoading or showFinished call, because loadingView is read without a
     * null check.
     */
    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    /**
     * Set directly by callers; while it is null, reaching the end does nothing.
     */
    public OnLoadMoreListener loadMoreListener;
}
