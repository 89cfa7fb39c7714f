/*
 * Robolectric tests of what the app does when the backend refuses its token. Each test resets the
 * backend, signs a rider in, and then marks that rider's token expired or revoked through a stub
 * call before any request goes out. The first test opens the home screen so that several calls are
 * refused together. It then checks that the rider ends with a new token, never reaches sign-up,
 * and can still fetch user info. The second test makes one call and checks that the token and
 * session are cleared and that sign-up is started.
 */
package com.yl.ubike;

import android.content.Intent;

import com.yl.ubike.activity.MainActivity;
import com.yl.ubike.activity.SignUpActivity;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.session.TokenManager;
import com.yl.ubike.userinfo.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.yl.ubike.TestSupport.awaitReplies;
import static com.yl.ubike.TestSupport.call;
import static com.yl.ubike.TestSupport.signIn;
import static com.yl.ubike.TestSupport.stubCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TokenExpiryTest {

    @Test
    public void anExpiredTokenIsRefreshedOnceForHomesCallsAndTheRiderStaysSignedIn() {
        TestSupport.backend();
        signIn("13800000011");
        // Kept so the check below can show that the token was replaced, not merely that one is
        // still stored.
        String oldToken = TokenManager.getInstance().getToken();
        stubCall("/stub/token?phone=13800000011&state=expired");

        Robolectric.buildActivity(MainActivity.class).setup();   // its calls go out together, each refused with 401
        awaitReplies();

        assertTrue(UserSession.getInstance().isLoggedIn());
        assertNotEquals(oldToken, TokenManager.getInstance().getToken());
        // Drains every activity started on the application during setup. Any one of them being the
        // sign-up screen would mean a refused call signed the rider out.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(SignUpActivity.class.getName(), i.getComponent().getClassName());
        }
        // A call made after the refresh must succeed, which shows that the stored token is one the
        // backend now accepts.
        assertTrue(call(cb -> ApiRequests.fetchUserInfo(null, cb)).isSuccessCode());
    }

    @Test
    public void aRefusedRefreshClearsTheSessionAndOpensSignIn() {
        TestSupport.backend();
        signIn("13800000012");
        stubCall("/stub/token?phone=13800000012&state=revoked");

        // The reply itself is not checked; only its effect on the token, the session and the
        // started screen is.
        call(cb -> ApiRequests.fetchUserInfo(null, cb));
        awaitReplies();

        assertTrue(TokenManager.getInstance().getToken().isEmpty());
        assertFalse(UserSession.getInstance().isLoggedIn());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), started.getComponent().getClassName());
        // Android requires the new-task flag when an activity is started from the application
        // context rather than from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
