/*
 * Exercises the sign-up screen against the local BackendServer. The test types a phone number, and
 * the code button asks the server for an SMS code. The code the server recorded is read back,
 * typed in, and the sign-up button is clicked. Success is checked through TokenManager,
 * UserSession, the next screen started and a follow-up API call. Refusals are checked through the
 * latest toast and the screen staying open.
 */
package com.yl.ubike;

import android.widget.EditText;

import com.yl.ubike.activity.RedPaperActivity;
import com.yl.ubike.activity.SignUpActivity;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.response.FetchUserInfoResponseData;
import com.yl.ubike.session.TokenManager;
import com.yl.ubike.userinfo.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.yl.ubike.TestSupport.await;
import static com.yl.ubike.TestSupport.backend;
import static com.yl.ubike.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private SignUpActivity activity;

    @Before
    public void setUp() {
        backend();
        // A fresh activity for every test, built after backend() has set the server address.
        activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void requestCode(String phone) {
        type(R.id.edit_sign_up_phone, phone);
        activity.findViewById(R.id.fetch_sign_up_code).performClick();
        // Waits until the server has recorded a code for this phone; tests read the code from the
        // server, not from the app.
        await(() -> backend().lastSmsCode(phone) != null);
    }

    @Test
    public void theSmsCodeSignsTheRiderInAndTheTokenGoesOnTheNextCalls() {
        requestCode("13800000001");
        type(R.id.edit_sign_up_code, backend().lastSmsCode("13800000001"));
        activity.findViewById(R.id.btn_sign_up).performClick();
        // The activity finishing is the sign that sign-in succeeded, so the session checks come
        // after it.
        await(activity::isFinishing);

        assertFalse(TokenManager.getInstance().getToken().isEmpty());
        assertEquals("13800000001", UserSession.getInstance().getMobile());
        // A new rider is shown the red paper of their welcome coupons.
        assertEquals(RedPaperActivity.class.getName(), org.robolectric.Shadows.shadowOf(activity)
                .getNextStartedActivity().getComponent().getClassName());
        // fetchUserInfo sent with null request data through call; a successful reply carrying this
        // phone shows the token from sign-in went on the later call.
        BaseResponseData reply = call(cb -> ApiRequests.fetchUserInfo(null, cb));
        assertTrue(reply.isSuccessCode());
        assertEquals("13800000001", ((FetchUserInfoResponseData) reply).obj.phone);
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        requestCode("13800000002");
        // Types "0000" unless that happens to be the real code, in which case "1111", so the code
        // typed never matches.
        String wrong = "0000".equals(backend().lastSmsCode("13800000002")) ? "1111" : "0000";
        type(R.id.edit_sign_up_code, wrong);
        activity.findViewById(R.id.btn_sign_up).performClick();
        // Waits for any toast, because the text is the server's message and isn't fixed here.
        await(() -> ShadowToast.getLatestToast() != null);

        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(TokenManager.getInstance().getToken().isEmpty());
    }

    @Test
    public void anEmptyPhoneIsRefusedBeforeAnyRequest() {
        // No phone was typed; the tip toast is checked at once with no waiting, so the check runs
        // before any request.
        activity.findViewById(R.id.fetch_sign_up_code).performClick();
        assertEquals(activity.getString(R.string.sign_up_activity_account_input_empty_tip),
                ShadowToast.getTextOfLatestToast());
        // Entering a code alone doesn't get past the same empty-phone check on sign-up.
        type(R.id.edit_sign_up_code, "1234");
        activity.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(activity.getString(R.string.sign_up_activity_account_input_empty_tip),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
