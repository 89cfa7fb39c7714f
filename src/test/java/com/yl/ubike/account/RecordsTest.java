/*
 * Robolectric tests of the rider's record screens: trips, coupons, events and devices. Each test
 * resets the backend and signs a rider in. Where trips are needed, ride pays the deposit, unlocks
 * a GPS bike through the API, polls its status and has the lock closed, so the backend holds a
 * finished order. Lists are counted without their footer views, and rows are built straight from
 * the adapter. The shared helpers are also used by the red packet tests.
 */
package com.yl.ubike.account;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.yl.ubike.R;
import com.yl.ubike.WalletTest;
import com.yl.ubike.activity.CommonWebActivity;
import com.yl.ubike.activity.CouponListActivity;
import com.yl.ubike.activity.CustomerEventActivity;
import com.yl.ubike.activity.MyDeviceDetailActivity;
import com.yl.ubike.activity.MyDeviceListActivity;
import com.yl.ubike.activity.OrderDetailActivity;
import com.yl.ubike.activity.TripRecordActivity;
import com.yl.ubike.activity.UserCenterActivity;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.enums.DepositType;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.request.UnlockBikeRequestData;
import com.yl.ubike.network.data.response.FetchEventReadStatusResponseData;
import com.yl.ubike.network.data.response.UnlockBikeResponseData;
import com.yl.ubike.url.UrlConfig;
import com.yl.ubike.widget.view.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static com.yl.ubike.TestSupport.awaitReplies;
import static com.yl.ubike.TestSupport.backend;
import static com.yl.ubike.TestSupport.call;
import static com.yl.ubike.TestSupport.signIn;
import static com.yl.ubike.TestSupport.stubCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /** Pays the deposit on the deposit page, rides the GPS bike and has its lock close; returns the order id. */
    static String ride(String bike) {
        WalletTest.pay(DepositType.DEPOSIT, 199);
        ApiRequests api = new ApiRequests();
        UnlockBikeRequestData unlock = new UnlockBikeRequestData();
        unlock.number = bike;
        // The order id comes from the unlock reply and is used both for polling and for closing
        // the lock.
        String order = ((UnlockBikeResponseData) call(cb -> ApiRequests.unlockBike(unlock, cb))).obj.orderId;
        // Two status polls are made before the close; their replies are not checked.
        call(cb -> api.pollUnlockStatus(null, order, cb));
        call(cb -> api.pollUnlockStatus(null, order, cb));
        stubCall("/stub/lock/close?orderId=" + order);
        return order;
    }

    static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // Screens are built without an intent and are returned only after their first requests
        // have been answered.
        awaitReplies();
        return activity;
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.list);
    }

    static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // A null convertView makes the adapter build a fresh row each call, so a row fetched after
        // a change shows the adapter's current data.
        return adapter.getView(position, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void tripsListTheRidesAndATripOpensItsDetail() {
        backend();
        signIn("13900072001");
        ride("100001");
        String last = ride("100002");
        TripRecordActivity trips = open(TripRecordActivity.class);
        ListView list = list(trips);

        // Two rides plus the header row give 3. Row 1 is therefore the first trip, and it is the
        // later ride, 100002.
        assertEquals(2 + 1, list.getAdapter().getCount() - list.getFooterViewsCount());   // header + trips
        View first = row(list, 1);
        assertEquals("单车编号 " + StringUtils.formatBikeNumber("100002"), text(first, R.id.tv_trip_number));
        assertTrue(text(first, R.id.tv_trip_fee).endsWith("元\n行程费用"));
        // Clicking position 1 must open the detail of the last order, checked through the orderId
        // extra.
        list.performItemClick(first, 1, 0);
        Intent detail = shadowOf(trips).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(last, detail.getStringExtra("orderId"));
    }

    @Test
    public void couponsListRedeemAndRefuseAnUnknownCode() {
        backend();
        signIn("13900072002");
        CouponListActivity coupons = open(CouponListActivity.class);
        ListView list = list(coupons);
        // Before any redeeming the rider already has one coupon, the welcome coupon.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());

        ((EditText) coupons.findViewById(R.id.edit_coupon_code)).setText("NOSUCH");
        coupons.findViewById(R.id.btn_exchange_coupon).performClick();
        awaitReplies();
        // An unknown code is refused with a toast.
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());

        ((EditText) coupons.findViewById(R.id.edit_coupon_code)).setText("welcome10");
        coupons.findViewById(R.id.btn_exchange_coupon).performClick();
        awaitReplies();
        // A valid code adds one coupon, taking the count from 1 to 2.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());

        MenuItem help = new RoboMenuItem(R.id.coupon_help);
        // The menu item is passed in directly, so only the item id matters to the handler.
        coupons.onOptionsItemSelected(help);
        Intent page = shadowOf(coupons).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlConfig.getCouponHelpUrl(), page.getStringExtra("url"));
    }

    @Test
    public void anEventOpensItsPageAndIsMarkedRead() {
        backend();
        signIn("13900072003");
        CustomerEventActivity events = open(CustomerEventActivity.class);
        ListView list = list(events);
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        View first = row(list, 0);
        // The new-event mark is shown before the event is opened.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_event_new).getVisibility());

        first.performClick();
        awaitReplies();
        Intent page = shadowOf(events).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is built on the backend's base URL, with the event's id in the path.
        assertEquals(backend().baseUrl() + "/web/event/1", page.getStringExtra("url"));
        assertEquals("充100送20", page.getStringExtra("description"));
        // After the tap, the backend reports a read status of 1 for the call with argument 0.
        assertEquals(1, (int) ((FetchEventReadStatusResponseData) call(cb -> new ApiRequests().fetchEventReadStatus(0, cb))).obj);
        // A freshly built row shows the mark gone, so the adapter's data changed, not just the old
        // view.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_event_new).getVisibility());
    }

    /** A page whose request fails is asked for again when the rider scrolls to the end once more. */
    @Test
    public void aPageThatFailedLoadsOnTheNextScroll() {
        backend();
        signIn("13900072005");
        ride("100001");
        Class<?>[] screens = {TripRecordActivity.class, CouponListActivity.class, CustomerEventActivity.class};
        String[] paths = {"my/trips", "coupons", "activity"};
        int[] rows = {1 + 1, 1, 2};   // header + trip; the welcome coupon; the events
        for (int i = 0; i < screens.length; i++) {
            // The stub is set before the screen opens, so the failure hits the screen's first
            // load. The load-more call then has to bring in the full set of rows.
            stubCall("/stub/reply?phone=13900072005&path=" + paths[i]);
            // asSubclass gives open the Activity type its bound needs, and fails early for a class
            // that is not an activity.
            LoadMoreListView list = (LoadMoreListView) list(open(screens[i].asSubclass(Activity.class)));
            list.loadMoreListener.onLoadMore();
            awaitReplies();
            assertEquals(screens[i].getSimpleName(), rows[i], list.getAdapter().getCount() - list.getFooterViewsCount());
        }
    }

    @Test
    public void devicesOpenTheirPlaceOnTheMap() {
        backend();
        signIn("13900072004");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The device handler is called with a null view and must start the device list.
        center.onClickDevice(null);
        Intent start = shadowOf(center).getNextStartedActivity();
        MyDeviceListActivity devices = Robolectric.buildActivity(MyDeviceListActivity.class, start).setup().get();
        awaitReplies();
        ListView list = list(devices);
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());

        row(list, 0).findViewById(R.id.btn_device_location).performClick();
        Intent detail = shadowOf(devices).getNextStartedActivity();
        MyDeviceDetailActivity map = Robolectric.buildActivity(MyDeviceDetailActivity.class, detail).setup().get();
        assertTrue(((TextView) map.findViewById(R.id.tv_device_id)).getText().toString().startsWith("设备编号："));
        // The detail screen puts exactly one marker for the device on the map.
        assertEquals(1, ((MapView) map.findViewById(R.id.map_view)).getMap().getMarkers().size());
    }
}
