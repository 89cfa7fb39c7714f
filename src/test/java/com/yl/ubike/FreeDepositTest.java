/*
 * Tests the deposit being waived by a credit auth, and the deposit card that is offered when the
 * auth fails. There are two auth routes. The first goes through the Alipay app, which returns with
 * a VIEW intent on the app's scheme that AlipayEntryActivity handles. The second is the in-app
 * ZhimaCreditAuthActivity web page opened from DepositActivity; the test ends it by passing the
 * callback URL to the page's WebViewClient. Both routes lead to FreeDepositActivity, which the
 * result helper sets up and idles for three seconds before its labels are read. The start and
 * result helpers wait for replies, so each screen is checked only after its requests have
 * answered.
 */
package com.yl.ubike;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.yl.ubike.activity.AlipayEntryActivity;
import com.yl.ubike.activity.DepositActivity;
import com.yl.ubike.activity.DepositCardActivity;
import com.yl.ubike.activity.DepositCardSuccessActivity;
import com.yl.ubike.activity.FreeDepositActivity;
import com.yl.ubike.activity.FreeDepositAppActivity;
import com.yl.ubike.activity.MainActivity;
import com.yl.ubike.activity.UserCenterActivity;
import com.yl.ubike.activity.ZhimaCreditAuthActivity;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.enums.PermissionType;
import com.yl.ubike.enums.UserStatus;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.userinfo.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.yl.ubike.DepositTest.realNamedRider;
import static com.yl.ubike.DepositTest.user;
import static com.yl.ubike.RechargeTest.awaitStarted;
import static com.yl.ubike.TestSupport.awaitReplies;
import static com.yl.ubike.TestSupport.backend;
import static com.yl.ubike.TestSupport.signIn;
import static com.yl.ubike.TestSupport.stubCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The deposit waived by a credit auth (Alipay app, or the in-app page), and the deposit-free card. */
@RunWith(RobolectricTestRunner.class)
public class FreeDepositTest {

    /** No request of this test may still be in flight when the next one starts. */
    @After
    public void done() {
        awaitReplies();
    }

    /**
     * A null intent is accepted, which is how the user center is opened. The replies are drained
     * before returning, so callers see the screen after its requests have answered.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        awaitReplies();
        return activity;
    }

    /** The result page asks the stand-in after its three seconds. */
    private static FreeDepositActivity result(Intent intent) {
        FreeDepositActivity page = Robolectric.buildActivity(FreeDepositActivity.class, intent).setup().get();
        // Moves the main looper's clock forward by exactly that delay, so the posted query runs.
        // Without this the result label would still be empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitReplies();
        return page;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id does not belong to a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theAlipayAuthWaivesTheDepositAndTheRiderGoesHome() {
        backend();
        signIn("13700060301");
        // This rider only signs in and has no real name, so the status row leads to
        // FreeDepositAppActivity.
        UserCenterActivity center = start(UserCenterActivity.class, null);
        center.findViewById(R.id.usv_user_status).performClick();
        FreeDepositAppActivity app = start(FreeDepositAppActivity.class, awaitStarted(FreeDepositAppActivity.class));

        // Built from the backend's base URL and the server's guid for this user, so it must match
        // exactly the URL the page starts.
        Uri authUrl = Uri.parse(backend().baseUrl() + "/zmxy/app?guid=" + user().guid);
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "AuthActivity";
        // Registering a resolver for an intent with this data makes the package manager report the
        // Alipay app as present. RealNameTest adds no such entry and gets the install tip instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent().setData(authUrl), alipay);
        WalletTest.findByText(app, "去支付宝授权").performClick();
        awaitReplies();
        // getNextStartedActivity also removes that intent from the queue, so the later
        // awaitStarted only sees activities started after this one.
        assertEquals(authUrl, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        // This records which flow the Alipay return belongs to, so the entry activity knows it is
        // finishing a credit auth.
        assertEquals(PermissionType.CREDIT_AUTHORITY, MainApplication.pendingAlipayPermission);

        // Alipay returns through the app's declared scheme
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("ubike://alipay/zmxy?auth_code=7f3a&state=ok"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest sends a browsable VIEW intent on the app's scheme to
        // AlipayEntryActivity.
        assertEquals(AlipayEntryActivity.class.getName(),
                app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        // Setting up the entry activity with the return intent makes it start FreeDepositActivity,
        // which awaitStarted then picks up.
        Robolectric.buildActivity(AlipayEntryActivity.class, back).setup();
        FreeDepositActivity page = result(awaitStarted(FreeDepositActivity.class));
        assertEquals("恭喜您", text(page, R.id.tv_free_deposit_result_label));
        assertEquals("立刻用车", text(page, R.id.btn_operate));
        page.findViewById(R.id.btn_operate).performClick();
        awaitStarted(MainActivity.class);
        // The server must also hold the rider as Normal, not just the result page.
        assertEquals(UserStatus.Normal, user().getUserStatus());
    }

    /** DepositActivity's in-app fallback: the auth page ends on the stand-in's callback URL. */
    private FreeDepositActivity inAppAuth(String phone, String outcome) {
        realNamedRider(phone);
        // The amount extra is given directly as the float 199f, which is the amount that the
        // failed-auth test later expects back.
        DepositActivity deposit = start(DepositActivity.class, new Intent().putExtra("amount", 199f));
        WalletTest.findByText(deposit, "芝麻信用免押金").performClick();
        awaitReplies();
        Intent pageIntent = awaitStarted(ZhimaCreditAuthActivity.class);
        ZhimaCreditAuthActivity page = start(ZhimaCreditAuthActivity.class, pageIntent);
        WebView web = page.findViewById(R.id.web_view);
        // The web view must load exactly the URL passed in KEY_PARAM_URL.
        assertEquals(pageIntent.getStringExtra("KEY_PARAM_URL"), shadowOf(web).getLastLoadedUrl());

        // The outcome is either success or fail, and the guid ties the callback to the signed-in
        // rider.
        String callback = "/v1/zhima/auth/callback/" + outcome + "?guid=" + user().guid;
        // No page really loads in the web view, so the test makes that request itself; the server
        // then records the outcome before the page reacts.
        stubCall(callback);   // the page's last request
        // Only the page-started callback for this URL is fired. The page must respond by
        // finishing, which the next line asserts.
        shadowOf(web).getWebViewClient().onPageStarted(web, backend().baseUrl() + callback, null);
        assertTrue(page.isFinishing());
        // Passes the page's result code back to the deposit activity, as the return from
        // startActivityForResult would. The deposit activity then opens the result page.
        shadowOf(deposit).receiveResult(pageIntent, shadowOf(page).getResultCode(), null);
        return result(awaitStarted(FreeDepositActivity.class));
    }

    @Test
    public void theInAppAuthPageIsTheFallbackAndItsSuccessWaivesTheDeposit() {
        FreeDepositActivity page = inAppAuth("13700060302", "success");
        assertEquals("恭喜您", text(page, R.id.tv_free_deposit_result_label));
        assertEquals(UserStatus.Normal, user().getUserStatus());
    }

    @Test
    public void aFailedAuthLeavesTheWholeDepositToPay() {
        FreeDepositActivity page = inAppAuth("13700060303", "fail");
        assertEquals("很遗憾", text(page, R.id.tv_free_deposit_result_label));
        page.findViewById(R.id.btn_operate).performClick();
        // After a failed auth the button leads back to the deposit page with the full amount of
        // 199.
        assertEquals(199f, awaitStarted(DepositActivity.class).getFloatExtra("amount", 0), 0.001);
    }

    /** The free button's dialog, accepted. */
    private static void takeTrial(FreeDepositActivity page) {
        // The first use of the free button opens a dialog. Its accept button is found by text on
        // the decor view, and found.get(0) throws if the dialog has none.
        page.findViewById(R.id.btn_free).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "立即领取", android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        awaitReplies();
    }

    @Test
    public void aTrialTheServerRefusesChangesNothing() {
        FreeDepositActivity page = inAppAuth("13700060305", "fail");
        // The code=400 query asks the backend to answer this phone's next users/confirm/deposit
        // request with that code. This makes the trial dialog's request fail.
        stubCall("/stub/reply?phone=13700060305&path=users/confirm/deposit&code=400");
        takeTrial(page);
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        // A refused trial must leave the session status, the started activities and the page
        // itself unchanged.
        assertEquals(UserStatus.HasRealName, UserSession.getInstance().getAuthStatus());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void theFirstCardIsAFreeTrialAndTheNextIsBought() {
        FreeDepositActivity page = inAppAuth("13700060304", "fail");
        // A first visit offers the 30-day trial on the free button.
        assertEquals("体验30天免押金［限时］", text(page, R.id.btn_free));
        takeTrial(page);
        DepositCardSuccessActivity trial = start(DepositCardSuccessActivity.class, awaitStarted(DepositCardSuccessActivity.class));
        assertEquals("成功激活", text(trial, R.id.tv_pay_status));
        assertEquals(UserStatus.Normal, user().getUserStatus());

        // Once the trial is used, the free button opens DepositCardActivity directly, with no
        // dialog.
        PageNavigator.startFreeDeposit(trial);
        page = result(awaitStarted(FreeDepositActivity.class));
        page.findViewById(R.id.btn_free).performClick();
        DepositCardActivity card = start(DepositCardActivity.class, awaitStarted(DepositCardActivity.class));
        // The card price of 10.0 comes from the server.
        assertEquals("¥ 10.0", text(card, R.id.tv_card_amount));
        // The card is paid through Alipay, so its result is preset before the pay click in the
        // same way as the deposit.
        PayTask.setNextResultForTest("9000", "success");
        WalletTest.findByText(card, "立即支付").performClick();
        DepositCardSuccessActivity bought = start(DepositCardSuccessActivity.class, awaitStarted(DepositCardSuccessActivity.class));
        assertEquals("支付成功", text(bought, R.id.tv_pay_status));
        WalletTest.findByText(bought, "完成").performClick();
        awaitStarted(MainActivity.class);
    }
}
