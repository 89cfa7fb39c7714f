/*
 * Tests the home map screen. Each test opens MainActivity at a start point passed as lat and lng
 * extras, waits for its requests, and then checks the map markers, the panels and the activities
 * it starts. At BIKES_LAT/BIKES_LNG the backend returns four bikes, while the other start points
 * used here return none. The booking test switches between riders with signIn to act as a second
 * rider. The locate test sets the ubike.fix system property before home opens and always clears it
 * afterwards.
 */
package com.yl.ubike;

import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.umeng.a.c_2;
import com.yl.ubike.activity.AddressSearchActivity;
import com.yl.ubike.activity.CustomerEventActivity;
import com.yl.ubike.activity.FreeDepositAppActivity;
import com.yl.ubike.activity.MainActivity;
import com.yl.ubike.activity.QRCodeActivity;
import com.yl.ubike.activity.SignUpActivity;
import com.yl.ubike.activity.SkipWebActivity;
import com.yl.ubike.activity.UserCenterActivity;
import com.yl.ubike.cache.FileCache;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.request.AppointmentRequestData;
import com.yl.ubike.prefs.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.yl.ubike.TestSupport.await;
import static com.yl.ubike.TestSupport.awaitReplies;
import static com.yl.ubike.TestSupport.call;
import static com.yl.ubike.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Four bike markers are expected around this point in the locate and search tests.
     */
    private static final double BIKES_LAT = 30.2741, BIKES_LNG = 120.1551;
    private Application app;

    @Before
    public void setUp() {
        TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
    }

    private MainActivity home(double lat, double lng) {
        // The start point travels as extras, so each test picks where the map opens without any
        // location fix.
        Intent intent = new Intent(app, MainActivity.class).putExtra("lat", lat).putExtra("lng", lng);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        awaitReplies();
        return home;
    }

    private MapView map(MainActivity home) {
        return home.findViewById(R.id.map_view);
    }

    private String started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity consumes each intent, so successive calls return successive
        // launches, and null means nothing more was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void tap(MapView map, Marker marker) {
        // Converts the marker's map position to screen pixels. The down and up events share one
        // timestamp, so the map sees a tap on that marker.
        PointF point = map.toScreen(marker.getPosition());
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y, 0));
    }

    @Test
    public void locateRecentresOnTheFixAndReloadsTheBikesThere() {
        // Set before home opens so the location fix lands on the bike point. The finally block
        // clears it so other tests get no fix.
        System.setProperty("ubike.fix", BIKES_LAT + "," + BIKES_LNG);
        try {
            // Opens far from the bikes, so no markers exist until locate moves the map.
            MainActivity home = home(31.5, 121.9);
            // Locating before a fix exists would have nothing to recentre on, so the test waits
            // for the location manager first.
            await(() -> com.yl.ubike.location.GpsLocationManager.hasLocation());
            assertTrue(map(home).getMap().getMarkers().isEmpty());

            home.findViewById(R.id.btn_main_locate).performClick();
            awaitReplies();
            LatLng target = map(home).getMap().getCameraPosition().target;
            assertEquals(BIKES_LAT, target.latitude, 1e-6);
            // After moving to the fix, home reloads the bikes there and gets the point's four
            // markers.
            assertEquals(4, map(home).getMap().getMarkers().size());
            assertTrue(c_2.events().toString().contains("KEY_EVENT_HOME_LOCATE"));
        } finally {
            System.clearProperty("ubike.fix");
        }
    }

    @Test
    public void aPlacePickedInSearchMovesHomeThereAndIsKeptOnceInTheHistory() {
        // This start point has no bikes, so any markers at the end come from the picked place.
        MainActivity home = home(30.2590, 120.1630);
        assertTrue(map(home).getMap().getMarkers().isEmpty());
        // The same place is picked twice, so the history check at the end shows that the repeat
        // was not stored a second time.
        for (int pick = 0; pick < 2; pick++) {
            home.findViewById(R.id.tv_main_search).performClick();
            Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
            // The search page is given the map's current centre, which it uses to name the rider's
            // own address.
            assertEquals(map(home).getMap().getCameraPosition().target.latitude,
                    intent.getDoubleExtra("latitude", 0), 1e-6);
            AddressSearchActivity search = Robolectric.buildActivity(AddressSearchActivity.class, intent)
                    .setup().get();
            TextView myAddress = search.findViewById(R.id.tv_my_address);
            // The own-address label is only complete once it ends with the nearby suffix, so the
            // test waits for that before searching.
            await(() -> myAddress.getText().toString().endsWith("附近"));

            ListView results = search.findViewById(R.id.lv_search);
            ((EditText) search.findViewById(R.id.edt_search)).setText("公");
            await(() -> results.getAdapter().getCount() > 0);
            // A row from the first query is kept so the next getView can reuse it, as the list
            // does.
            View shown = results.getAdapter().getView(0, null, results);
            ((EditText) search.findViewById(R.id.edt_search)).setText("公园");
            // Idling runs the narrowed search posted on the main looper before the count is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Only the places of the start point's city are found.
            assertEquals(2, results.getAdapter().getCount());
            // Passing the old row checks that rebinding replaces its earlier text with the new
            // first result.
            View row = results.getAdapter().getView(0, shown, results);   // the list reuses its rows as the rider types
            assertEquals("武林公园", ((TextView) row.findViewById(R.id.tv_search_result_name)).getText().toString());
            row.findViewById(R.id.ll_search_item).performClick();

            // The search page's result is handed back as RESULT_OK, and home then moves to the
            // picked place and loads its bikes.
            shadowOf(home).receiveResult(intent, android.app.Activity.RESULT_OK,
                    shadowOf(search).getResultIntent());
            awaitReplies();
        }
        assertEquals(4, map(home).getMap().getMarkers().size());
        // After two picks of the same place, the search history holds exactly one entry.
        assertEquals(1, FileCache.loadSearchHistory().size());
    }

    @Test
    public void aChosenBikeIsBookedWithItsTimeLeftAndTheBookingCanBeCancelled() {
        signIn("13800000031");
        MainActivity home = home(BIKES_LAT, BIKES_LNG);
        MapView map = map(home);
        // Tapping the first bike marker opens the bike panel that holds the book button.
        Marker bike = map.getMap().getMarkers().get(0);
        tap(map, bike);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_main_bike).getVisibility());

        home.findViewById(R.id.btn_main_book).performClick();
        awaitReplies();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_main_booking).getVisibility());
        TextView timeLeft = home.findViewById(R.id.tv_main_booking_time);
        // The booking panel shows the remaining hold time with this prefix.
        assertTrue(timeLeft.getText().toString().startsWith("保留时间"));

        // Another rider can't book the same bike.
        signIn("13800000032");
        AppointmentRequestData request = new AppointmentRequestData();
        // The bike number is read from the booking label by removing its prefix, so the second
        // rider asks for exactly the booked bike.
        request.bikeNumber = ((TextView) home.findViewById(R.id.tv_main_booking_bike)).getText().toString()
                .replace("已预约 ", "");
        // The server must refuse a second booking of the same bike.
        assertTrue(!call(cb -> new ApiRequests().submitAppointment(request, cb)).isSuccessCode());

        // Switches back so that the cancel request is sent as the rider who made the booking.
        signIn("13800000031");
        home.findViewById(R.id.btn_main_booking_cancel).performClick();
        awaitReplies();
        assertEquals(View.GONE, home.findViewById(R.id.ll_main_booking).getVisibility());
        // The booking is gone on the server too: home restores none when it opens again.
        MainActivity again = home(BIKES_LAT, BIKES_LNG);
        assertEquals(View.GONE, again.findViewById(R.id.ll_main_booking).getVisibility());
    }

    @Test
    public void popupsShowAndATapReportsItAndOpensItsTarget() {
        signIn("13800000033");
        home(BIKES_LAT, BIKES_LNG);
        // The popups dialog opens with home for a signed-in rider and holds two pages.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        android.support.v4.view.ViewPager pager = dialog.findViewById(R.id.vp_popups);
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).findViewById(R.id.iv_popups).performClick();
        awaitReplies();
        assertEquals(CustomerEventActivity.class.getName(), started());
        // The tapped popup is reported, so the server doesn't offer it again.
        ShadowDialog.reset();
        home(BIKES_LAT, BIKES_LNG);
        pager = ShadowDialog.getLatestDialog().findViewById(R.id.vp_popups);
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void theNotificationBarShowsItsTextAndOpensItsPage() {
        MainActivity home = home(BIKES_LAT, BIKES_LNG);
        TextView bar = home.findViewById(R.id.tv_main_notification);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar's text and its target page come from the server.
        assertEquals("周末骑行送红包", bar.getText().toString());
        bar.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SkipWebActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("/web/notice"));
    }

    @Test
    public void aNewRiderSeesTheNextStepOnceAsAGuideAndAlwaysAsAPrompt() {
        signIn("13800000034");
        MainActivity home = home(BIKES_LAT, BIKES_LNG);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_main_user_status).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ugv_main_guide).getVisibility());
        // The free-deposit type and reward count come from the server.
        assertEquals(2, UserPrefs.getDepositRewardCount());

        home.findViewById(R.id.ll_main_user_status).performClick();
        assertEquals(FreeDepositAppActivity.class.getName(), started());

        // On a second open the status prompt stays but the guide is gone, so the guide is shown
        // only once.
        MainActivity again = home(BIKES_LAT, BIKES_LNG);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_main_user_status).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ugv_main_guide).getVisibility());
    }

    @Test
    public void theEntriesAskASignedOutRiderToSignInFirst() {
        MainActivity home = home(BIKES_LAT, BIKES_LNG);
        home.findViewById(R.id.btn_main_user).performClick();
        // A signed-out rider is sent to sign-up instead of the user center.
        assertEquals(SignUpActivity.class.getName(), started());

        signIn("13800000035");
        home.findViewById(R.id.btn_main_user).performClick();
        assertEquals(UserCenterActivity.class.getName(), started());
        home.findViewById(R.id.btn_main_event).performClick();
        assertEquals(CustomerEventActivity.class.getName(), started());
        home.findViewById(R.id.btn_main_scan).performClick();
        assertEquals(QRCodeActivity.class.getName(), started());
        // Each click above started exactly one activity, and nothing else was started.
        assertNull(started());
    }
}
