/*
 * Checks where StartUpActivity leads against the local BackendServer. It opens the intro on first
 * use, home with sign-in on top when signed out, and home alone when signed in. Once an ad is
 * cached it shows a launch ad with a countdown. Started screens are read from the application's
 * shadow, which returns the last started first, so tests read the top screen before the one under
 * it. The ad test also drives AdManager and AdCache through the server's /stub/ calls, checking
 * that an ad is dropped when its new image fails or when it is withdrawn.
 */
package com.yl.ubike;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yl.ubike.activity.MainActivity;
import com.yl.ubike.activity.SignUpActivity;
import com.yl.ubike.activity.SkipWebActivity;
import com.yl.ubike.ad.AdManager;
import com.yl.ubike.cache.AdCache;
import com.yl.ubike.activity.StartUpActivity;
import com.yl.ubike.activity.WelcomeActivity;
import com.yl.ubike.prefs.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.yl.ubike.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.backend();
        // Started activities are read from the application so starts from any screen are seen.
        app = RuntimeEnvironment.getApplication();
    }

    private Intent launchAndNext() {
        // The next screen may only start after a delay or a reply, so the test waits by peeking,
        // which doesn't consume, and only then takes it.
        Robolectric.buildActivity(StartUpActivity.class).setup();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstUseShowsTheIntroWhoseButtonOpensHomeAtTheGivenPoint() {
        // Nothing marks a previous use, so the first start goes to the intro.
        assertEquals(WelcomeActivity.class.getName(), launchAndNext().getComponent().getClassName());

        // The intro is built with its own lat and lng extras; the checks with delta 0 prove home
        // receives exactly these values.
        Intent intro = new Intent(app, WelcomeActivity.class).putExtra("lat", 30.27).putExtra("lng", 120.15);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intro).setup().get();
        welcome.findViewById(R.id.tv_welcome_in).performClick();
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(30.27, home.getDoubleExtra("lat", 0), 0);
        assertEquals(120.15, home.getDoubleExtra("lng", 0), 0);
    }

    @Test
    public void laterStartsOpenHomeWithSignInOnTopWhenSignedOut() {
        // Marking a previous use skips the intro on this start.
        UserPrefs.markNotFirstUse();
        // Robolectric hands the started screens back last first: sign-in sits on top of home.
        assertEquals(SignUpActivity.class.getName(), launchAndNext().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignedInRiderGoesStraightHome() {
        TestSupport.signIn("13800000021");
        UserPrefs.markNotFirstUse();
        assertEquals(MainActivity.class.getName(), launchAndNext().getComponent().getClassName());
        // Null here means only home was started, with no sign-in above it.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theStartUpAdShowsOnTheNextStartCanBeSkippedAndGoesOnceWithdrawn() {
        UserPrefs.markNotFirstUse();
        Robolectric.buildActivity(StartUpActivity.class).setup();
        // The first start fetches the ad list and caches the launch image; the test waits until
        // AdManager holds it.
        await(() -> AdManager.getInstance().getLaunchImage() != null);
        // Drains the first start's screens so later checks see only what the next starts open.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens this first start opened
        }

        // This second start finds the cached ad and shows the countdown, which begins at "3".
        StartUpActivity next = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        View countView = next.findViewById(R.id.acv_start_up_count);
        assertEquals(View.VISIBLE, countView.getVisibility());
        assertEquals("3", ((TextView) countView.findViewById(R.id.text_count)).getText().toString());
        // Tapping the ad starts SkipWebActivity on top, then sign-in under it, read in that
        // last-first order.
        next.findViewById(R.id.iv_start_up_ad).performClick();
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(SkipWebActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getStringExtra("url").endsWith("/web/launch"));
        assertEquals(SignUpActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Drains home, left under sign-in by the ad start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // home under sign-in
        }

        // Skipping goes on without the ad's page.
        StartUpActivity skipped = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // Tapping the countdown skips the ad: the start-up screen finishes and opens sign-in and
        // home with no ad page.
        skipped.findViewById(R.id.acv_start_up_count).performClick();
        assertTrue(skipped.isFinishing());
        assertEquals(SignUpActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A new picture that doesn't come down: the old one isn't shown under the new ad.
        TestSupport.stubCall("/stub/ad/image?position=10&image=/none/ad-launch.png");
        AdManager.getInstance().fetchAdList();
        TestSupport.awaitReplies();
        assertFalse(AdManager.getInstance().hasLaunchAd());

        TestSupport.stubCall("/stub/ad/withdraw?position=10");
        AdManager.getInstance().fetchAdList();
        TestSupport.awaitReplies();
        // Clearing may end after the replies are handled, so the test waits again before checking
        // that both the cached info and the image are gone.
        await(() -> !AdManager.getInstance().hasLaunchAd());
        assertNull(AdCache.loadAdInfo(AdCache.launchAdDataFile));
        assertNull(AdCache.loadAdImage(AdCache.launchAdImage));
    }
}
