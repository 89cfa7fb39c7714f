/*
 * Shows the user's consume detail records, fetched from ApiRequests one page at a time, with
 * amount, record type, pay channel and date on each row. loadPage(1) clears the end flag and
 * replaces the rows. loadNextPage raises page and appends the next page, but does nothing while a
 * request is in flight or after the end was reached. The response callback clears loading and
 * rolls page back on failure. It calls finishLoading when a page is short or null, and
 * finishLoading tells the listener through onNoMoreData.
 */
package com.yl.ubike.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.enums.FundRecordType;
import com.yl.ubike.enums.WalletType;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.DetailDataInfo;
import com.yl.ubike.network.data.response.FetchConsumeDetailListResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.widget.view.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 明细列表：分页加载，第一页替换数据，后续页追加。
 */
public class ConsumeDetailAdapter extends BaseAdapter {

    /**
     * Rows asked for per page, and also the end test. With 10, a reply of 7 rows ends paging. A
     * reply of exactly 10 leaves paging open, and the next page may then come back empty and end
     * it.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Called from the load callback: onNoMoreData when paging ends, and onLoaded after each reply
     * that carries a success code.
     */
    public interface DetailLoadListener {
        void onNoMoreData();

        void onLoaded(boolean hasNext);
    }

    /**
     * Optional: each use is null-checked, so it can be set before or after loading starts.
     */
    public DetailLoadListener listener;

    private List<DetailDataInfo> items;

    private Context context;
    /**
     * Page number of the last request, starting at 1, set back by one when that request fails.
     * loadNextPage raises it before asking, so after loadPage(1) the next call fetches page 2.
     */
    private int page = 1;
    /**
     * Set only by finishLoading and cleared only by loadPage(1). While it is true, loadNextPage
     * returns at once.
     */
    private boolean reachedEnd = false;
    /**
     * True from the start of loadPage until its callback runs, so loadNextPage cannot start a
     * second request on top of one still pending.
     */
    private boolean loading = false;
    private ApiRequests api = new ApiRequests();

    private LoadMoreListView listView;

    /**
     * The list view must be non-null, because its click listener is bound here at construction.
     */
    public ConsumeDetailAdapter(Context context, LoadMoreListView listView) {
        super();
        this.context = context;
        this.listView = listView;

        bindListeners();
    }


    /**
     * Keeps the given list reference rather than a copy, so later appendItems calls add into that
     * same list. It does not notify the view.
     */
    public void setItems(List<DetailDataInfo> items) {
        this.items = items;
    }

    /**
     * If nothing is held yet, or the held list is empty, the new list is adopted as is. Otherwise
     * its rows are added to the end of the held list.
     */
    public void appendItems(List<DetailDataInfo> items) {
        if (this.items != null && this.items.size() > 0) {
            this.items.addAll(items);
        } else {
            setItems(items);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * p is the 1-based page number. Asking for page 1 reopens paging even after an earlier end.
     */
    public void loadPage(final int p) {
        if (1 == p) {
            reachedEnd = false;
        }

        // Recorded before the request, so the rollback in the callback and the next loadNextPage
        // both count from this page.
        page = p;
        loading = true;

        api.fetchConsumeDetailList(p, PAGE_SIZE, null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                loading = false;
                if (ResultStatus.SUCCESS != status || !data.isSuccessCode()) {
                    // A failed page is asked for again by the next loadNextPage.
                    page = p - 1;
                }
                if (ResultStatus.SUCCESS == status) {
                    if (data.isSuccessCode()) {
                        if (data instanceof FetchConsumeDetailListResponseData) {
                            FetchConsumeDetailListResponseData result = (FetchConsumeDetailListResponseData) data;

                            // Page 1 replaces the rows; any later page appends.
                            boolean isRefresh = (1 == p);
                            if (result.obj.data != null) {
                                // Copied into a fresh ArrayList, so the adapter owns a list that
                                // appendItems can grow.
                                List<DetailDataInfo> array = new ArrayList<>();
                                int length = result.obj.data.size();
                                for (int i = 0; i < length; i++) {
                                    array.add(result.obj.data.get(i));
                                }

                                if (isRefresh) {
                                    setItems(array);
                                } else {
                                    appendItems(array);
                                }

                                notifyDataSetChanged();

                                // A short page means the server has no more rows, e.g. 4 rows with
                                // PAGE_SIZE 10.
                                if (array.size() < PAGE_SIZE) {
                                    finishLoading();
                                }
                            } else {
                                // A null list also ends paging, and a toast is shown.
                                ToastUtils.show("已无更多数据！");
                                finishLoading();
                            }

                        }

                        // Reached for any success code, even if the response is not of the
                        // expected type. hasNext is always true here; the end of data is signalled
                        // through onNoMoreData instead.
                        if (null != listener)
                            listener.onLoaded(true);
                    } else {
                        // With a server error code, only the server's message is shown; the
                        // listener is not called. With a non-success status, nothing is shown at
                        // all.
                        ToastUtils.show(data.getMsg());
                    }
                }
            }
        });
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem gives null for a position past the held rows, and the handler then
                // returns early.
                DetailDataInfo item = (DetailDataInfo) getItem(position);

                if (item == null) {
                    return;
                }
            }
        });
    }

    private void markEventRead(int id) {
        new ApiRequests().markEventRead(id, 0, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
            }
        });
    }

    /**
     * @see android.widget.BaseAdapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list counts as zero rows, so nothing is shown before the first page arrives.
        return (items != null) ? items.size() : 0;
    }

    /**
     * @see android.widget.BaseAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return (items != null && position < items.size()) ? items.get(position) : null;
    }

    /**
     * @see android.widget.BaseAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Relies on items being non-null, which holds whenever getCount has reported rows.
        final DetailDataInfo item = items.get(position);
        DetailViewHolder holder;
        // Child views are looked up only when a row is first inflated. Recycled rows take their
        // holder back from the tag.
        if (convertView == null) {
            holder = new DetailViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_detail, parent, false);

            holder.dateView = convertView.findViewById(R.id.tv_detail_date);
            holder.descriptionView = convertView.findViewById(R.id.tv_detail_description);
            holder.amountView = convertView.findViewById(R.id.tv_detail_num);
            holder.payChannelView = convertView.findViewById(R.id.tv_detail_pay_channel);

            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }
        // StringUtils.formatAmount is given 2 as its second argument, and the yuan unit is added
        // after the result.
        holder.amountView.setText(StringUtils.formatAmount(item.amount, 2) +" 元");
        // The numeric type and pay channel codes are turned into text through each enum's
        // fromCode.
        holder.descriptionView.setText(FundRecordType.fromCode(item.type).getDescription());
        holder.payChannelView.setText(WalletType.fromCode(item.payChannel).getDescription());

        // createTime is read as epoch milliseconds. Only the calendar day is shown, formatted in
        // the device's default time zone.
        Date date = new Date(item.createTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        holder.dateView.setText(dateFormat.format(date));

        return convertView;
    }

    /**
     * Holds a row's four text views and is stored as the row view's tag.
     */
    private class DetailViewHolder {
        private TextView dateView;
        private TextView descriptionView;
        private TextView amountView;
        private TextView payChannelView;

    }

    /**
     * Stops paging until the next loadPage(1) and notifies the listener if one is set.
     */
    private void finishLoading() {
        reachedEnd = true;

        if (null != listener)
            listener.onNoMoreData();
    }

    /**
     * Example: after loadPage(1), page is 1, so this call asks for page 2. If page 2 fails, page
     * goes back to 1 and the next call asks for page 2 again.
     */
    public void loadNextPage() {
        if (reachedEnd || loading) {
            return;
        }

        loadPage(++page);
    }

}
