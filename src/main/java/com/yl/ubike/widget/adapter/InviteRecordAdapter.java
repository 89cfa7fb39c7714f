/*
 * Feeds a list view with invite records fetched page by page from ApiRequests. loadPage sets the
 * page and a loading flag. Its callback replaces or appends rows, shows the list's header once any
 * row exists, and ends paging on a short page. loadMore asks for the next page only while neither
 * flag blocks it. Every answer, good or bad, goes to recordCallback through stopRefreshing, and
 * the end of paging through onLoadFinished.
 */
package com.yl.ubike.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.DateUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.InviteRecordInfo;
import com.yl.ubike.network.data.response.InviteRecordResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.widget.view.FrameInviteRecordListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请记录列表：分页加载，第一页替换数据，后续页追加；有记录时显示列表头。
 */
public class InviteRecordAdapter extends BaseAdapter {

    /**
     * Rows asked for per page; a page with fewer rows than this is taken as the last one.
     */
    public static final int PAGE_SIZE = 15;

    public interface RecordCallback {
        void stopRefreshing(boolean isSuccess);

        void onLoadFinished();
    }

    /**
     * Optional listener set by the owner; every call to it is null-checked.
     */
    public RecordCallback recordCallback;

    private Context context;
    private FrameInviteRecordListView listView;
    private List<InviteRecordInfo> records = new ArrayList<>();
    /**
     * The last page asked for. loadMore raises it before asking, and a failed answer lowers it
     * again.
     */
    private int page = 1;
    private boolean noMore = false;
    /**
     * True from the request until its answer, so repeated loadMore calls while waiting send
     * nothing.
     */
    private boolean loading = false;
    private ApiRequests api = new ApiRequests();

    public InviteRecordAdapter(Context context, FrameInviteRecordListView listView) {
        this.context = context;
        this.listView = listView;
    }

    /**
     * Page 1 is a refresh and replaces the rows; later pages are appended. A short page ends
     * paging.
     */
    public void loadPage(final int targetPage) {
        if (1 == targetPage) {
            // Only a refresh reopens paging once the end was reached.
            noMore = false;
        }
        page = targetPage;
        loading = true;

        api.fetchInviteRecordList(targetPage, PAGE_SIZE, null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                loading = false;
                // Success needs a transport success, a success code from the server and the
                // expected response type; the cast below depends on that type check.
                boolean success = ResultStatus.SUCCESS == status && data.isSuccessCode()
                        && data instanceof InviteRecordResponseData;
                if (!success) {
                    // A failed page is asked for again by the next loadMore.
                    page = targetPage - 1;
                }
                if (success) {
                    List<InviteRecordInfo> pageRecords = ((InviteRecordResponseData) data).obj;
                    if (1 == targetPage) {
                        // Rows are cleared only when the new first page arrives, so the old rows
                        // stay visible while a refresh runs and remain if it fails.
                        records.clear();
                    }
                    if (pageRecords != null) {
                        records.addAll(pageRecords);
                    }
                    if (!records.isEmpty()) {
                        listView.showHeader();
                    }
                    notifyDataSetChanged();
                    // For example, 15 rows keep paging open, while 7 rows or a missing list mark
                    // the end.
                    if (pageRecords == null || pageRecords.size() < PAGE_SIZE) {
                        markNoMore();
                    }
                } else if (ResultStatus.SUCCESS == status) {
                    ToastUtils.show(data.getMsg());
                }
                if (recordCallback != null) {
                    recordCallback.stopRefreshing(success);
                }
            }
        });
    }

    public void loadMore() {
        if (!noMore && !loading) {
            loadPage(++page);
        }
    }

    private void markNoMore() {
        noMore = true;
        if (recordCallback != null) {
            recordCallback.onLoadFinished();
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of throwing.
        return position < records.size() ? records.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_record, parent, false);
            holder = new ViewHolder();
            holder.phoneView = convertView.findViewById(R.id.tv_invite_phone);
            holder.timeView = convertView.findViewById(R.id.tv_invite_time);
            holder.statusView = convertView.findViewById(R.id.tv_invite_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InviteRecordInfo record = records.get(position);
        holder.phoneView.setText(record.phone);
        holder.timeView.setText(DateUtils.formatDate(record.createTime));
        holder.statusView.setText(record.status);
        return convertView;
    }

    private class ViewHolder {
        private TextView phoneView;
        private TextView timeView;
        private TextView statusView;
    }
}
