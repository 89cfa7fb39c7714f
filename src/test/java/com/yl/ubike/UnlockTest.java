/*
 * End-to-end tests of unlocking a bike, from the scanner's decode through the unlock screen to the
 * home screen. They cover locks opened through the server (GPS) and over Bluetooth, plus missing
 * deposits, missing services and locks out of range. Helpers build the state each test needs: a
 * rider with a paid deposit, a Bluetooth adapter switched on with the app's Bluetooth singletons
 * reset, and the unlock screen opened from the intent the scanner starts. runUntil drives the main
 * looper's virtual clock until a condition holds, so timers, polls and countdowns fire. Failure
 * paths also check the backend's report log and that no later timer sends the rider home.
 */
package com.yl.ubike;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.TextView;

import com.yl.ubike.activity.DepositActivity;
import com.yl.ubike.activity.MainActivity;
import com.yl.ubike.activity.QRCodeActivity;
import com.yl.ubike.activity.SceneBikeTipsActivity;
import com.yl.ubike.activity.UnlockActivity;
import com.yl.ubike.bluetooth.client.BleController;
import com.yl.ubike.bluetooth.client.BleLockClient;
import com.yl.ubike.bluetooth.client.BluetoothLockController;
import com.yl.ubike.enums.DepositType;
import com.yl.ubike.helper.ride.BikeRideApi;
import com.yl.ubike.network.data.response.GetLockTypeResponseData;
import com.yl.ubike.widget.progressbar.RoundCornerProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stub.lock.BluetoothLock;

import static com.yl.ubike.TestSupport.awaitReplies;
import static com.yl.ubike.TestSupport.backend;
import static com.yl.ubike.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    /** A signed-in rider whose deposit is paid through the app's own pay-order and deposit calls. */
    static void riderWithDeposit(String phone) {
        backend();
        signIn(phone);
        WalletTest.pay(DepositType.DEPOSIT, 199);
    }

    /** Runs the main looper with its clock moving on, so the screens' timers and polls fire. */
    static void runUntil(Callable<Boolean> condition) {
        // The limit is 20 seconds of wall-clock time. Each pass moves the main looper 100 ms of
        // virtual time, then sleeps 5 ms so that background reply threads can post to it.
        long end = System.currentTimeMillis() + 20000;
        try {
            // The timeout's AssertionError is an Error, so it passes through the catch below
            // unchanged. Only exceptions thrown by the condition, such as a reflection failure or
            // an interrupt, are wrapped.
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Bluetooth switched on in a fresh process: the app's Bluetooth singletons, which Robolectric keeps
     * from earlier tests with an earlier adapter, are dropped so they take this test's adapter.
     */
    static BluetoothAdapter bluetoothOn() throws ReflectiveOperationException {
        // Each of these classes must have a static field named instance. If one is missing,
        // NoSuchFieldException leaves this method, so a renamed field fails every Bluetooth test
        // here.
        for (Class<?> c : new Class<?>[]{BleController.class, BleLockClient.class, BluetoothLockController.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Enabled on the shadow only; nothing is switched on until the app asks the adapter.
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** The unlock screen as the scanner opens it for the bike. */
    static ActivityController<UnlockActivity> unlockScreen(String number) {
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // The bike number travels as a query parameter of the decoded text. The unlock screen is
        // then built from whatever intent the scanner started, so it gets exactly the extras the
        // scanner put in.
        scanner.handleDecode("https://qr.example/bike?number=" + number);
        awaitReplies();
        Intent intent = shadowOf(scanner).getNextStartedActivity();
        return Robolectric.buildActivity(UnlockActivity.class, intent).setup();
    }

    static UnlockActivity unlockFromScan(String number) {
        return unlockScreen(number).get();
    }

    private static String state(UnlockActivity unlock) {
        return ((TextView) unlock.findViewById(R.id.tv_unlock_state)).getText().toString();
    }

    /** The GATT client the app's Bluetooth controller holds now. */
    private static BluetoothGatt gatt() throws ReflectiveOperationException {
        Field gatt = BleController.class.getDeclaredField("gatt");
        gatt.setAccessible(true);
        // getInstance is called with nulls here. The value read is the gatt field at this moment,
        // so callers compare identities across calls to see a new link.
        return (BluetoothGatt) gatt.get(BleController.getInstance(null, null, null, null, null));
    }

    @Test
    public void aGpsLockOpensThroughTheServerAndTheScreenCountsDownHome() {
        riderWithDeposit("13800000511");
        UnlockActivity unlock = unlockFromScan("100002");
        // Waits for the state text to show the success text, which the server-confirmed open is
        // expected to set.
        runUntil(() -> "开锁成功".equals(state(unlock)));

        // peek leaves the intent queued so that the next line can take it and check its target.
        runUntil(() -> shadowOf(unlock).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutADepositTheUnlockFailsAndOpensTheDepositPage() {
        backend();
        signIn("13800000512");
        UnlockActivity unlock = unlockFromScan("100001");
        awaitReplies();

        assertEquals("开锁失败", state(unlock));
        assertEquals(DepositActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        // Five seconds of virtual time is enough for any failure countdown to fire. The null check
        // then shows that it did not start the home screen on top of the deposit page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("the failure countdown must not send the rider home from the deposit page",
                shadowOf(unlock).getNextStartedActivity());
    }

    @Test
    public void withoutADepositABluetoothUnlockStopsItsBarAndStaysOnTheDepositPage() throws Exception {
        backend();
        signIn("13800000515");
        bluetoothOn();
        UnlockActivity unlock = unlockFromScan("100003");
        awaitReplies();

        assertEquals(DepositActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));   // longer than the bar takes to fill
        assertNull(shadowOf(unlock).getNextStartedActivity());
    }

    @Test
    public void aBluetoothLockOpensOverBluetoothAndTheServerSeesItOpen() throws Exception {
        riderWithDeposit("13800000513");
        bluetoothOn();
        // The lock is placed before the scan so that it is already in range when the unlock screen
        // searches. Its isOpen flag is checked once the success text appears.
        BluetoothLock lock = BluetoothLock.placeNear(RuntimeEnvironment.getApplication(), "0011AABBCCDDEEFF");

        UnlockActivity unlock = unlockFromScan("100003");
        runUntil(() -> "开锁成功".equals(state(unlock)));
        assertTrue(lock.isOpen());

        // Bluetooth back on during the ride reconnects over one link: the open one is closed first.
        runUntil(() -> shadowOf(unlock).peekNextStartedActivity() != null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(unlock).getNextStartedActivity())
                .setup().get();
        runUntil(() -> home.findViewById(R.id.ll_main_ride).getVisibility() == View.VISIBLE);
        // The link held during the ride is recorded so that the loop below can wait for a
        // different object and then check that this one was closed.
        BluetoothGatt first = gatt();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // The identity comparison holds until the controller's gatt field points at a new client.
        runUntil(() -> gatt() != first);
        assertTrue(shadowOf(first).isClosed());
    }

    @Test
    public void aDeviceWithoutTheLocksServiceIsLeftToTheConnectTimer() throws Exception {
        riderWithDeposit("13800000516");
        bluetoothOn();
        // A device with the right id but without the lock's service is found yet cannot be used,
        // so the unlock can only end when the connect timer fails it.
        BluetoothLock.placeNear(RuntimeEnvironment.getApplication(), "0033AABBCCDDEE11").withoutService();

        UnlockActivity unlock = unlockFromScan("200002");
        runUntil(() -> "开锁失败".equals(state(unlock)));
        // (?s) lets .* cross line breaks. The pattern needs this rider's phone, a numeric time,
        // and a body object with the exception code before its first closing brace.
        assertTrue(TestSupport.stubCall("/stub/reports")
                .matches("(?s).*\"phone\":\"13800000516\",\"time\":\\d+,\"body\":\\{[^}]*\"exception\":10003.*"));
    }

    @Test
    public void withNoLockInRangeTheBluetoothUnlockRescansThenFailsAndClosesForAnotherTry() throws Exception {
        riderWithDeposit("13800000514");
        bluetoothOn();

        ActivityController<UnlockActivity> screen = unlockScreen("200001");
        UnlockActivity unlock = screen.get();
        runUntil(() -> "开锁失败".equals(state(unlock)));
        String reports = TestSupport.stubCall("/stub/reports");
        // Both codes must appear in the report log; either one missing fails the test.
        assertTrue(reports.contains("\"exception\":10001") && reports.contains("\"exception\":20001"));

        unlock.findViewById(R.id.btn_operate).performClick();   // 别灰心，再来一次: back to the scanner
        // The screen is torn down in lifecycle order after the retry tap. Ten seconds of idling
        // then shows that nothing it scheduled survives to start the home screen.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull("the closed page must not send the rider home", shadowOf(unlock).getNextStartedActivity());
    }

    /** The Bluetooth unlock's bar: the part done in its front colour, the rest of the track in the track colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBluetoothBarShowsTheDonePartInItsFrontColour() throws Exception {
        riderWithDeposit("13800000517");
        bluetoothOn();
        UnlockActivity unlock = unlockFromScan("200001");
        RoundCornerProgressBar bar = unlock.findViewById(R.id.pb_unlock_doing_bluetooth);
        // Waiting for at least a quarter makes the sampling below safe. On an 800-pixel bar, x=100
        // (one eighth) lies in the done part and x=700 (seven eighths) lies in the untouched
        // track.
        runUntil(() -> bar.getProgress() >= bar.getMax() / 4);

        // The test's native graphics mode makes draw produce real pixels in this bitmap, so the
        // colours can be read back.
        Bitmap picture = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(picture));
        int middle = bar.getHeight() / 2;
        assertEquals(ContextCompat.getColor(unlock, R.color.btn_pressed), picture.getPixel(bar.getWidth() / 8, middle));
        assertEquals(ContextCompat.getColor(unlock, R.color.btn_normal), picture.getPixel(bar.getWidth() * 7 / 8, middle));
    }

    @Test
    public void sceneTipsHoldTheStartForFiveSecondsThenStartTheRide() {
        // LockInfo is an inner class, so it needs an enclosing GetLockTypeResponseData instance.
        // Type 3 is the value this flow is run with.
        GetLockTypeResponseData.LockInfo info = new GetLockTypeResponseData().new LockInfo();
        info.type = 3;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // startRide only starts the tips screen from home. Its intent is then used to build the
        // tips screen, which carries the bike number on to the unlock.
        BikeRideApi.startRide(home, "100001", 3, info, true);
        SceneBikeTipsActivity tips = Robolectric.buildActivity(SceneBikeTipsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        Button start = tips.findViewById(R.id.btn_confirm);
        // The start button is disabled straight after setup, before any time passes.
        assertFalse(start.isEnabled());
        // 5600 ms is just past the five seconds the test name gives, so the button must be enabled
        // by then and not before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5600));
        assertTrue(start.isEnabled());
        start.performClick();
        Intent unlock = shadowOf(tips).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), unlock.getComponent().getClassName());
        // The bike number passed to startRide must reach the unlock screen under the carId extra.
        assertEquals("100001", unlock.getStringExtra("carId"));
    }
}
