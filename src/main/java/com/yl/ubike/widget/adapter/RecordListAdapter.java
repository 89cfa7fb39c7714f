/*
 * Feeds a list view with balance records fetched page by page from ApiRequests, turning each
 * ConsumeRecordInfo into a ConsumeRecordItemData row. loadPage sets the page and a loading flag.
 * Its callback replaces or appends rows and ends paging on a short page, a missing list or the
 * server's totalPage. loadNextPage asks for the next page only while neither flag blocks it. Every
 * answer goes to callback through onRefreshFinished, and the end of paging through onLoadFinished.
 */
package com.yl.ubike.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.DateUtil;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.ConsumeRecordInfo;
import com.yl.ubike.network.data.response.FetchConsumeRecordListResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.widget.consume.ConsumeRecordItemData;
import com.yl.ubike.widget.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额记录列表：分页加载，第一页替换数据，后续页追加，到 totalPage 为止。
 */
public class RecordListAdapter extends BaseAdapter {

    /**
     * Rows asked for per page; an answer with fewer rows than this ends paging.
     */
    public static final int PAGE_SIZE = 10;

    public interface Callback {
        void onRefreshFinished(boolean succ);

        void onLoadFinished();
    }

    public Callback callback;

    private Context context;
    private List<ConsumeRecordItemData> items = new ArrayList<>();
    /**
     * The last page asked for. loadNextPage raises it before asking, and a failed answer lowers it
     * again.
     */
    private int page = 1;
    private boolean reachedEnd = false;
    /**
     * Set while a request is out, so loadNextPage does not send a second one.
     */
    private boolean loading = false;
    private ApiRequests api = new ApiRequests();

    public RecordListAdapter(Context context, LoadMoreListView listView) {
        this.context = context;
    }

    /**
     * Page 1 is a refresh and replaces the rows; later pages are appended. Paging ends at the
     * server's totalPage or at a short page.
     */
    public void loadPage(final int p) {
        if (1 == p) {
            // Only a refresh reopens paging once the end was reached.
            reachedEnd = false;
        }
        page = p;
        loading = true;

        api.fetchConsumeRecordList(p, PAGE_SIZE, null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                loading = false;
                boolean succ = ResultStatus.SUCCESS == status && data.isSuccessCode()
                        && data instanceof FetchConsumeRecordListResponseData;
                if (!succ) {
                    // A failed page is asked for again by the next loadNextPage.
                    page = p - 1;
                }
                if (succ) {
                    FetchConsumeRecordListResponseData result = (FetchConsumeRecordListResponseData) data;
                    // The records sit inside result.obj.data; a missing obj counts as no records
                    // and ends paging below.
                    List<ConsumeRecordInfo> records = result.obj != null ? result.obj.data : null;
                    if (1 == p) {
                        // Rows are cleared only when page 1 answers successfully, so a failed
                        // refresh leaves the old rows in place.
                        items.clear();
                    }
                    if (records != null) {
                        for (ConsumeRecordInfo record : records) {
                            items.add(toItem(record));
                        }
                    }
                    notifyDataSetChanged();
                    // For example, with totalPage 3, page 3 ends paging even with a full 10 rows,
                    // and a page of 6 rows ends it at any page.
                    if (records == null || records.size() < PAGE_SIZE
                            || (result.obj != null && p >= result.obj.totalPage)) {
                        finishLoading();
                    }
                } else if (ResultStatus.SUCCESS == status) {
                    ToastUtils.show(data.getMsg());
                }
                if (null != callback) {
                    callback.onRefreshFinished(succ);
                }
            }
        });
    }

    public void loadNextPage() {
        if (reachedEnd || loading) {
            return;
        }
        loadPage(++page);
    }

    private void finishLoading() {
        reachedEnd = true;
        if (null != callback) {
            callback.onLoadFinished();
        }
    }

    /**
     * Copies the type, time, amount, balance after the change and order id into the row object
     * that getView reads.
     */
    private static ConsumeRecordItemData toItem(ConsumeRecordInfo record) {
        ConsumeRecordItemData item = new ConsumeRecordItemData();
        item.consumeRecordType = record.getConsumeRecordType();
        item.time = record.createTime;
        item.price = record.amount;
        item.balance = record.balanceAfter;
        item.orderId = record.orderId;
        return item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of throwing.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_consume_record, parent, false);
            holder = new ViewHolder();
            holder.typeView = convertView.findViewById(R.id.tv_record_type);
            holder.timeView = convertView.findViewById(R.id.tv_record_time);
            holder.priceView = convertView.findViewById(R.id.tv_record_price);
            holder.balanceView = convertView.findViewById(R.id.tv_record_balance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConsumeRecordItemData item = items.get(position);
        holder.typeView.setText(item.consumeRecordType.getDescription());
        holder.timeView.setText(DateUtil.formatDateTime(item.time));
        // formatAmount is called with 2 for both price and balance, and the unit 元 is added after
        // the number.
        holder.priceView.setText(StringUtils.formatAmount(item.price, 2) + " 元");
        holder.balanceView.setText("余额 " + StringUtils.formatAmount(item.balance, 2) + " 元");
        return convertView;
    }

    private class ViewHolder {
        private TextView typeView;
        private TextView timeView;
        private TextView priceView;
        private TextView balanceView;
    }
}
