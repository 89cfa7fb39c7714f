/*
 * Lists the user's red packet records and loads them from the server a page at a time. loadPage
 * asks for up to PAGE_SIZE records after a cursor, which is the id of the last loaded record. It
 * then replaces the list for page 1 or appends to it otherwise, and refreshes the list view.
 * loadPage, its callback and loadNextPage share the page, loading and noMore fields: loading
 * blocks overlapping next-page requests, and noMore stops paging once a short or empty page
 * arrives. An optional PageLoadListener hears about finished loads and the end of the data.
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
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.RedPacketRecordInfo;
import com.yl.ubike.network.data.response.RedPacketRecordResponse;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.widget.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class RedPacketRecordAdapter extends BaseAdapter {
    private Context context;
    private List<RedPacketRecordInfo> records;
    /**
     * Counts pages only on this side, because the server is queried by cursor and not by page
     * number.
     */
    private int page = 1;
    private boolean noMore = false;
    private boolean loading = false;
    private final static int PAGE_SIZE = 10;
    /**
     * Callers assign this directly. It may stay null, and each use checks for that.
     */
    public PageLoadListener loadListener;

    public RedPacketRecordAdapter(Context context, LoadMoreListView listView) {
        this.context = context;
    }

    public void setRecords(List<RedPacketRecordInfo> records) {
        this.records = records;
    }

    /**
     * A null or empty current list is replaced by the new one instead of being added to.
     */
    public void appendRecords(List<RedPacketRecordInfo> records) {

        if (this.records != null && this.records.size() > 0) {
            this.records.addAll(records);
        } else {
            setRecords(records);
        }
    }

    /**
     * Calling this directly, for example with 1 to reload, skips the loading check that
     * loadNextPage makes.
     */
    public void loadPage(final int targetPage) {
        if (1 == targetPage) {
            noMore = false;
        }
        page = targetPage;
        loading = true;

        String nextId = "";
        // Every page after the first needs at least one loaded record. When page 1 returned ten
        // records, page 2 uses the tenth record's id as its cursor.
        if (targetPage != 1) {
            nextId = records.get(records.size() - 1).id;
        }
        ApiRequests.fetchMyRedPacketRecord(nextId, PAGE_SIZE, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData responseData) {
                loading = false;
                // Short-circuiting means responseData is not touched when the status is not
                // SUCCESS. If page 3 fails, page drops back to 2, so the following loadNextPage
                // increments it to 3 again.
                if (ResultStatus.SUCCESS != status || !responseData.isSuccessCode()) {
                    // A failed page is asked for again by the next loadNextPage.
                    page = targetPage - 1;
                }
                if (ResultStatus.SUCCESS == status) {
                    if (responseData.isSuccessCode()) {
                        if (responseData instanceof RedPacketRecordResponse) {
                            boolean firstPage = (1 == targetPage);
                            RedPacketRecordResponse response = (RedPacketRecordResponse) responseData;
                            if (response.obj.data != null) {
                                // The server's entries are copied into a new list. On page 1 that
                                // list becomes the adapter's own, and later pages are added to it.
                                List<RedPacketRecordInfo> records = new ArrayList<>();
                                final int length = response.obj.data.size();
                                for (int i = 0; i < length; i++) {
                                    records.add(response.obj.data.get(i));
                                }
                                if (firstPage) {
                                    setRecords(records);
                                } else {
                                    appendRecords(records);
                                }
                                notifyDataSetChanged();
                                // A short page, such as 7 records against a PAGE_SIZE of 10, is
                                // taken as the last one.
                                if (length < PAGE_SIZE) {
                                    markNoMore();
                                }
                            } else {
                                // A missing data list shows a no-more-data toast and ends paging.
                                ToastUtils.show("已无更多数据！");
                                markNoMore();
                            }
                        }

                        // The listener is reached only on a success code and is always passed
                        // true. Error codes and transport failures never call it.
                        if (loadListener != null)
                            loadListener.onLoadFinished(true);
                    } else {
                        // An error code shows the server's message. A failed transport status
                        // shows nothing.
                        ToastUtils.show(responseData.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return records != null && position < records.size() ? records.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // getView is only called for positions below getCount, so records is non-null here.
        RedPacketRecordInfo record = records.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_red_packet_record, parent, false);
            holder.bikeNumberView = convertView.findViewById(R.id.tv_bike_number);
            holder.dateView = convertView.findViewById(R.id.tv_detail_date);
            holder.amountView = convertView.findViewById(R.id.tv_detail_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bikeNumberView.setText(String.format("单车编号 %1$s" , record.bikeNumber));
        holder.amountView.setText(String.format("%1$s元" , record.amount));
        holder.dateView.setText(DateUtils.formatDate(record.createTime));
        return convertView;
    }

    private class ViewHolder {
        private TextView bikeNumberView;
        private TextView dateView;
        private TextView amountView;
    }


    /**
     * Once this is set, loadNextPage does nothing until loadPage(1) clears the flag.
     */
    private void markNoMore() {
        noMore = true;
        if (loadListener != null)
            loadListener.onEnd();
    }

    public void loadNextPage() {
        // For example, with page at 2 and no request in flight, this asks for page 3.
        if (!noMore && !loading) {
            loadPage(++page);
        }
    }

    public interface PageLoadListener {
        void onLoadFinished(boolean success);

        void onEnd();
    }
}
