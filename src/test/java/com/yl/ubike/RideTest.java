/*
 * Follows a ride from unlock to payment: riding() unlocks a bike through the scan helpers in
 * UnlockTest and returns home showing the ride bar, rideOnTo() moves the fix through the ubike.fix
 * property and lets the next track upload reach the server, and closing the lock through the
 * backend's stub endpoint ends the order. next() follows each start from one screen to the next,
 * so every test reads like the rider's own path, ending on PayResultActivity, then the order
 * detail and sharing. One test ends the ride by hand through an activity result, another closes a
 * Bluetooth lock placed near the phone, and the last checks that ads loaded at launch appear on
 * the pay result.
 */
package com.yl.ubike;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.yl.ubike.activity.FinishOrderByHandActivity;
import com.yl.ubike.activity.MainActivity;
import com.yl.ubike.activity.OrderDetailActivity;
import com.yl.ubike.activity.PayResultActivity;
import com.yl.ubike.activity.ShareActivity;
import com.yl.ubike.activity.UnlockActivity;
import com.yl.ubike.activity.WebFinishOrderActivity;
import com.yl.ubike.ad.AdManager;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.response.FetchOrderPathResponseData;
import com.yl.ubike.order.OrderMonitor;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.lock.BluetoothLock;

import static com.yl.ubike.TestSupport.awaitReplies;
import static com.yl.ubike.TestSupport.call;
import static com.yl.ubike.TestSupport.stubCall;
import static com.yl.ubike.UnlockTest.riderWithDeposit;
import static com.yl.ubike.UnlockTest.runUntil;
import static com.yl.ubike.UnlockTest.unlockFromScan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RideTest {

    /** Unlocks the GPS bike as the rider does and returns home, showing the ride in progress. */
    private MainActivity riding(String phone, String bike) {
        // The deposit comes before the unlock, and the fix is set before it, so that the ride
        // begins at a known point.
        riderWithDeposit(phone);
        System.setProperty("ubike.fix", "30.2741,120.1551");
        UnlockActivity unlock = unlockFromScan(bike);
        // The unlock screen is stepped until it starts home, and home is built from that same
        // Intent, so it opens as the unlock left it.
        runUntil(() -> shadowOf(unlock).peekNextStartedActivity() != null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(unlock).getNextStartedActivity())
                .setup().get();
        runUntil(() -> home.findViewById(R.id.ll_main_ride).getVisibility() == View.VISIBLE);
        return home;
    }

    /** The rider rides on to the fix; the next upload takes the track to the server. */
    private static void rideOnTo(String orderId, String fix) {
        // The new fix must be set before time advances, because the upload reads the position in
        // effect when it runs.
        System.setProperty("ubike.fix", fix);
        awaitReplies();
        // Pending replies are answered first, then 31 seconds of main-looper time pass, then the
        // upload's own reply is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        awaitReplies();
        // The first 7 characters of the fix identify the point: "30.2841" does not match the
        // starting "30.2741", so the match shows the new point was uploaded.
        assertTrue(String.valueOf(((FetchOrderPathResponseData) call(cb -> new ApiRequests()
                .fetchOrderPath(orderId, null, cb))).obj).contains(fix.substring(0, 7)));
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The start is peeked during the wait and only popped afterwards, so each call takes
        // exactly one start, and builds the screen from it so its extras arrive.
        runUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The search is depth-first over the whole tree, and every TextView whose text is exactly
     * label gets clicked, not only the first.
     */
    private static void click(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }

    @Test
    public void aRideIsTrackedAndEndsWhenTheLockClosesWithItsFeeOnThePayResult() {
        MainActivity home = riding("13800000521", "100004");
        // The ride bar starts with the in-progress label followed by the bike number.
        assertTrue(text(home, R.id.tv_main_ride).startsWith("骑行中 100004"));
        String orderId = OrderMonitor.getInstance().getOrderId();
        rideOnTo(orderId, "30.2841,120.1551");
        // The endpoint closes the lock on the backend's side, which ends the order without any tap
        // on the phone.
        stubCall("/stub/lock/close?orderId=" + orderId);

        PayResultActivity result = next(home, PayResultActivity.class);
        // The message names the failed condition: the order is over as soon as the pay result
        // opens.
        assertFalse("the finished order is no longer active", OrderMonitor.getInstance().hasActiveOrder());
        awaitReplies();
        assertEquals("已经优惠1.0元", text(result, R.id.tv_pay_status));
        assertEquals("实付0元", text(result, R.id.text_price));
        // The ride from 30.2741 to 30.2841 is 0.01° of latitude, about 1.1 km, which is what the
        // screen shows.
        assertEquals("1.1公里", text(result, R.id.text_distance));
        assertEquals("1分钟", text(result, R.id.text_time));
        assertEquals("0元", text(result, R.id.tv_money));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ib_red_packet).getVisibility());
        assertNotNull(result.getSupportFragmentManager().findFragmentByTag("RedPackDialogFragment"));
    }

    @Test
    public void theOrderDetailDrawsTheRouteAndSharesTheTrip() {
        MainActivity home = riding("13800000522", "100001");
        String orderId = OrderMonitor.getInstance().getOrderId();
        rideOnTo(orderId, "30.28399,120.1551");   // 1.1 km north
        stubCall("/stub/lock/close?orderId=" + orderId);
        PayResultActivity result = next(home, PayResultActivity.class);

        click(result.getWindow().getDecorView(), "订单详情");
        OrderDetailActivity detail = next(result, OrderDetailActivity.class);
        awaitReplies();
        MapView map = detail.findViewById(R.id.map_order_line);
        // The route drawn from the uploaded track gives exactly one polyline on the detail map.
        assertEquals(1, map.getMap().getPolylines().size());
        assertEquals("单车编号 " + com.yl.ubike.analytics.StringUtils.formatBikeNumber("100001"), text(detail, R.id.tv_bike_num));
        assertTrue(text(detail, R.id.tv_trip_fee).contains("1"));
        assertEquals("1.1公里\n行程距离", text(detail, R.id.tv_trip_distance));

        click(detail.getWindow().getDecorView(), "分享");
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void anOrderEndedByHandComesBackHomeAndShowsThePayResult() {
        MainActivity home = riding("13800000523", "100002");
        home.findViewById(R.id.btn_main_ride_finish).performClick();
        // Ending by hand starts FinishOrderByHandActivity for a result.
        Intent byHand = shadowOf(home).getNextStartedActivityForResult().intent;
        // Robolectric also records that start in the plain started list; popping it here lets
        // next() below see the pay result and not this start.
        shadowOf(home).getNextStartedActivity();
        FinishOrderByHandActivity finish = Robolectric.buildActivity(FinishOrderByHandActivity.class, byHand).setup().get();
        click(finish.getWindow().getDecorView(), "提交");
        awaitReplies();
        assertEquals(Activity.RESULT_OK, shadowOf(finish).getResultCode());

        // Home only reacts when the finish page's result is handed back to it, and that reaction
        // opens the pay result and hides the ride bar.
        shadowOf(home).receiveResult(byHand, Activity.RESULT_OK, shadowOf(finish).getResultIntent());
        next(home, PayResultActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.ll_main_ride).getVisibility());
    }

    @Test
    public void aBluetoothRideEndsWhenItsLockShutsAndThePayResultClosesTheReturnBikePage() throws Exception {
        riderWithDeposit("13800000524");
        UnlockTest.bluetoothOn();
        // The lock is placed near the phone with Bluetooth already on, before the scan, so the
        // unlock can find it.
        BluetoothLock lock = BluetoothLock.placeNear(RuntimeEnvironment.getApplication(), "0011AABBCCDDEEFF");
        UnlockActivity unlock = unlockFromScan("100003");
        runUntil(() -> shadowOf(unlock).peekNextStartedActivity() != null);
        MainActivity home = next(unlock, MainActivity.class);
        runUntil(() -> home.findViewById(R.id.ll_main_ride).getVisibility() == View.VISIBLE);

        home.findViewById(R.id.btn_main_ride_finish).performClick();
        WebFinishOrderActivity returnBike = next(home, WebFinishOrderActivity.class);
        // Closing the lock itself, and not the stub endpoint, is what ends this ride; the pay
        // result then opens from home while the return-bike page is still open.
        lock.close();
        next(home, PayResultActivity.class);
        // Opening the pay result is what closes the return-bike page.
        assertTrue(returnBike.isFinishing());
    }

    @Test
    public void thePayResultShowsTheOrderFinishedAdsTheStartLoaded() {
        TestSupport.backend();
        AdManager.getInstance().fetchAdList();
        // Both the banner and the popup have to be loaded before the pay result is built, because
        // it shows only what is already loaded.
        runUntil(() -> AdManager.getInstance().hasOrderFinishedAd() && AdManager.getInstance().hasOrderFinishedPopup());

        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, new Intent()
                .putExtra(PayResultActivity.PARAM_REDPACK_URL, "http://127.0.0.1/redpack")).setup().get();
        assertNotNull(((android.widget.ImageView) result.findViewById(R.id.iv_order_ad)).getDrawable());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A red-packet URL is passed here, yet the button stays hidden.
        assertEquals(View.GONE, result.findViewById(R.id.ib_red_packet).getVisibility());
    }
}
