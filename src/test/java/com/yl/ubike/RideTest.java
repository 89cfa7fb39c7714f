package com.yl.ubike;

import android.app.Activity;
import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;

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
        riderWithDeposit(phone);
        System.setProperty("ubike.fix", "30.2741,120.1551");
        UnlockActivity unlock = unlockFromScan(bike);
        runUntil(() -> shadowOf(unlock).peekNextStartedActivity() != null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(unlock).getNextStartedActivity())
                .setup().get();
        runUntil(() -> home.findViewById(R.id.ll_main_ride).getVisibility() == View.VISIBLE);
        return home;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        runUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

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
        assertTrue(text(home, R.id.tv_main_ride).startsWith("骑行中 100004"));
        String orderId = OrderMonitor.getInstance().getOrderId();
        System.setProperty("ubike.fix", "30.2841,120.1551");
        runUntil(() -> String.valueOf(((FetchOrderPathResponseData) call(cb -> new ApiRequests()
                .fetchOrderPath(orderId, null, cb))).obj).contains("30.2841"));
        stubCall("/stub/lock/close?orderId=" + orderId);

        PayResultActivity result = next(home, PayResultActivity.class);
        awaitReplies();
        assertEquals("已经优惠1.0元", text(result, R.id.tv_pay_status));
        assertEquals("实付0.00元", text(result, R.id.text_price));
        assertEquals("1.1公里", text(result, R.id.text_distance));
        assertEquals("1分钟", text(result, R.id.text_time));
        assertEquals("0.00元", text(result, R.id.tv_money));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ib_red_packet).getVisibility());
        assertNotNull(result.getSupportFragmentManager().findFragmentByTag("RedPackDialogFragment"));
    }
}
