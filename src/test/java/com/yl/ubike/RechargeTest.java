/*
 * Drives the recharge screen end to end against the test backend: open() signs a rider in,
 * optionally gives them a prior recharge of 10, then builds RechargeActivity and lets its first
 * requests answer. Payments are settled through the test hooks of PayTask and WXAPIFactory, and
 * balance() reads the result back from the server. Success is checked through the activity that
 * gets started, which awaitStarted() pops from the application's started list. Because those hooks
 * and that list are shared, tearDown resets the WeChat install flag, so each test starts with
 * WeChat absent unless it says otherwise.
 */
package com.yl.ubike;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yl.ubike.activity.MainActivity;
import com.yl.ubike.activity.RechargeActivity;
import com.yl.ubike.activity.RechargeSuccessActivity;
import com.yl.ubike.enums.DepositType;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.response.FetchUserInfoResponseData;
import com.yl.ubike.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.yl.ubike.TestSupport.await;
import static com.yl.ubike.TestSupport.awaitReplies;
import static com.yl.ubike.TestSupport.backend;
import static com.yl.ubike.TestSupport.call;
import static com.yl.ubike.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topping up the wallet: tiers or a typed amount, paid through Alipay or WeChat. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private ActivityController<RechargeActivity> controller;
    private RechargeActivity screen;

    @After
    public void tearDown() {
        // The flag is static, so clearing it here is what lets
        // withoutWeChatTheRiderIsToldToInstallIt rely on WeChat being absent, whatever ran before.
        WXAPIFactory.setInstalledForTest(false);
        awaitReplies();   // no request of this test may still be in flight when the next one starts
    }

    /**
     * The order matters: the backend and the sign-in must exist before the optional recharge, and
     * both must come before the screen is built, because the screen loads the rider's state while
     * it is created; awaitReplies() then lets those first replies land before any assertion.
     */
    private void open(String phone, boolean recharged) {
        backend();
        signIn(phone);
        if (recharged) {
            WalletTest.pay(DepositType.RECHARGE, 10);
        }
        controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        screen = controller.get();
        awaitReplies();
    }

    /**
     * Asks the server for the signed-in rider's user info and returns its balance, so each test
     * checks what was credited rather than what the screen shows.
     */
    static float balance() {
        return ((FetchUserInfoResponseData) call(cb -> ApiRequests.fetchUserInfo(null, cb))).obj.balance;
    }

    /**
     * Peeks first so that waiting consumes nothing, then pops the start with
     * getNextStartedActivity, which means a later peek returning null proves that no second
     * activity was started.
     */
    static Intent awaitStarted(Class<? extends Activity> type) {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row that holds the tick rather than the tick itself.
     */
    private void choose(int tickId) {
        ((View) screen.findViewById(tickId).getParent()).performClick();
    }

    @Test
    public void aPaidAlipayRechargeCreditsTheTierWithItsBonusAndCountsDownHome() {
        open("13700060101", false);
        // A rider with no recharge yet sees the tier labels (pay 20, get 25), and the field for
        // typing an amount stays hidden.
        assertEquals("充20元", text(R.id.tv_twenty));
        assertEquals("得25", text(R.id.tv_recharge_twenty_back));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_amount_input).getVisibility());

        screen.findViewById(R.id.btn_recharge_twenty).performClick();
        // The pay result must be queued before the button is tapped, because the screen asks
        // PayTask for its result as soon as the order is placed.
        PayTask.setNextResultForTest("9000", "success");
        WalletTest.findByText(screen, "立即充值").performClick();
        Intent done = awaitStarted(RechargeSuccessActivity.class);
        // Tapping the 20 tier pays 20 and credits 25, the tier's bonus included.
        assertEquals(25f, balance(), 0.001);

        RechargeSuccessActivity success = Robolectric.buildActivity(RechargeSuccessActivity.class, done).setup().get();
        assertTrue(((TextView) success.findViewById(R.id.tv_recharge_success_note)).getText().toString().contains("25.0"));
        // Nothing else is tapped here, so this start comes from the success page on its own.
        awaitStarted(MainActivity.class);
    }

    @Test
    public void anUnpaidAlipayRechargeCreditsNothing() {
        open("13700060102", false);
        // No PayTask result is queued in this test, and the screen has to report the recharge as
        // failed.
        WalletTest.findByText(screen, "立即充值").performClick();
        await(() -> "充值失败!".equals(ShadowToast.getTextOfLatestToast()));
        awaitReplies();
        // Null here shows that the success page was never started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(0f, balance(), 0.001);
    }

    @Test
    public void aTypedAmountPaidThroughWeChatIsCreditedWhenWeChatReportsBack() {
        open("13700060103", true);
        // After one earlier recharge the screen shows the typed-amount field and hides the tier
        // bonus label.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_amount_input).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_recharge_twenty_back).getVisibility());
        screen.findViewById(R.id.et_rechage_num).performClick();
        ((EditText) screen.findViewById(R.id.et_rechage_num)).setText("7");
        choose(R.id.iv_pay_wechat);
        WXAPIFactory.setInstalledForTest(true);
        WalletTest.findByText(screen, "立即充值").performClick();
        awaitReplies();
        // awaitReplies() lets the order round-trip finish, so the request handed to WeChat can be
        // checked as a payment request.
        assertTrue(WXAPIFactory.lastRequest() instanceof PayReq);

        // Pausing before WeChat reports back and resuming afterwards has the recharge screen leave
        // and return to the foreground as it would around a WeChat payment; the response has to be
        // queued before WXPayEntryActivity is built, because setup runs its creation at once.
        controller.pause();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        WXAPIFactory.queueResponseForTest(paid);
        Robolectric.buildActivity(WXPayEntryActivity.class).setup();
        controller.resume();
        awaitStarted(RechargeSuccessActivity.class);
        // The 10 recharged in open() plus the typed 7 gives 17.
        assertEquals(17f, balance(), 0.001);
    }

    @Test
    public void withoutWeChatTheRiderIsToldToInstallIt() {
        open("13700060104", false);
        choose(R.id.iv_pay_wechat);
        WalletTest.findByText(screen, "立即充值").performClick();
        awaitReplies();
        assertEquals(screen.getString(R.string.tips_install_wechat_app), ShadowToast.getTextOfLatestToast());
        assertEquals(0f, balance(), 0.001);
    }

    @Test
    public void anEmptyOrTooSmallAmountIsRefusedBeforeAnyOrder() {
        open("13700060105", true);
        EditText input = screen.findViewById(R.id.et_rechage_num);
        // "." has no digits and counts as no amount; "0.5" is refused because it is under one
        // yuan, so only the toasts change and no order is placed.
        input.setText(".");
        input.performClick();
        WalletTest.findByText(screen, "立即充值").performClick();
        assertEquals("您未输入充值金额", ShadowToast.getTextOfLatestToast());
        input.setText("0.5");
        WalletTest.findByText(screen, "立即充值").performClick();
        assertEquals("亲,充值金额至少一元哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goingHomeBeforeTheCountdownEndsOpensHomeOnce() throws Exception {
        // The success page is built with an amount of its own, so this test needs no backend or
        // sign-in.
        ActivityController<RechargeSuccessActivity> success = Robolectric.buildActivity(RechargeSuccessActivity.class,
                new Intent().putExtra("amount", 10f)).setup();
        WalletTest.findByText(success.get(), "立即用车").performClick();
        awaitStarted(MainActivity.class);
        success.pause().stop().destroy();   // home, brought to the front, clears the pages above it
        // Real time goes by first, then the main looper runs whatever is due, so a countdown the
        // destroyed page left running would get its chance to start home a second time; the
        // assertion requires that it does not.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
