/*
 * Tests what opening a push notification does. The helper sends JPush's notification-opened
 * broadcast to the app's own package, with extras JSON holding a code and a url. It idles the main
 * looper so the receiver runs, then returns the first activity that was started. The code picks
 * the page: one opens the invite page, the other opens the web page at the url.
 */
package com.yl.ubike;

import android.app.Application;
import android.content.Intent;

import com.yl.ubike.activity.InviteFriendActivity;
import com.yl.ubike.activity.SkipWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static com.yl.ubike.TestSupport.backend;
import static com.yl.ubike.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent opened(int code, String url) {
        backend();
        signIn("13800000531");
        // setPackage limits delivery to the app's own receivers. The JSON is built by
        // concatenation, so the url must contain no quotes. For example, code 10078 gives
        // {"code":10078,"url":"..."}.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"code\":" + code + ",\"url\":\"" + url + "\"}"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anInvitePushOpensTheInvitePageInANewTask() {
        Intent page = opened(10068, "");
        assertEquals(InviteFriendActivity.class.getName(), page.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context, such as a broadcast receiver.
        assertNotEquals(0, page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The push must start exactly one activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPagePushOpensItsUrl() {
        Intent page = opened(10078, "http://127.0.0.1/web/notice");
        assertEquals(SkipWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/web/notice", page.getStringExtra("url"));
    }
}
