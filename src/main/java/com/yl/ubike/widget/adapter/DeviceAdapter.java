/*
 * Loads every device of the user in one request and shows each with a logo, a name and a last
 * update time, plus a locate button for type 1 devices. The button opens MyDeviceDetailActivity
 * with that device. There is no paging: each reply with a success code first calls finishLoading,
 * then replaces the list. When the returned list is empty, the list view is hidden and an empty
 * view is inserted into its parent. onLoaded follows any reply whose status is SUCCESS.
 */
package com.yl.ubike.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.activity.MyDeviceDetailActivity;
import com.yl.ubike.analytics.DateUtils;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.DeviceInfo;
import com.yl.ubike.network.data.response.MyDeviceListResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.widget.view.FrameDeviceListView;

import java.util.List;

/**
 * 我的设备列表：一次加载全部设备，无设备时显示空视图。
 */
public class DeviceAdapter extends BaseAdapter {

    /**
     * Same shape as the other list adapters' listeners. onNoMoreData fires after each successful
     * load, because all devices arrive at once.
     */
    public interface DeviceLoadListener {
        void onNoMoreData();

        void onLoaded(boolean hasNext);
    }

    /**
     * Optional: each call to it is null-checked.
     */
    public DeviceLoadListener listener;

    /**
     * Replaced as a whole by each successful load; null until then.
     */
    private List<DeviceInfo> items;

    private Context context;

    private FrameDeviceListView listView;

    /**
     * Set only when a successful load returns zero devices.
     */
    private View emptyView;

    /**
     * Pull-to-refresh is turned off on the list. No click listener is bound on the list itself.
     */
    public DeviceAdapter(Context context, FrameDeviceListView listView) {
        super();
        this.context = context;
        this.listView = listView;
        this.listView.setRefreshEnabled(false);
    }

    /**
     * Sends one static request for the whole list, with no page or in-flight flag.
     */
    public void loadDevices() {
        ApiRequests.fetchMyDeviceList(new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                if (ResultStatus.SUCCESS == status) {
                    if (data.isSuccessCode()) {
                        // A reply with a success code is taken to be MyDeviceListResponseData.
                        MyDeviceListResponseData result = (MyDeviceListResponseData) data;
                        // The listener's onNoMoreData fires before items is replaced.
                        finishLoading();
                        // A null obj leaves the current rows as they are. The listener is still
                        // notified.
                        if (result.obj != null) {
                            items = result.obj;
                            notifyDataSetChanged();

                            // Zero devices: the list is hidden and a MATCH_PARENT empty view is
                            // inserted at child index 2, so the parent needs at least two children
                            // already.
                            if (getCount() == 0) {
                                emptyView = LayoutInflater.from(context).inflate(R.layout.empty_common, null);
                                ViewGroup parent = (ViewGroup) listView.getParent();
                                listView.setVisibility(View.GONE);
                                parent.addView(emptyView, 2, new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            }
                        }
                    }

                    // Runs for any SUCCESS status, even one whose code is an error, and always
                    // passes true.
                    if (null != listener) {
                        listener.onLoaded(true);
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
        final DeviceViewHolder holder;

        // Child views are looked up once per inflated row and taken from the tag on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_device_list, parent, false);

            holder = new DeviceViewHolder();
            holder.logoView = convertView.findViewById(R.id.iv_device_logo);
            holder.nameView = convertView.findViewById(R.id.tv_device_name);
            holder.timeView = convertView.findViewById(R.id.tv_device_time);
            holder.locateButton = convertView.findViewById(R.id.btn_device_location);

            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }

        final DeviceInfo device = items.get(position);

        // Type 1 gets the tracker logo, a fixed name and a visible locate button. Any other type
        // gets the unknown logo and name, and no button.
        if (device.deviceType == 1) {
            holder.logoView.setImageResource(R.mipmap.ic_device_tracker);
            holder.nameView.setText("示例智能追踪器");
            holder.locateButton.setVisibility(View.VISIBLE);
        } else {
            holder.logoView.setImageResource(R.mipmap.ic_device_unknown);
            holder.nameView.setText("未知设备");
            holder.locateButton.setVisibility(View.GONE);
        }

        // An updateTime of 0 hides the time line; any other value is formatted with
        // DateUtils.formatTime.
        if (device.updateTime != 0) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText("更新时间：" + DateUtils.formatTime(device.updateTime));
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        // The listener is set again on every bind, so a recycled row opens the device it shows
        // now.
        holder.locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyDeviceDetailActivity.class);
                // Passed as the "info" extra, which compiles only because DeviceInfo is a type
                // putExtra accepts, such as Serializable or Parcelable.
                intent.putExtra("info", device);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds a row's logo, name, time and locate button, stored as the row's tag.
     */
    private class DeviceViewHolder {
        private ImageView logoView;
        private TextView nameView;
        private TextView timeView;
        private Button locateButton;
    }

    /**
     * Only notifies the listener; this adapter keeps no end flag.
     */
    private void finishLoading() {
        if (null != listener)
            listener.onNoMoreData();
    }

    public void onRefresh() {

    }

}
