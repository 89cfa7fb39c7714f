/*
 * Checks service rules without any screen. ActivityType.fromCode and MessageSource.fromValue must
 * map server codes to their constants, and GpsLocationManager must deliver a location again after
 * its client was destroyed. The location test feeds its position through the ubike.fix system
 * property, which clearFix removes after every test.
 */
package com.yl.ubike;

import android.os.Looper;

import com.yl.ubike.enums.ActivityType;
import com.yl.ubike.location.GpsLocationManager;
import com.yl.ubike.network.protocol.MessageSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the services that no screen reaches today: code lookups, and locating after destroy. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {

    @After
    public void clearFix() {
        // Removed after every test, so a position set here can't reach later tests in the same
        // JVM.
        System.clearProperty("ubike.fix");
    }

    @Test
    public void codesFromTheServerLookUpTheirConstants() {
        assertEquals(ActivityType.INVITE, ActivityType.fromCode(10));
        assertEquals(ActivityType.EVENT, ActivityType.fromCode(20));
        assertEquals(ActivityType.RECHARGE, ActivityType.fromCode(40));
        assertEquals(MessageSource.MESSAGE_OF_APP, MessageSource.fromValue(1));
        assertEquals(MessageSource.OTHER, MessageSource.fromValue(3));
    }

    @Test
    public void locatingWorksAgainAfterTheClientIsDestroyed() {
        // Destroying first, then calling getInstance again, covers the manager as it stands after
        // a destroy.
        GpsLocationManager.getInstance(RuntimeEnvironment.getApplication()).destroy();
        GpsLocationManager gps = GpsLocationManager.getInstance(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda store the latitude it receives.
        final double[] fix = new double[1];
        gps.setListener((latitude, longitude) -> fix[0] = latitude);
        System.setProperty("ubike.fix", "30.2741,120.1551");
        gps.start();
        // Idling the main looper delivers the listener callback before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30.2741, fix[0], 1e-9);
        gps.stop();
    }
}
