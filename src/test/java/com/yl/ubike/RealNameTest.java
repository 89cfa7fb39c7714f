/*
 * Tests the real-name forms. The status row in the user center opens FreeDepositAppActivity. No
 * app is registered for the Alipay auth intent here, so its button shows the install tip and opens
 * AuthenticationActivity. Each test fills in that form and confirms it, then checks the local
 * session and the user's status on the server. The passport route starts
 * AuthenticationForeignActivity for a result and passes its result code back to the form with
 * receiveResult.
 */
package com.yl.ubike;

import android.content.Intent;
import android.widget.EditText;

import com.yl.ubike.activity.AuthenticationActivity;
import com.yl.ubike.activity.AuthenticationForeignActivity;
import com.yl.ubike.activity.DepositActivity;
import com.yl.ubike.activity.FreeDepositAppActivity;
import com.yl.ubike.activity.UserCenterActivity;
import com.yl.ubike.enums.UserStatus;
import com.yl.ubike.userinfo.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.yl.ubike.DepositTest.user;
import static com.yl.ubike.RechargeTest.awaitStarted;
import static com.yl.ubike.TestSupport.awaitReplies;
import static com.yl.ubike.TestSupport.backend;
import static com.yl.ubike.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The real-name forms: mainland ID card, and the passport form behind its link. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * The open helper sets this field, and the type and confirm helpers use it.
     */
    private AuthenticationActivity form;

    /** No request of this test may still be in flight when the next one starts. */
    @After
    public void done() {
        awaitReplies();
    }

    /** A registered rider taps the user center's status row; without Alipay the form opens. */
    private void open(String phone) {
        backend();
        signIn(phone);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        awaitReplies();
        center.findViewById(R.id.usv_user_status).performClick();
        FreeDepositAppActivity app = Robolectric.buildActivity(FreeDepositAppActivity.class,
                awaitStarted(FreeDepositAppActivity.class)).setup().get();
        WalletTest.findByText(app, "去支付宝授权").performClick();
        awaitReplies();
        // The install-tip toast shows that the no-Alipay branch was taken before the form is read.
        assertEquals(app.getString(R.string.tips_install_alipay_app), ShadowToast.getTextOfLatestToast());
        form = Robolectric.buildActivity(AuthenticationActivity.class, awaitStarted(AuthenticationActivity.class)).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private void confirm() {
        WalletTest.findByText(form, "确认").performClick();
        // Replies are drained so that the server's answer to the form is visible before any
        // assertion.
        awaitReplies();
    }

    @Test
    public void aNameAndIdNumberVerifyTheRiderWhoGoesOnToTheDeposit() {
        open("13700060401");
        type(R.id.et_input_name, "李四");
        // An 18-digit mainland ID number, which is the format the form accepts.
        type(R.id.et_input_cardNum, "110101199001010011");
        confirm();
        // A verified rider goes on to the deposit page with the amount of 199.
        assertEquals(199f, awaitStarted(DepositActivity.class).getFloatExtra("amount", 0), 0.001);
        assertEquals(UserStatus.HasRealName, UserSession.getInstance().getAuthStatus());
        assertEquals(UserStatus.HasRealName, user().getUserStatus());
    }

    @Test
    public void emptyFieldsAndABadNumberAreRefused() {
        open("13700060402");
        // The checks run in order: the name first, then the number, then the number's format. Each
        // confirm shows the toast for the first field that fails.
        confirm();
        assertEquals(form.getString(R.string.user_authentication_please_inputname), ShadowToast.getTextOfLatestToast());
        type(R.id.et_input_name, "李四");
        confirm();
        assertEquals(form.getString(R.string.user_authentication_please_inputnum), ShadowToast.getTextOfLatestToast());
        // The number 12345 is too short for the accepted format, so the format toast is expected.
        type(R.id.et_input_cardNum, "12345");
        confirm();
        assertEquals("证件号码格式不正确", ShadowToast.getTextOfLatestToast());
        // A refused form stays open, and the server still has the rider as only registered.
        assertFalse(form.isFinishing());
        assertEquals(UserStatus.HasRegister, user().getUserStatus());
    }

    @Test
    public void thePassportFormReturnsOkAndTheRiderGoesOnToTheDeposit() {
        open("13700060403");
        // The passport link starts the foreign form for a result instead of a plain start.
        form.findViewById(R.id.text_view_customer_service).performClick();
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        AuthenticationForeignActivity foreign = Robolectric.buildActivity(AuthenticationForeignActivity.class, asked).setup().get();
        ((EditText) foreign.findViewById(R.id.et_foreign_name)).setText("John Smith");
        ((EditText) foreign.findViewById(R.id.et_foreign_country)).setText("UK");
        ((EditText) foreign.findViewById(R.id.et_foreign_document_no)).setText("P1234567");
        WalletTest.findByText(foreign, "提交认证").performClick();
        awaitReplies();
        // The foreign form finishes with RESULT_OK once the server accepts the passport details.
        assertEquals(AuthenticationForeignActivity.RESULT_OK, shadowOf(foreign).getResultCode());

        // Passing that code back to the form makes it go on to the deposit page, as a mainland ID
        // does.
        shadowOf(form).receiveResult(asked, shadowOf(foreign).getResultCode(), null);
        awaitReplies();
        awaitStarted(DepositActivity.class);
        assertEquals(UserStatus.HasRealName, user().getUserStatus());
    }
}
