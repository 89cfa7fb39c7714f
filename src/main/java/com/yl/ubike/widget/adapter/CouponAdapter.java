/*
 * Shows the user's coupons, 15 per page. Each row has name, description, expiry date and either an
 * amount in yuan or a discount value, with a colour scheme chosen by coupon type. Paging follows
 * the same path as the other list adapters: loadPage(1) resets the end flag and replaces the rows,
 * and loadNextPage appends. Both share page, loading and reachedEnd with the response callback.
 * When page 1 returns a null list, the list view is hidden and an empty view is put into its
 * parent. A later page that has data removes it and shows the list again.
 */
package com.yl.ubike.widget.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.DateUtil;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.CouponInfo;
import com.yl.ubike.network.data.response.CouponListResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.widget.view.FrameCouponListListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表：分页加载，第一页无数据时显示空视图。
 */
public class CouponAdapter extends BaseAdapter {
    /**
     * Rows per page and the end test. With 15, a reply of 12 rows ends paging.
     */
    public static final int PAGE_SIZE = 15;

    /**
     * onNoMoreData fires when paging ends. onLoaded fires after each reply that carries a success
     * code.
     */
    public interface CouponLoadListener {
        void onNoMoreData();

        void onLoaded(boolean hasNext);
    }

    /**
     * Optional: every call to it is null-checked.
     */
    public CouponLoadListener listener;

    private List<CouponInfo> items;

    private Context context;
    /**
     * Last requested page, 1-based, rolled back by one when that request fails. loadNextPage
     * raises it before asking.
     */
    private int page = 1;
    /**
     * Set by finishLoading and cleared only by loadPage(1).
     */
    private boolean reachedEnd = false;
    /**
     * Keeps loadNextPage from starting a request while one is pending.
     */
    private boolean loading = false;
    private ApiRequests api = new ApiRequests();

    /**
     * Its parent must be a ViewGroup, because the empty view is added to and removed from that
     * parent.
     */
    private FrameCouponListListView listView;

    /**
     * Null until page 1 first returns a null list. It stays set after being removed, so every
     * later page with data asks the parent to remove it again and makes the list visible.
     */
    private View emptyView;

    /**
     * Pull-to-refresh is turned off on the list. No click listener is bound.
     */
    public CouponAdapter(Context context, FrameCouponListListView listView) {
        super();
        this.context = context;
        this.listView = listView;
        this.listView.setRefreshEnabled(false);
    }


    /**
     * Keeps the reference without copying or notifying.
     */
    public void setItems(List<CouponInfo> items) {
        this.items = items;
    }

    /**
     * Adopts the new list when nothing, or an empty list, is held; otherwise appends to the held
     * list.
     */
    public void appendItems(List<CouponInfo> items) {
        if (this.items != null && this.items.size() > 0) {
            this.items.addAll(items);
        } else {
            setItems(items);
        }
    }

    /**
     * p is the 1-based page number. Page 1 reopens paging after an earlier end.
     */
    public void loadPage(final int p) {
        if (1 == p) {
            reachedEnd = false;
        }

        page = p;
        loading = true;

        api.fetchCouponList(p, PAGE_SIZE, null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                loading = false;
                if (ResultStatus.SUCCESS != status || !data.isSuccessCode()) {
                    // A failed page is asked for again by the next loadNextPage.
                    page = p - 1;
                }
                if (ResultStatus.SUCCESS == status) {
                    if (data.isSuccessCode()) {
                        if (data instanceof CouponListResponseData) {
                            CouponListResponseData result = (CouponListResponseData) data;

                            // Page 1 replaces the rows; any later page appends.
                            boolean isRefresh = (1 == p);
                            if (result.obj.data != null) {
                                // A fresh list owned by the adapter, so appendItems can add to it.
                                List<CouponInfo> array = new ArrayList<>();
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

                                // A short page means there are no more coupons.
                                if (array.size() < PAGE_SIZE) {
                                    finishLoading();
                                }

                                // An empty view was shown before, so it is swapped back out for
                                // the list now that rows exist.
                                if (emptyView != null) {
                                    listView.setVisibility(View.VISIBLE);
                                    ((ViewGroup) listView.getParent()).removeView(emptyView);
                                }
                            } else {
                                // The empty view appears when page 1 returns a null list; the
                                // coupons of an earlier load and an empty view shown before are
                                // dropped. A non-null but empty list on page 1 shows an empty list
                                // instead. This branch does not end paging.
                                if (p == 1) {
                                    // 没有任何优惠券：隐藏列表，显示空视图
                                    setItems(null);
                                    // Clears any rows from an earlier load so the hidden list has
                                    // nothing in it.
                                    notifyDataSetChanged();
                                    ViewGroup parent = (ViewGroup) listView.getParent();
                                    // The previous empty view is removed before a new one is
                                    // inflated, so repeated empty first pages leave only one in
                                    // the parent.
                                    parent.removeView(emptyView);
                                    // Inflated with no root, so its size comes only from the
                                    // MATCH_PARENT params given to addView.
                                    emptyView = LayoutInflater.from(context).inflate(R.layout.empty_coupon_list, null);

                                    listView.setVisibility(View.GONE);
                                    // Inserted at child index 2, so the parent must already have
                                    // at least two children.
                                    parent.addView(emptyView, 2, new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                } else {
                                    // A null list on a later page just ends paging.
                                    finishLoading();
                                }
                            }
                        }

                        if (null != listener)
                            listener.onLoaded(true);
                    } else {
                        ToastUtils.show(data.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null.
        return (items != null && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CouponViewHolder holder;

        // Views are looked up once per inflated row and reused from the tag afterwards.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon_list, parent, false);

            holder = new CouponViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_coupon_name);
            holder.summaryView = convertView.findViewById(R.id.tv_coupon_summary);
            holder.benefitView = convertView.findViewById(R.id.tv_coupon_benefit);
            holder.unitView = convertView.findViewById(R.id.tv_coupon_unit);
            holder.dateView = convertView.findViewById(R.id.tv_coupon_date);
            holder.backgroundView = convertView.findViewById(R.id.rl_coupon_list);

            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }

        // Relies on items being non-null, which holds whenever getCount has reported rows.
        CouponInfo item = items.get(position);

        holder.nameView.setText(item.title);
        holder.summaryView.setText(item.description);
        // stopTime is formatted by DateUtil.formatDate with the pattern yyyy.MM.dd, after a
        // validity prefix.
        holder.dateView.setText("有效期至 " + DateUtil.formatDate(item.stopTime, "yyyy.MM.dd"));

        // Type 1 shows amount with the yuan unit in green. Any other type, say 2, shows discount
        // with the discount unit in orange. Every branch sets all four fields, so a recycled row
        // keeps nothing from its previous coupon.
        if (1 == item.couponType) {
            holder.unitView.setText("元");
            holder.benefitView.setText(String.valueOf(item.amount));
            holder.benefitView.setTextColor(ContextCompat.getColor(context, R.color.btn_normal));
            holder.backgroundView.setBackgroundResource(R.mipmap.ic_coupon_bg_green);
        } else {
            holder.unitView.setText("折");
            holder.benefitView.setText(String.valueOf(item.discount));
            holder.benefitView.setTextColor(ContextCompat.getColor(context, R.color.free_deposit_tip_orange));
            holder.backgroundView.setBackgroundResource(R.mipmap.ic_coupon_bg_orange);
        }
        return convertView;
    }

    /**
     * Holds a row's text views and background view, stored as the row's tag.
     */
    private class CouponViewHolder {
        private TextView nameView;
        private TextView summaryView;
        private TextView benefitView;
        private TextView unitView;
        private TextView dateView;

        private View backgroundView;
    }

    /**
     * Stops paging and tells the listener, if one is set.
     */
    private void finishLoading() {
        reachedEnd = true;
        if (null != listener)
            listener.onNoMoreData();
    }

    /**
     * Pre-increments page, so after loadPage(1) this call asks for page 2.
     */
    public void loadNextPage() {
        if (reachedEnd || loading) {
            return;
        }
        loadPage(++page);
    }

}
