/*
 * Shows consume events near the last known location, one page at a time, each row with start time,
 * title, cover image and an unread badge. Tapping a row reports it as read to the server, hides
 * its badge, records it as read in memory and opens its web page. Paging works through loadPage
 * and loadNextPage, which share page, loading and reachedEnd with the response callback: page 1
 * replaces the rows and later pages append. A short or null page ends paging through finishLoading
 * and onNoMoreData. A static helper also gives a bitmap rounded corners.
 */
package com.yl.ubike.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.yl.ubike.R;
import com.yl.ubike.analytics.DateUtil;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.logging.Logger;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.EventDataInfo;
import com.yl.ubike.network.data.response.FetchConsumeEventListResponseData;
import com.yl.ubike.network.parse.NetworkQueue;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.widget.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表：分页加载，第一页替换数据，后续页追加。
 */
public class ConsumeEventAdapter extends BaseAdapter {

    /**
     * Rows asked for per page. A reply with fewer rows, say 6, ends paging.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * onNoMoreData fires when paging ends. onLoaded fires after each reply that carries a success
     * code.
     */
    public interface EventLoadListener {
        void onNoMoreData();

        void onLoaded(boolean hasNext);
    }

    /**
     * Optional: every call to it is null-checked.
     */
    public EventLoadListener listener;

    /**
     * Null until the first page arrives. getView and the click handler change event objects in
     * this list in place.
     */
    private List<EventDataInfo> items;

    private Context context;
    /**
     * Last requested page, starting at 1, set back by one when that request fails. loadNextPage
     * raises it before asking.
     */
    private int page = 1;
    /**
     * Set by finishLoading; only loadPage(1) clears it.
     */
    private boolean reachedEnd = false;
    /**
     * Blocks loadNextPage while a request is pending; the callback clears it first thing.
     */
    private boolean loading = false;
    private ApiRequests api = new ApiRequests();

    private LoadMoreListView listView;

    /**
     * Binds the list view's item-click listener at construction, so the view must be non-null.
     */
    public ConsumeEventAdapter(Context context, LoadMoreListView listView) {
        super();
        this.context = context;
        this.listView = listView;

        bindListeners();
    }


    /**
     * Keeps the reference, with no copy and no view notification.
     */
    public void setItems(List<EventDataInfo> items) {
        this.items = items;
    }

    /**
     * Adopts the new list when nothing, or an empty list, is held; otherwise appends to the held
     * list.
     */
    public void appendItems(List<EventDataInfo> items) {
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
     * p is the 1-based page number. Page 1 reopens paging after an earlier end.
     */
    public void loadPage(final int p) {
        if (1 == p) {
            reachedEnd = false;
        }

        page = p;
        loading = true;

        // The value of MainApplication.lastLocation at the time of the call is sent with every
        // page request.
        api.fetchConsumeEventList(p, PAGE_SIZE, MainApplication.lastLocation, null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                loading = false;
                if (ResultStatus.SUCCESS != status || !data.isSuccessCode()) {
                    // A failed page is asked for again by the next loadNextPage.
                    page = p - 1;
                }
                if (ResultStatus.SUCCESS == status) {
                    if (data.isSuccessCode()) {
                        if (data instanceof FetchConsumeEventListResponseData) {
                            FetchConsumeEventListResponseData result = (FetchConsumeEventListResponseData) data;

                            // Page 1 replaces the rows; any later page appends to them.
                            boolean isRefresh = (1 == p);
                            if (result.obj.data != null) {
                                // A fresh ArrayList owned by the adapter, so appendItems can add
                                // to it later.
                                List<EventDataInfo> array = new ArrayList<>();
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

                                // Example: PAGE_SIZE 10 and 10 rows leave paging open; 3 rows end
                                // it.
                                if (array.size() < PAGE_SIZE) {
                                    finishLoading();
                                }
                            } else {
                                // A null list ends paging too, after a toast.
                                ToastUtils.show("已无更多数据！");
                                finishLoading();
                            }
                        }

                        // Called for any success code. hasNext is always true; the end of data is
                        // reported through onNoMoreData.
                        if (null != listener)
                            listener.onLoaded(true);
                    } else {
                        // With an error code, the server's message is toasted and the listener is
                        // not called.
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
                // Returns early when the position has no row. Taps are handled by the listener
                // getView puts on each row view.
                EventDataInfo item = (EventDataInfo) getItem(position);

                if (item == null) {
                    return;
                }
            }
        });
    }

    private void markEventRead(int id) {
        // Sent with the event id and 0. The reply is not looked at.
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
        return (items != null) ? items.size() : 0;
    }

    /**
     * @see android.widget.BaseAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null.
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
        final EventDataInfo event = items.get(position);

        // A new view and holder are made on every call and convertView is not reused, so nothing
        // from an earlier row carries over.
        final EventViewHolder holder = new EventViewHolder();

        convertView = LayoutInflater.from(context).inflate(R.layout.item_event, parent, false);
        holder.timeView = convertView.findViewById(R.id.tv_event_time);
        holder.titleView = convertView.findViewById(R.id.tv_event_item_title);
        holder.coverView = convertView.findViewById(R.id.iv_event_item);
        holder.newBadgeView = convertView.findViewById(R.id.iv_event_new);
        // The cover URL is kept as the cover view's tag.
        holder.coverView.setTag(event.cover);

        bindItem(holder, event, position);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge and isRead change right away, without waiting for the server. A later
                // rebind of this row then shows no badge.
                markEventRead(event.id);
                holder.newBadgeView.setVisibility(View.GONE);
                // 2 表示已读
                event.isRead = 2;

                // Opens the event's url with its title and its description field, passing true as
                // the last argument.
                PageNavigator.startWebPage(context, event.url, event.title, event.descrption, true);
            }
        });

        return convertView;
    }

    /**
     * Fills the time, title, badge and cover of one row from the event. position is used only as
     * the badge's tag.
     */
    private void bindItem(final EventViewHolder holder, EventDataInfo event, int position) {
        // Logs the event's toString at error level each time a row is bound.
        Logger.error("consumeRecordType:" + event.toString());
        holder.timeView.setText(DateUtil.formatDateTime(event.startTime));
        holder.titleView.setText(event.title);

        // 1 表示未读，显示“新”标记
        if (event.isRead == 1) {
            holder.newBadgeView.setVisibility(View.VISIBLE);
            // The badge carries its row position as its tag.
            holder.newBadgeView.setTag(position);
        } else {
            // Any isRead other than 1, including the 2 set by a tap, hides the badge.
            holder.newBadgeView.setVisibility(View.GONE);
        }

        // The cover is requested only when its URL is non-empty; otherwise the cover view keeps
        // what the layout gives it.
        if (!StringUtils.isEmpty(event.cover)) {
            // A new Volley ImageLoader is built for each bind, backed by the shared request queue
            // and image cache from NetworkQueue, so covers already cached can be served from that
            // cache.
            ImageLoader imageLoader = new ImageLoader(NetworkQueue.getInstance().getCachedQueue(),
                    NetworkQueue.getInstance().getImageCache());
            // The same placeholder resource is shown while loading and again if the load fails.
            ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.coverView, R.mipmap.event_defaule,
                    R.mipmap.event_defaule);
            imageLoader.get(event.cover, imageListener);
        }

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
     * Pre-increments page. Example: after a failed page 3, page is back at 2, so this call retries
     * page 3.
     */
    public void loadNextPage() {
        if (reachedEnd || loading) {
            return;
        }

        loadPage(++page);
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the source, drawn into rather than changing the
     * source. cornerRadius is used as both the x and the y radius of the corners.
     */
    public static Bitmap roundCorners(Bitmap sourceBitmap, int cornerRadius) {
        Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint();

        Rect rect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so the corners outside the rounded shape
        // stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the opaque alpha of this mask colour matters. Under SRC_IN the source shows only
        // where the mask was drawn.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Draws the whole source at the same size, so pixels outside the rounded rectangle are
        // dropped.
        canvas.drawBitmap(sourceBitmap, rect, rect, paint);
        return targetBitmap;
    }

    /**
     * Holds a row's four views; a new one is made for each row.
     */
    private class EventViewHolder {
        private TextView timeView;
        private TextView titleView;
        private ImageView coverView;
        private ImageView newBadgeView;
    }

}
