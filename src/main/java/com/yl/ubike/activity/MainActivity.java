package com.yl.ubike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.yl.ubike.R;
import com.yl.ubike.analytics.EventTracker;
import com.yl.ubike.analytics.NumberFormatter;
import com.yl.ubike.analytics.OrderStore;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.dialog.PopupsDialog;
import com.yl.ubike.enums.OrderStatus;
import com.yl.ubike.enums.UserStatus;
import com.yl.ubike.location.GpsLocationManager;
import com.yl.ubike.location.LocationListener;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseRequestData;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.AdInfo;
import com.yl.ubike.network.data.other.AppointmentInfo;
import com.yl.ubike.network.data.other.BikeInfo;
import com.yl.ubike.network.data.other.FetchUserOrderStateInfo;
import com.yl.ubike.network.data.other.LocationInfo;
import com.yl.ubike.network.data.other.OrderStateInfo;
import com.yl.ubike.network.data.request.AppointmentRequestData;
import com.yl.ubike.network.data.request.FetchNearbyBikesRequestData;
import com.yl.ubike.network.data.response.FetchAppointmentResponse;
import com.yl.ubike.network.data.response.FetchNearbyBikesResponseData;
import com.yl.ubike.network.data.response.FetchUserOrderStateResponseData;
import com.yl.ubike.network.data.response.FetchUserStatusResponse;
import com.yl.ubike.network.data.response.FreeDepositTypeResponseData;
import com.yl.ubike.network.data.response.MainNotificationBarResponseData;
import com.yl.ubike.network.data.response.PopupsResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.network.protocol.WulianType;
import com.yl.ubike.order.OrderMonitor;
import com.yl.ubike.prefs.UserPrefs;
import com.yl.ubike.url.UrlConfig;
import com.yl.ubike.userinfo.UserSession;
import com.yl.ubike.widget.view.ActionSheetDialog;
import com.yl.ubike.widget.view.UserGuideView;
import com.yl.ubike.widget.view.UserStatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the map centred on the rider's position with the bikes near it, booking a
 * bike, the notification bar, the rider's next step (real name, deposit), popups, and the
 * entries to the rider's other screens.
 */
public class MainActivity extends BaseActivity implements LocationListener {

    private static final float MAP_ZOOM = 16f;
    private static final int REQUEST_SEARCH = 1;

    private MapView mapView;
    private AMap aMap;
    private ApiRequests apiRequests = new ApiRequests();

    private BikeInfo selectedBike;
    private CountDownTimer bookingTimer;
    private AdInfo notificationBar;
    private UserStatus userStatus;
    private boolean popupsShown = false;
    private final List<Marker> bikeMarkers = new ArrayList<Marker>();
    private OrderStateInfo ride;

    private final OrderMonitor.OrderListener rideListener = new OrderMonitor.OrderListener() {
        @Override
        public void onNoOrder() {
            showRide(null);
        }

        @Override
        public void onOrderDoing(OrderStateInfo stateInfo) {
            showRide(stateInfo);
        }

        @Override
        public void onOrderFinished(OrderStateInfo info) {
            showRide(null);
            Intent intent = new Intent(MainActivity.this, PayResultActivity.class);
            intent.putExtra(PayResultActivity.PARAM_PRICE, info.amount);
            intent.putExtra(PayResultActivity.PARAM_DISTANCE, info.distance);
            intent.putExtra(PayResultActivity.PARAM_TIME, info.time);
            intent.putExtra(PayResultActivity.PARAM_ORDER_ID, OrderMonitor.getInstance().getOrderId());
            intent.putExtra(PayResultActivity.PARAM_COUPON_ID, info.couponSingleId);
            intent.putExtra(PayResultActivity.PARAM_COUPON_AMOUNT, info.otherAmount);
            intent.putExtra(PayResultActivity.PARAM_REAL_AMOUNT, info.realAmount);
            intent.putExtra(PayResultActivity.PARAM_REDPACK_URL, info.redpackUrl);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mapView = findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getObject() instanceof BikeInfo) {
                    showBike((BikeInfo) marker.getObject());
                }
                return true;
            }
        });

        GpsLocationManager locationManager = GpsLocationManager.getInstance(getApplicationContext());
        locationManager.setListener(this);
        double lat = getIntent().getDoubleExtra("lat", 0d);
        double lng = getIntent().getDoubleExtra("lng", 0d);
        if (lat != 0d || lng != 0d) {
            showPosition(lat, lng);
        } else if (GpsLocationManager.hasLocation()) {
            showPosition(GpsLocationManager.getLatitude(), GpsLocationManager.getLongitude());
        }
        locationManager.start();
        loadNotificationBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (UserSession.getInstance().isLoggedIn()) {
            loadUserStatus();
            loadAppointment();
            loadRide();
        }
    }

    @Override
    public void onLocation(double latitude, double longitude) {
        // The map follows the first fix only; the rider moves it on their own afterwards.
        if (MainApplication.lastLocation == null) {
            showPosition(latitude, longitude);
        }
        addTrackPoint(latitude, longitude);
    }

    private void showPosition(double latitude, double longitude) {
        LatLng position = new LatLng(latitude, longitude);
        MainApplication.lastLocation = position;
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, MAP_ZOOM));
        loadNearbyBikes(position);
        loadPopups(position);
    }

    private void loadNearbyBikes(LatLng position) {
        apiRequests.searchNearbyBikes(new FetchNearbyBikesRequestData(position.latitude,
                position.longitude, 0), new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                if (ResultStatus.SUCCESS == status && data.isSuccessCode()) {
                    showBikes((FetchNearbyBikesResponseData) data);
                }
            }
        });
    }

    private void showBikes(FetchNearbyBikesResponseData data) {
        for (Marker marker : bikeMarkers) {
            marker.remove();
        }
        bikeMarkers.clear();
        if (data.obj == null) {
            return;
        }
        for (BikeInfo bike : data.obj) {
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(bike.latitude, bike.longitude))
                    .title(bike.bike == null ? "" : bike.bike.number));
            marker.setObject(bike);
            bikeMarkers.add(marker);
        }
    }

    public void locate(View v) {
        EventTracker.trackHomeLocate(context);
        if (GpsLocationManager.hasLocation()) {
            showPosition(GpsLocationManager.getLatitude(), GpsLocationManager.getLongitude());
        }
    }

    public void searchAddress(View v) {
        EventTracker.trackHomeSearch(context);
        LatLng target = aMap.getCameraPosition().target;
        Intent intent = new Intent(this, AddressSearchActivity.class);
        intent.putExtra("latitude", target.latitude);
        intent.putExtra("longitude", target.longitude);
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            showPosition(data.getDoubleExtra("latitude", 0d), data.getDoubleExtra("longitude", 0d));
        }
        onFinishOrderResult(requestCode, resultCode, data);
    }

    private void showBike(BikeInfo bike) {
        selectedBike = bike;
        findViewById(R.id.ll_main_bike).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_main_bike_number)).setText("单车编号 " + bike.bike.number);
        ((TextView) findViewById(R.id.tv_main_bike_price)).setText(
                bike.bike.price == null ? "" : bike.bike.price.toPlainString() + "元/30分钟");
    }

    public void bookBike(View v) {
        if (!checkSignedIn() || selectedBike == null) {
            return;
        }
        EventTracker.trackBookBike(context);
        AppointmentRequestData request = new AppointmentRequestData();
        request.bikeNumber = selectedBike.bike.number;
        request.lat = String.valueOf(selectedBike.latitude);
        request.lng = String.valueOf(selectedBike.longitude);
        apiRequests.submitAppointment(request, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                if (ResultStatus.SUCCESS == status) {
                    if (data.isSuccessCode()) {
                        findViewById(R.id.ll_main_bike).setVisibility(View.GONE);
                        loadAppointment();
                    } else {
                        ToastUtils.show(data.getMsg());
                    }
                }
            }
        });
    }

    private void loadAppointment() {
        apiRequests.fetchAppointment(null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                if (ResultStatus.SUCCESS == status && data.isSuccessCode()) {
                    showAppointment(((FetchAppointmentResponse) data).obj);
                }
            }
        });
    }

    private void showAppointment(AppointmentInfo appointment) {
        if (bookingTimer != null) {
            bookingTimer.cancel();
            bookingTimer = null;
        }
        View bookingLayout = findViewById(R.id.ll_main_booking);
        if (appointment == null || appointment.exprieTime <= 0) {
            bookingLayout.setVisibility(View.GONE);
            return;
        }
        bookingLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_main_booking_bike)).setText("已预约 " + appointment.bikeNumber);
        final TextView timeView = findViewById(R.id.tv_main_booking_time);
        bookingTimer = new CountDownTimer(appointment.exprieTime * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                timeView.setText(String.format("保留时间 %02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                findViewById(R.id.ll_main_booking).setVisibility(View.GONE);
            }
        }.start();
    }

    public void cancelBooking(View v) {
        EventTracker.trackBookCancel(context);
        apiRequests.cancelAppointment(new BaseRequestData(), new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                if (ResultStatus.SUCCESS == status) {
                    if (data.isSuccessCode()) {
                        showAppointment(null);
                    } else {
                        ToastUtils.show(data.getMsg());
                    }
                }
            }
        });
    }

    private void loadNotificationBar() {
        ApiRequests.fetchMainNotificationBarInfo(new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                if (ResultStatus.SUCCESS == status && data.isSuccessCode()) {
                    notificationBar = ((MainNotificationBarResponseData) data).obj;
                    if (notificationBar != null) {
                        TextView bar = findViewById(R.id.tv_main_notification);
                        bar.setText(notificationBar.text);
                        bar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void openNotification(View v) {
        PageNavigator.handleAdClick(context, notificationBar);
    }

    private void loadPopups(LatLng position) {
        if (popupsShown || !UserSession.getInstance().isLoggedIn()) {
            return;
        }
        apiRequests.fetchPopups(null, position, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                if (ResultStatus.SUCCESS == status && data.isSuccessCode() && !popupsShown
                        && !isFinishing()) {
                    PopupsResponseData popups = (PopupsResponseData) data;
                    if (popups.obj != null && !popups.obj.isEmpty()) {
                        popupsShown = true;
                        new PopupsDialog(MainActivity.this, popups.obj).show();
                    }
                }
            }
        });
    }

    private void loadUserStatus() {
        ApiRequests.fetchFreeDepositType(new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                if (ResultStatus.SUCCESS == status && data.isSuccessCode()) {
                    FreeDepositTypeResponseData type = (FreeDepositTypeResponseData) data;
                    if (type.obj != null) {
                        UserPrefs.setFreeDepositType(type.obj.authWay);
                        UserPrefs.setDepositRewardCount(type.obj.sendCouponCount);
                    }
                }
            }
        });
        apiRequests.fetchUserStatus(null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                if (ResultStatus.SUCCESS == status && data.isSuccessCode()) {
                    userStatus = ((FetchUserStatusResponse) data).getUserStatus();
                    UserSession.getInstance().setAuthStatus(userStatus);
                    showUserStatus();
                }
            }
        });
    }

    /** Riders who haven't real-named or paid the deposit see that step, and the guide once. */
    private void showUserStatus() {
        View prompt = findViewById(R.id.ll_main_user_status);
        TextView promptText = findViewById(R.id.tv_main_user_status);
        UserStatusView statusView = findViewById(R.id.usv_main_user_status);
        if (UserStatus.HasRegister == userStatus) {
            statusView.setUserStatus(UserStatusView.STATUS_REGISTERED);
            promptText.setText("完成实名认证后即可用车");
        } else if (UserStatus.HasRealName == userStatus) {
            statusView.setUserStatus(UserStatusView.STATUS_AUTHENTICATED);
            promptText.setText("缴纳押金后即可用车");
        } else {
            prompt.setVisibility(View.GONE);
            return;
        }
        prompt.setVisibility(View.VISIBLE);

        if (!UserPrefs.isGuideShown()) {
            UserPrefs.markGuideShown();
            final UserGuideView guide = findViewById(R.id.ugv_main_guide);
            guide.setUserStatus(userStatus);
            guide.setVisibility(View.VISIBLE);
            guide.setOnBtnClickListener(new UserGuideView.OnGuideClickListener() {
                @Override
                public void onGuideClick() {
                    guide.setVisibility(View.GONE);
                    nextStep(null);
                }
            });
        }
    }

    public void nextStep(View v) {
        if (UserStatus.HasRegister == userStatus) {
            PageNavigator.startAuthentication(context, false);
        } else if (UserStatus.HasRealName == userStatus) {
            PageNavigator.startDeposit(context);
        }
    }

    /** A ride in progress is shown here and watched by OrderMonitor until it ends. */
    private void loadRide() {
        apiRequests.fetchUserOrderState(null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                if (ResultStatus.SUCCESS != status || !data.isSuccessCode()) {
                    return;
                }
                FetchUserOrderStateInfo order = ((FetchUserOrderStateResponseData) data).obj;
                OrderStatus state = order == null ? OrderStatus.NONE : OrderStatus.fromCode(order.status);
                if (OrderStatus.DOING_NORMAL == state || OrderStatus.DOING_EXCEPTION == state) {
                    OrderMonitor monitor = OrderMonitor.getInstance();
                    monitor.setOrderId(order.id);
                    monitor.setListener(rideListener);
                    monitor.start(getApplicationContext());
                } else {
                    showRide(null);
                }
            }
        });
    }

    private void showRide(OrderStateInfo info) {
        ride = info;
        findViewById(R.id.ll_main_ride).setVisibility(info == null ? View.GONE : View.VISIBLE);
        if (info != null) {
            ((TextView) findViewById(R.id.tv_main_ride)).setText(String.format("骑行中 %1$s\n%2$d分钟  %3$s元",
                    info.bikeNumber, info.time, NumberFormatter.formatDecimal(info.amount)));
        }
    }

    /** The location fixes during a ride are its track, uploaded by OrderMonitor. */
    private void addTrackPoint(double latitude, double longitude) {
        if (!StringUtils.isEmpty(OrderMonitor.getInstance().getOrderId())) {
            OrderStore.locations.add(new LocationInfo(latitude, longitude, System.currentTimeMillis()));
        }
    }

    public void finishOrderManually(View v) {
        EventTracker.trackHomeFinishOrderManually(context);
        if (ride == null) {
            return;
        }
        String orderId = OrderMonitor.getInstance().getOrderId();
        if (ride.isFinishOrderByHandRequest()) {
            String url = WulianType.WULIAN_GPS.getCode() == ride.lockType ? UrlConfig.getReturnBikeManualGsmUrl()
                    : UrlConfig.getReturnBikeManualUrl();
            startActivity(new Intent(this, WebFinishOrderActivity.class)
                    .putExtra(WebFinishOrderActivity.EXTRA_URL, url + orderId));
        } else {
            startActivityForResult(new Intent(this, FinishOrderByHandActivity.class)
                            .putExtra(FinishOrderByHandActivity.KEY_BIKE_NUMBER, ride.bikeNumber)
                            .putExtra(FinishOrderByHandActivity.KEY_ORDER_ID, orderId),
                    FinishOrderByHandActivity.REQUEST_CODE_FINISH_ORDER);
        }
    }

    /** An order ended by hand is picked up by the next poll at once. */
    private void onFinishOrderResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FinishOrderByHandActivity.REQUEST_CODE_FINISH_ORDER && resultCode == RESULT_OK
                && data != null && data.getBooleanExtra(FinishOrderByHandActivity.KEY_IS_REQUEST_FINISH_ORDER_BY_HAND, false)) {
            OrderMonitor.getInstance().stop();
            OrderMonitor.getInstance().start(getApplicationContext());
        }
    }

    private boolean checkSignedIn() {
        if (!UserSession.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, SignUpActivity.class));
            return false;
        }
        return true;
    }

    public void openUserCenter(View v) {
        EventTracker.trackHomeUserCenter(context);
        if (checkSignedIn()) {
            startActivity(new Intent(this, UserCenterActivity.class));
        }
    }

    public void openEvents(View v) {
        EventTracker.trackHomeActivity(context);
        if (checkSignedIn()) {
            startActivity(new Intent(this, CustomerEventActivity.class));
        }
    }

    public void scan(View v) {
        if (v.getId() == R.id.btn_main_booking_scan) {
            EventTracker.trackHomePinQr(context);
        } else {
            EventTracker.trackHomeQr(context);
        }
        if (checkSignedIn()) {
            startActivity(new Intent(this, QRCodeActivity.class));
        }
    }

    public void askQuestion(View v) {
        EventTracker.trackQuestion(context);
        // During a ride the panel also offers the riding problem and the lock that won't close.
        String[] items = OrderMonitor.getInstance().hasActiveOrder()
                ? new String[]{"开锁失败", "车辆故障", "举报违停", "其他问题", "意见反馈", "骑行中遇到问题", "无法关锁"}
                : new String[]{"开锁失败", "车辆故障", "举报违停", "其他问题", "意见反馈"};
        ActionSheetDialog.create(this, getSupportFragmentManager())
                .setItems(items)
                .setListener(new ActionSheetDialog.OnActionListener() {
                    @Override
                    public void onItemClick(ActionSheetDialog dialog, int position) {
                        openQuestion(position);
                    }

                    @Override
                    public void onDismiss(ActionSheetDialog dialog, boolean autoDismiss) {
                    }
                })
                .show();
    }

    private void openQuestion(int position) {
        Class<?> screen;
        if (position == 0) {
            EventTracker.trackQuestionUnlockFail(context);
            screen = UnLockFailFeedBackActivity.class;
        } else if (position == 1) {
            EventTracker.trackQuestionProblemUpload(context);
            screen = TroubleFeedBackActivity.class;
        } else if (position == 2) {
            EventTracker.trackQuestionReportIllegallyParked(context);
            screen = ReportBreakRulesActivity.class;
        } else if (position == 3) {
            EventTracker.trackQuestionOther(context);
            screen = OtherQuestionActivity.class;
        } else if (position == 4) {
            screen = FeedbackActivity.class;
        } else if (position == 5) {
            screen = RidingProblemActivity.class;
        } else {
            screen = RidingLockedActivity.class;
        }
        if (checkSignedIn()) {
            Intent intent = new Intent(this, screen);
            if (position == 5 && ride != null) {
                intent.putExtra(RidingProblemActivity.BIKE_NUMBER, ride.bikeNumber);
            } else if (position == 6 && ride != null) {
                intent.putExtra(RidingLockedActivity.EXTRA_BIKE_NUMBER, ride.bikeNumber);
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (bookingTimer != null) {
            bookingTimer.cancel();
        }
        GpsLocationManager.getInstance(getApplicationContext()).setListener(null);
        mapView.onDestroy();
        super.onDestroy();
    }
}
