/*
 * Lists the user's bike trips in a list view that has a header and a footer, loads them by page
 * number, and opens an order's detail page when a row is tapped. loadPage requests PAGE_SIZE
 * trips, then replaces or extends the list and passes the rounded total distance to the enclosing
 * view. An empty first page instead swaps the list view out of its parent for an empty layout
 * whose button goes back to the main screen. The page, loading and noMore fields are shared with
 * loadNextPage in the same way as the red packet list. getView formats each trip's distance, time
 * and fee as a styled number, unit and label.
 */
package com.yl.ubike.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.activity.MainActivity;
import com.yl.ubike.activity.OrderDetailActivity;
import com.yl.ubike.analytics.DateUtil;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.TripRecordInfo;
import com.yl.ubike.network.data.response.TripRecordResponseData;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.widget.view.FrameTripRecordListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class TripRecordAdapter extends BaseAdapter {
    /**
     * Number of trips asked for per page. A page shorter than this ends paging.
     */
    public static final int PAGE_SIZE = 15;
    private Context context;
    private List<TripRecordInfo> trips;
    private int page = 1;
    private boolean noMore = false;
    private boolean loading = false;
    public PageLoadListener loadListener;
    private FrameTripRecordListView tripListView;
    private ApiRequests client = new ApiRequests();

    public TripRecordAdapter(Context context, FrameTripRecordListView tripListView) {
        this.context = context;
        this.tripListView = tripListView;
        // Positions include a header at 0 and a footer after the last trip, so a trip's index is
        // the position minus one. With three trips, positions 1 to 3 open trips 0 to 2, and
        // position 4 is the footer.
        this.tripListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If click header or footer view, do not open
                if(position == 0
                        || trips == null
                        || ((position - 1) == trips.size())) {
                    return;
                }

                Intent intent = new Intent(TripRecordAdapter.this.context, OrderDetailActivity.class);
                // The trip id goes into the orderId extra as a string.
                intent.putExtra("orderId", String.valueOf(trips.get(position - 1).id));
                TripRecordAdapter.this.context.startActivity(intent);
            }
        });
    }

    public void setTrips(List<TripRecordInfo> trips) {
        this.trips = trips;
    }

    /**
     * A null or empty current list is replaced instead of being added to.
     */
    public void appendTrips(List<TripRecordInfo> trips) {
        if (this.trips != null && this.trips.size() > 0) {
            this.trips.addAll(trips);
        } else {
            setTrips(trips);
        }
    }

    /**
     * Calling this with 1 resets noMore, so paging can start over after the end was reached.
     */
    public void loadPage(final int targetPage) {
        if (1 == targetPage) {
            noMore = false;
        }
        page = targetPage;
        loading = true;

        client.fetchTripRecord(targetPage, PAGE_SIZE, null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData responseData) {
                loading = false;
                // Status is checked before responseData is used. If page 4 fails, page drops back
                // to 3 and the next loadNextPage asks for 4 again.
                if (ResultStatus.SUCCESS != status || !responseData.isSuccessCode()) {
                    // A failed page is asked for again by the next loadNextPage.
                    page = targetPage - 1;
                }
                if (ResultStatus.SUCCESS == status) {
                    if (responseData.isSuccessCode()) {
                        if (responseData instanceof TripRecordResponseData) {
                            boolean firstPage = (1 == targetPage);
                            TripRecordResponseData response = (TripRecordResponseData) responseData;
                            if (response.obj.page.data != null) {
                                // The new list becomes the adapter's own on the first page, and
                                // later pages are added to it.
                                List<TripRecordInfo> trips = new ArrayList<>();
                                final int length = response.obj.page.data.size();
                                for (int i = 0; i < length; i++) {
                                    trips.add(response.obj.page.data.get(i));
                                }
                                if (firstPage) {
                                    setTrips(trips);
                                } else {
                                    appendTrips(trips);
                                }

                                // Rounds the total distance up to one decimal on each successful
                                // page, so 12.34 is shown as 12.4.
                                double roundedDistance = new BigDecimal(response.obj.distance).setScale(1, RoundingMode.UP).doubleValue();
                                tripListView.showTotalDistance(roundedDistance);
                                notifyDataSetChanged();

                                // For example, 9 trips against a PAGE_SIZE of 15 marks the end.
                                if (length < PAGE_SIZE) {
                                    markNoMore();
                                }
                            } else {
                                // This applies only when nothing is loaded and the first page is
                                // empty. A later empty page just ends paging.
                                if (getCount() == 0 && targetPage == 1) {
                                    View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_trip_record, null);
                                    emptyView.findViewById(R.id.btn_user_bike).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, MainActivity.class);
                                            // Together these flags go back to an existing
                                            // MainActivity on the back stack, close the activities
                                            // above it and hand it the intent instead of creating
                                            // a new instance.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            context.startActivity(intent);
                                        }
                                    });
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                    ViewGroup viewGroup = (ViewGroup) tripListView.getParent();
                                    // The list view leaves the hierarchy here and this adapter
                                    // never adds it back. The empty layout is inserted at index 1
                                    // of the same parent with match-parent size.
                                    viewGroup.removeView(tripListView);
                                    viewGroup.addView(emptyView, 1, params);

                                } else {
                                    markNoMore();
                                }
                            }
                        }

                        // Reached for any success code, even when the response is not a
                        // TripRecordResponseData.
                        if (loadListener != null) {
                            loadListener.onLoadFinished(true);
                        }
                    } else {
                        // Error codes show the server's message. A failed transport status shows
                        // nothing, and no listener is called.
                        ToastUtils.show(responseData.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public int getCount() {
        return trips != null ? trips.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return trips != null && position < trips.size() ? trips.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trip_record, parent, false);
            holder = new ViewHolder();
            holder.dateView = convertView.findViewById(R.id.tv_trip_date);
            holder.distanceView = convertView.findViewById(R.id.tv_trip_distance);
            holder.timeView = convertView.findViewById(R.id.tv_trip_time);
            holder.feeView = convertView.findViewById(R.id.tv_trip_fee);
            holder.numberView = convertView.findViewById(R.id.tv_trip_number);
            holder.indicatorView = convertView.findViewById(R.id.v_indicator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TripRecordInfo trip = trips.get(position);
        holder.dateView.setText(DateUtil.format(trip.createTime,"yyyy-MM-dd HH:mm"));
        String distanceText = String.format(
                "%1$s公里\n行程距离"
                , new BigDecimal(trip.distance).setScale(1, RoundingMode.UP).doubleValue()
        );

        // Negative times are clamped to 0, and minutes are rounded up to a whole number, so 4.2 is
        // shown as 5.
        double time = trip.time < 0 ? 0 : trip.time;
        String timeText = String.format(
                "%1$s分钟\n行程时间"
                , new BigDecimal(time).setScale(0, RoundingMode.UP).intValue()
        );
        String feeText = String.format(
                "%1$s元\n行程费用"
                , trip.amount
        );

        // The offsets count back from the fixed suffix. For a distance of 3.2 the text is 10
        // characters long: the number is [0,3), the unit [3,5), the line break sits at 5 and the
        // label is [6,10).
        SpannableString distanceBuilder = buildStyledText(
                distanceText
                , R.color.btn_normal
                , 0, distanceText.length() - 7
                , distanceText.length() - 7, distanceText.length() - 5
                , distanceText.length() - 4, distanceText.length());
        holder.distanceView.setText(distanceBuilder);

        // For a time of 12 the text is 9 characters long: the number is [0,2), the unit [2,4) and
        // the label [5,9).
        SpannableString timeBuilder = buildStyledText(
                timeText
                , R.color.black_dark
                , 0, timeText.length() - 7
                , timeText.length() - 7, timeText.length() - 5
                , timeText.length() - 4, timeText.length());
        holder.timeView.setText(timeBuilder);

        // The unit here is one character. For an amount of 5.0 the text is 9 characters long: the
        // number is [0,3), the unit [3,4) and the label span is [5,8).
        SpannableString feeBuilder = buildStyledText(
                feeText
                , R.color.black_dark
                , 0, feeText.length() - 6
                , feeText.length() - 6, feeText.length() - 5
                , feeText.length() - 4, feeText.length() - 1);
        holder.feeView.setText(feeBuilder);

        holder.numberView.setText(String.format(
                "单车编号 %1$s"
                , StringUtils.formatBikeNumber(trip.bikeNumber)
        ));
        //当为最后一条时不显示分割线
        holder.indicatorView.setVisibility(position == trips.size() - 1 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * Gives three ranges their sizes from the font16, font10 and font12 dimensions, and colors
     * only the first range. The caller's offsets must lie within the text, or setSpan throws.
     */
    private SpannableString buildStyledText(String text, int color, int fontStartLoc, int fontEndLoc, int smallStartLoc, int smallEndLoc, int labelStartLoc, int labelEndLoc) {
        SpannableString builder = new SpannableString(text);
        builder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.font16)), fontStartLoc, fontEndLoc, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.font10)), smallStartLoc, smallEndLoc, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.font12)), labelStartLoc, labelEndLoc, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), fontStartLoc, fontEndLoc, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private class ViewHolder {
        private TextView dateView;
        private TextView distanceView;
        private TextView timeView;
        private TextView feeView;
        private TextView numberView;
        private View indicatorView;
    }

    /**
     * Once this is set, loadNextPage does nothing until loadPage(1) clears it.
     */
    private void markNoMore() {
        noMore = true;
        if (loadListener != null)
            loadListener.onEnd();
    }

    public void loadNextPage() {
        // With page at 2 and no request in flight, this asks for page 3.
        if (!noMore && !loading) {
            loadPage(++page);
        }
    }

    public interface PageLoadListener {
        void onLoadFinished(boolean status);

        void onEnd();
    }
}
