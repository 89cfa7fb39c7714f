/*
 * Shows one finished trip. It takes the order id from the launching intent and sends two
 * independent requests with it: one for the order's details and one for its recorded path. The
 * details callback fills the title, bike number, coupon line and three styled figures (distance,
 * time and fee), and keeps the distance for sharing. The path callback draws a line with start and
 * end markers on the embedded map. Each activity lifecycle callback is forwarded to the map view,
 * and onPause also asks the shared plain request queue to cancel everything tagged with this
 * activity.
 */
package com.yl.ubike.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.url.UrlConfig;
import com.yl.ubike.enums.Gender;
import com.yl.ubike.enums.JumpTarget;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.userinfo.UserSession;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.parse.NetworkQueue;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.response.FetchOrderPathResponseData;
import com.yl.ubike.network.data.response.FetchOrderStateInfoResponseData;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.analytics.DateUtil;
import com.yl.ubike.analytics.DistanceFormatter;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {
    private AMap aMap;

    private String orderId;
    private MapView mapView;
    private TextView tripDistanceText;
    private TextView tripTimeText;
    private TextView tripFeeText;
    private TextView bikeNumberText;
    private TextView couponInfoText;
    private LinearLayout couponInfoLayout;
    private LinearLayout orderInfoLayout;
    /**
     * Trip distance from the details response. It stays 0 until that response succeeds, and
     * share() uses whatever value it holds.
     */
    private double distance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderid_detail);
        bikeNumberText = findViewById(R.id.tv_bike_num);
        tripDistanceText = findViewById(R.id.tv_trip_distance);
        tripTimeText = findViewById(R.id.tv_trip_time);
        tripFeeText = findViewById(R.id.tv_trip_fee);
        couponInfoLayout = findViewById(R.id.ll_coupon_info);
        orderInfoLayout = findViewById(R.id.ll_order_info);
        couponInfoText = findViewById(R.id.tv_coupon_info);
        ViewCompat.setElevation(orderInfoLayout,getResources().getDimension(R.dimen.length10));
        // Runs after layout, once the info panel has a measured height, and sets the map's bottom
        // margin to that height so the map ends where the panel starts. mapView is assigned
        // further down, but the posted task runs only after onCreate returns, so it is set by
        // then. The cast requires the map's parent to be a RelativeLayout.
        orderInfoLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
                params.bottomMargin = orderInfoLayout.getHeight();
                mapView.setLayoutParams(params);
            }
        });
        mapView = findViewById(R.id.map_order_line);

        // The map view gets the activity's lifecycle calls, starting here with the saved state,
        // before its AMap is fetched.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        showUserName();
        showAvatar();
        // Same key that PayResultActivity.goOrderDetail puts. A missing extra gives null, which is
        // passed unchanged to both requests.
        orderId = getIntent().getStringExtra("orderId");
        // The two requests are independent, so their callbacks may arrive in either order.
        loadOrderState(orderId);
        fetchOrderPath(orderId);
    }

    /**
     * Requests the ride path and turns each point string into a LatLng. A status other than
     * SUCCESS is ignored silently; a success status with a failing result code shows the server
     * message.
     */
    private void fetchOrderPath(String orderId) {
        new ApiRequests().fetchOrderPath(orderId, null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData rawData) {
                if (ResultStatus.SUCCESS == status) {
                    if (rawData.isSuccessCode()) {
                        FetchOrderPathResponseData data = (FetchOrderPathResponseData) rawData;
                        List<String> path = data.obj;
                        List<LatLng> list = new ArrayList<>();
                        if (data.obj != null) {
                            for (int i = 0; i < path.size(); i++) {
                                // Each point holds two numbers separated by one space. split[0]
                                // goes to the longitude and split[1] to the latitude, so "116.40
                                // 39.90" becomes LatLng(39.90, 116.40).
                                String[] split = path.get(i).split(" ");
                                list.add(new LatLng(Double.valueOf(split[1]),
                                        Double.valueOf(split[0])));
                            }
                        }
                        // A null or empty path draws nothing. drawTripPath needs at least one
                        // point because it reads the first and last.
                        if (list.size() >= 1) {
                            drawTripPath(list);
                        }
                    } else {
                        ToastUtils.show(rawData.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Draws the whole path as one line of width 10 in opaque RGB 24, 151, 232. It marks the first
     * point as start and the last as end, then centres the camera on the start at zoom 17. With a
     * single point both markers sit on the same spot.
     */
    private void drawTripPath(List<LatLng> list) {
        aMap.addPolyline(new PolylineOptions().
                addAll(list).width(10).color(Color.argb(255, 24, 151, 232)));
        LatLng startPoint = list.get(0);
        addMarker(startPoint,R.mipmap.ic_order_start_point);
        LatLng realEndPoint = list.get(list.size() - 1);
        addMarker(realEndPoint,R.mipmap.ic_order_end_point);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(list.get(0), 17f));
    }


    private void addMarker(LatLng latLng, int resId) {
        BitmapDescriptor bitmapDescriptor
                = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), resId));
        // The marker's info window is hidden right after the marker is added.
        aMap.addMarker(new MarkerOptions().position(latLng).icon(bitmapDescriptor)).hideInfoWindow();

    }

    private void showUserName() {
        TextView userNameTextView = findViewById(R.id.tv_order_name_display);
        // An empty session name leaves the layout's default text in place.
        if (!StringUtils.isEmpty(UserSession.getInstance().getName())) {
            userNameTextView.setText(UserSession.getInstance().getName());
        }
    }

    private void showAvatar() {
        Gender gender = UserSession.getInstance().getGender();
        ImageView navAvatarImageView = findViewById(R.id.iv_order_avatar);
        // Any gender other than FEMALE or MALE, including null, keeps the layout's default image.
        if (gender == Gender.FEMALE) {
            navAvatarImageView.setImageResource(R.mipmap.user_center_default_avatar_female_shadow);
        } else if (gender == Gender.MALE) {
            navAvatarImageView.setImageResource(R.mipmap.user_center_default_avatar_male_shadow);
        }
    }

    /**
     * Requests the order details. Only a SUCCESS status with a success code updates the screen;
     * anything else is dropped without a message.
     */
    private void loadOrderState(String id) {
        new ApiRequests().fetchOrderDetail(id, null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus responseStatus, BaseResponseData rawData) {
                if (ResultStatus.SUCCESS == responseStatus && rawData.isSuccessCode()) {
                    FetchOrderStateInfoResponseData data = (FetchOrderStateInfoResponseData) rawData;
                    // A non-zero couponSingleId means a coupon applied. The coupon line is then
                    // shown with the discount (otherAmount) and the amount paid (realAmount).
                    if (0 != data.obj.couponSingleId) {
                        couponInfoLayout.setVisibility(View.VISIBLE);
                        couponInfoText.setText(String.format("已经优惠%1$s元 实付%2$s元", data.obj.otherAmount, data.obj.realAmount));
                    }
                    // A negative startTime is clamped to 0 before formatting.
                    setTitle(DateUtil.formatDate(data.obj.startTime >= 0 ? data.obj.startTime : 0, "yyyy-MM-dd HH:mm"));
                    bikeNumberText.setText("单车编号 " + StringUtils.formatBikeNumber(data.obj.bikeNumber));

                    distance = data.obj.distance;
                    // ROUND_UP rounds away from zero to one decimal, so 2.31 km shows as 2.4. The
                    // double's own text then goes into the string, e.g. "2.4公里\n行程距离".
                    String distanceStr
                            = String.format("%1$s公里\n行程距离",
                            BigDecimal.valueOf(distance).
                                    setScale(1, BigDecimal.ROUND_UP).doubleValue());
                    // Any fractional part is rounded up to the next whole minute, e.g. 12.2
                    // becomes 13.
                    String timeStr = String.format("%1$s分钟\n行程时间",
                            new BigDecimal(data.obj.time).setScale(0, BigDecimal.ROUND_UP).intValue());
                    String feeStr = String.format("%1$s元\n行程费用", data.obj.amount);
                    // Offsets are counted back from the end because the number's length varies
                    // while the suffix is fixed. In "2.4公里\n行程距离" (10 chars) the number is [0,3),
                    // 公里 is [3,5), the newline at 5 stays unstyled and 行程距离 is [6,10). Changing
                    // any suffix text means changing these offsets.
                    tripDistanceText.setText(buildStyledText(distanceStr,
                            R.color.btn_normal, 0,
                            distanceStr.length() - 7, distanceStr.length() - 7,
                            distanceStr.length() - 5, distanceStr.length() - 4, distanceStr.length()));
                    // The suffix "分钟\n行程时间" is also 7 characters, so the same offsets as for
                    // distance apply.
                    tripTimeText.setText(buildStyledText(timeStr, R.color.black_dark, 0,
                            timeStr.length() - 7, timeStr.length() - 7,
                            timeStr.length() - 5, timeStr.length() - 4, timeStr.length()));
                    // The suffix "元\n行程费用" is one character shorter, so the number ends at
                    // length-6 and 元 covers only [length-6, length-5). For "1.5元\n行程费用" that gives
                    // [0,3), [3,4) and [5,9).
                    tripFeeText.setText(buildStyledText(feeStr, R.color.black_dark, 0,
                            feeStr.length() - 6, feeStr.length() - 6,
                            feeStr.length() - 5, feeStr.length() - 4, feeStr.length()));
                }
            }
        });
    }


    /**
     * 计算字体
     */
    private SpannableString buildStyledText(String text, int mainColor,
                                            int mainStart, int mainEnd,
                                            int subStart, int subEnd,
                                            int unitStart, int unitEnd) {
        // Applies three size spans: font16 on the main range, font10 on the sub range and font12
        // on the unit range. Only the main range is coloured, with mainColor resolved here as a
        // colour resource id. The ranges are used as given, so they must lie within the text.
        SpannableString s = new SpannableString(text);
        s.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font16)), mainStart, mainEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font10)), subStart, subEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font12)), unitStart, unitEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, mainColor)), mainStart, mainEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return s;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Asks the shared plain queue to cancel requests tagged with this activity.
        NetworkQueue.getInstance().getPlainQueue().cancelAll(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    public void share(View v) {
        // Uses the distance saved by loadOrderState, so it shares 0 if that response has not
        // arrived. The split yields two strings, passed as the share's first two text arguments.
        // The link is the share base URL with the order id appended.
        List<String> shortAndLongUnit = DistanceFormatter.splitDistance(distance);
        PageNavigator.startShare(context, JumpTarget.TripRecord.getCode(), shortAndLongUnit.get(0),
                shortAndLongUnit.get(1), UrlConfig.getShareUrl() + orderId,
                null, orderId);
    }
}
