package com.yl.ubike;

import android.content.Intent;

import com.yl.ubike.activity.SignUpActivity;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.session.TokenManager;
import com.yl.ubike.userinfo.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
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
    public void aReplyWith401RefreshesTheToken() {
        TestSupport.backend();
        signIn("13800000011");
        String oldToken = TokenManager.getInstance().getToken();
        stubCall("/stub/token?phone=13800000011&state=expired");

        assertEquals(401, call(cb -> ApiRequests.fetchUserInfo(null, cb)).code);
        awaitReplies();

        assertNotEquals(oldToken, TokenManager.getInstance().getToken());
        assertTrue(call(cb -> ApiRequests.fetchUserInfo(null, cb)).isSuccessCode());
    }

    @Test
    public void aRefusedRefreshClearsTheSessionAndOpensSignIn() {
        TestSupport.backend();
        signIn("13800000012");
        stubCall("/stub/token?phone=13800000012&state=revoked");

        call(cb -> ApiRequests.fetchUserInfo(null, cb));
        awaitReplies();

        assertTrue(TokenManager.getInstance().getToken().isEmpty());
        assertFalse(UserSession.getInstance().isLoggedIn());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
