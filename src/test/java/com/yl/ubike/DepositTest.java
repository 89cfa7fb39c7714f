/*
 * Tests paying the deposit end to end under Robolectric. Each test signs in a rider who already
 * has a real-name record on the test backend, opens the deposit page from the user center's status
 * row and presses pay. For Alipay, the pay result is preset through PayTask's test hook before the
 * click. For WeChat, the app must be reported as installed, and a queued PayResp is delivered
 * through WXPayEntryActivity while the deposit page is paused. Outcomes are checked both in
 * UserSession and by fetching the user again from the server.
 */
package com.yl.ubike;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yl.ubike.activity.DepositActivity;
import com.yl.ubike.activity.MainActivity;
import com.yl.ubike.activity.UserCenterActivity;
import com.yl.ubike.enums.IdType;
import com.yl.ubike.enums.UserStatus;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.other.UserInfo;
import com.yl.ubike.network.data.request.RealNameAuthRequestData;
import com.yl.ubike.network.data.response.FetchUserInfoResponseData;
import com.yl.ubike.userinfo.UserSession;
import com.yl.ubike.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.yl.ubike.RechargeTest.awaitStarted;
import static com.yl.ubike.TestSupport.await;
import static com.yl.ubike.TestSupport.awaitReplies;
import static com.yl.ubike.TestSupport.backend;
import static com.yl.ubike.TestSupport.call;
import static com.yl.ubike.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying the deposit: the amount from the stand-in, paid through Alipay or WeChat. */
@RunWith(RobolectricTestRunner.class)
public class DepositTest {

    /**
     * Kept as a field so the WeChat test can pause and resume the same deposit page around the
     * payment.
     */
    private ActivityController<DepositActivity> controller;
    private DepositActivity screen;

    @After
    public void tearDown() {
        // The installed flag is static and only the WeChat test sets it, so it is cleared here
        // before any other test runs.
        WXAPIFactory.setInstalledForTest(false);
        awaitReplies();   // no request of this test may still be in flight when the next one starts
    }

    /** Signs in a rider who has given a real name (the ID number derived from the phone). */
    static void realNamedRider(String phone) {
        backend();
        signIn(phone);
        RealNameAuthRequestData data = new RealNameAuthRequestData();
        data.setCredentialType(IdType.ID_CARD);
        data.realName = "张三";
        // substring(3) of an 11-digit phone leaves 8 digits, so the card number has 18 characters
        // and each phone gets its own number. For example, 13700060201 gives 00060201, which makes
        // 110101199000060201.
        data.cardNo = "1101011990" + phone.substring(3);
        // Asserting success here means a later failure can't come from a missing real-name record.
        assertTrue(call(cb -> new ApiRequests().realNameAuth(data, cb)).isSuccessCode());
    }

    /**
     * Reads the user as the server now holds it, so the assertions check persisted state rather
     * than the local session. FreeDepositTest and RealNameTest also use it.
     */
    static UserInfo user() {
        return ((FetchUserInfoResponseData) call(cb -> ApiRequests.fetchUserInfo(null, cb))).obj;
    }

    /** The user center's status row opens the deposit page (PageNavigator.startDeposit). */
    private void open(String phone) {
        realNamedRider(phone);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The user center loads the rider's status when it is set up, so the session's auth status
        // is only checked after those replies have arrived.
        awaitReplies();
        assertEquals(UserStatus.HasRealName, UserSession.getInstance().getAuthStatus());
        center.findViewById(R.id.usv_user_status).performClick();
        // The Intent that the status row started is replayed as-is, so the deposit page gets the
        // same extras that navigation gave it.
        Intent intent = awaitStarted(DepositActivity.class);
        controller = Robolectric.buildActivity(DepositActivity.class, intent).setup();
        screen = controller.get();
    }

    private void payButton() {
        WalletTest.findByText(screen, "确认支付").performClick();
    }

    @Test
    public void aPaidAlipayDepositMarksTheRiderAndGoesHome() {
        open("13700060201");
        // The amount is not set by the test; it is the value the server sent, shown as a float
        // string.
        assertEquals("199.0", ((TextView) screen.findViewById(R.id.tv_deposit_amount)).getText().toString());
        // Must be preset before the click, because the pay flow reads this result when the button
        // is pressed.
        PayTask.setNextResultForTest("9000", "success");
        payButton();
        awaitStarted(MainActivity.class);
        assertEquals(UserStatus.Normal, UserSession.getInstance().getAuthStatus());
        assertEquals(199f, user().deposit, 0.001);
        // The status is checked twice: once in the local session and once as stored on the server.
        assertEquals(UserStatus.Normal, user().getUserStatus());
    }

    @Test
    public void aPaidWeChatDepositIsReportedThroughRechargeForDeposit() {
        open("13700060202");
        ((View) screen.findViewById(R.id.iv_pay_wechat).getParent()).performClick();
        WXAPIFactory.setInstalledForTest(true);
        payButton();
        // Lets the order request finish first; pausing then mimics the rider leaving for the
        // WeChat app.
        awaitReplies();
        controller.pause();
        PayResp paid = new PayResp();
        // An errCode of 0 is the response this test treats as a successful payment.
        paid.errCode = 0;
        WXAPIFactory.queueResponseForTest(paid);
        // Setting up the entry activity delivers the queued response, the same way WeChat would
        // return to the app.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup();
        // Resuming the deposit page lets it report the payment as a recharge for the deposit and
        // then go home.
        controller.resume();
        awaitStarted(MainActivity.class);
        assertEquals(199f, user().deposit, 0.001);
    }

    @Test
    public void anUnpaidDepositLeavesTheRiderOwingIt() {
        open("13700060203");
        payButton();
        // Nothing preset the pay result here, so the test waits for the failure toast instead of
        // an activity.
        await(() -> "支付失败!".equals(ShadowToast.getTextOfLatestToast()));
        awaitReplies();
        // peekNextStartedActivity does not consume the queue; null means the failed payment
        // started no page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(0f, user().deposit, 0.001);
        assertEquals(UserStatus.HasRealName, user().getUserStatus());
    }
}
