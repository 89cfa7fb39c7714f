/*
 * Tests the user center reached from home: the profile figures and badges, a refresh after
 * real-name verification, and the version icon's upgrade offers through to the download service.
 * openFromHome signs a number in, starts home with a location, taps the user button and builds the
 * user center from the intent that tap started. It returns the controller so tests can pause and
 * resume the screen. Upgrade tests set the upgrade answer through stubCall before opening the
 * screen. The @After method sets a non-forced one again, so a test that sets none sees the icon as
 * up to date.
 */
package com.yl.ubike.account;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.activity.MainActivity;
import com.yl.ubike.activity.UserCenterActivity;
import com.yl.ubike.enums.IdType;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.request.RealNameAuthRequestData;
import com.yl.ubike.upgrade.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import static com.yl.ubike.TestSupport.await;
import static com.yl.ubike.TestSupport.awaitReplies;
import static com.yl.ubike.TestSupport.backend;
import static com.yl.ubike.TestSupport.call;
import static com.yl.ubike.TestSupport.signIn;
import static com.yl.ubike.TestSupport.stubCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Each test sets this before calling text() or avatar(), which read from it and would throw a
     * NullPointerException while it is unset.
     */
    private ActivityController<UserCenterActivity> center;

    /** Signs the phone in and opens the user center from home, as the rider does. */
    static ActivityController<UserCenterActivity> openFromHome(String phone) {
        backend();
        signIn(phone);
        // The start intent carries lat and lng extras for the home screen to read.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("lat", 30.2741).putExtra("lng", 120.1551);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        home.findViewById(R.id.btn_main_user).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<UserCenterActivity> c = Robolectric.buildActivity(UserCenterActivity.class, next).setup();
        // Waiting here lets the profile requests answer, so callers can assert on filled-in views
        // as soon as this returns.
        awaitReplies();
        return c;
    }

    private String text(int id) {
        return ((TextView) center.get().findViewById(id)).getText().toString();
    }

    private int avatar() {
        // Compares the resource id that the avatar drawable was created from, as Robolectric's
        // drawable shadow records it, instead of comparing pixels.
        return shadowOf(((ImageView) center.get().findViewById(R.id.image_avatar)).getDrawable()).getCreatedFromResId();
    }

    @After
    public void offerTheInstalledVersion() {
        // Because this runs after every test, it also replaces an offer such as force=1 that a
        // test set.
        stubCall("/stub/upgrade?version=38&force=0");
    }

    @Test
    public void theProfileShowsTheRiderAndRefreshesOnResume() {
        center = openFromHome("13900070001");
        // The name shown masks the middle four digits: 13900070001 shows as 139****0001.
        assertEquals("139****0001", text(R.id.text_name_display));
        assertEquals("0元", text(R.id.tv_wallet_count));
        assertEquals("1张", text(R.id.tv_coupon_count));
        assertEquals(View.VISIBLE, center.get().findViewById(R.id.iv_center_event_new).getVisibility());
        assertEquals(View.VISIBLE, center.get().findViewById(R.id.ll_user_status).getVisibility());
        assertEquals(View.INVISIBLE, center.get().findViewById(R.id.ll_member_become).getVisibility());
        assertEquals(R.mipmap.user_center_default_avatar, avatar());
        // The installed version is the server's: up to date, nothing to tap.
        assertFalse(center.get().findViewById(R.id.iv_version_icon).isClickable());

        // Real-name verification goes straight through ApiRequests and not through the screen, so
        // only the refresh on resume can bring the change into view.
        RealNameAuthRequestData realName = new RealNameAuthRequestData();
        realName.realName = "张三";
        realName.cardNo = "110101199001011234";
        realName.setCredentialType(IdType.ID_CARD);
        assertTrue(call(cb -> new ApiRequests().realNameAuth(realName, cb)).isSuccessCode());
        // Pausing and resuming triggers the refetch, and awaitReplies lets it land before the
        // avatar is read. The avatar should then change from the plain default to the male
        // default.
        center.pause().resume();
        awaitReplies();

        assertEquals(R.mipmap.user_center_default_avatar_male, avatar());
    }

    /**
     * Sets the upgrade answer, opens the center and taps the version icon, which must then be
     * clickable. The dialog shown before the tap is recorded, and the wait is for a different
     * AlertDialog, because the offer appears asynchronously and an earlier dialog would otherwise
     * be returned.
     */
    private AlertDialog tapVersionForOffer(String phone, String offer) {
        stubCall("/stub/upgrade?" + offer);
        center = openFromHome(phone);
        View icon = center.get().findViewById(R.id.iv_version_icon);
        assertTrue(icon.isClickable());
        Dialog before = ShadowDialog.getLatestDialog();
        icon.performClick();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Takes the service intent that accepting the offer started, creates DownloadService from it
     * and calls its protected onHandleIntent by reflection on the test thread. Robolectric only
     * records started services, so the work has to be run by hand. Returns the activity the
     * download started, or null if it started none.
     */
    private Intent runDownload() throws Exception {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        DownloadService downloads = Robolectric.buildService(DownloadService.class, service).create().get();
        Method handle = DownloadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(downloads, service);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndOfferedForInstall() throws Exception {
        AlertDialog offer = tapVersionForOffer("13900070002", "version=39&force=0");
        // A non-forced offer stays cancelable.
        assertTrue(shadowOf(offer).isCancelable());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's posted handling, which is what starts the download
        // service read by runDownload.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = runDownload();

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("app.apk", apk.getName());
        // The saved file's bytes, decoded as UTF-8, must match the body in full, so a partly
        // written file fails.
        assertEquals("app package /download/app.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());   // progress shown, then done
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndFollowsTheDownload() throws Exception {
        AlertDialog offer = tapVersionForOffer("13900070003", "version=40&force=1");
        // A forced offer can't be cancelled and hides its negative button, leaving only the
        // positive one.
        assertFalse(shadowOf(offer).isCancelable());
        assertNotNull(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the forced offer is accepted, a ProgressDialog must be the latest dialog.
        Dialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress instanceof ProgressDialog);

        runDownload();
        // Idling after the download runs the progress updates posted to the main thread. The
        // dialog must end at 100 and be dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, ((ProgressDialog) progress).getProgress());
        assertFalse(progress.isShowing());
    }
}
