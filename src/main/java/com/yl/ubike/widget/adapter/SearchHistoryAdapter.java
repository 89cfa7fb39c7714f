/*
 * Shows saved place search records as rows with a name and an address, backed by the constructor's
 * list without copying it. getView reuses recycled rows through a holder kept in the row's tag. It
 * also stores each row's record as the tag of its container layout, so code holding that layout
 * can read the record back. A null list counts as zero rows.
 */
package com.yl.ubike.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.cache.PoiSearchRecord;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private List<PoiSearchRecord> items = new ArrayList<>();
    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context context, List<PoiSearchRecord> list) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.items = list;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        // Only the null list is checked; a position outside the list's range goes straight to get.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder itemHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_history, null);
            itemHolder = new ViewHolder();

            itemHolder.addressView = convertView.findViewById(R.id.tv_search_his_result_address);
            itemHolder.nameView = convertView.findViewById(R.id.tv_search_his_result_name);
            itemHolder.container = convertView.findViewById(R.id.ll_search_his_item);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }
        // This runs on every bind, not only after inflation, because a recycled row may have shown
        // another record.
        itemHolder.container.setTag(items.get(position));
        itemHolder.nameView.setText(items.get(position).name);
        itemHolder.addressView.setText(items.get(position).address);

        return convertView;
    }

    /**
     * Keeps the row's child views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        private TextView nameView;
        private TextView addressView;
        private LinearLayout container;
    }
}
