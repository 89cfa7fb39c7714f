/*
 * Drives the QR scanner end to end against the local BackendServer. Each test signs a rider in and
 * opens the scanner from home's scan button. It then feeds the scanner a decoded code or a typed
 * number and waits for the backend's replies with awaitReplies. Finally it checks which screen the
 * scanner started and with which extras. The manual-entry test also carries the torch flag into
 * the number screen and relies on that screen's pause to hand the camera and the torch state back.
 */
package com.yl.ubike;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yl.ubike.activity.MainActivity;
import com.yl.ubike.activity.QRCodeActivity;
import com.yl.ubike.activity.QRInputIdActivity;
import com.yl.ubike.activity.UnlockActivity;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.network.data.response.GetLockTypeResponseData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.yl.ubike.TestSupport.awaitReplies;
import static com.yl.ubike.TestSupport.backend;
import static com.yl.ubike.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void signedIn() {
        // backend() must run before signIn, so the app's requests reach the local server and are
        // tracked for awaitReplies.
        backend();
        signIn("13800000501");
    }

    /** Home's scan button opens the scanner, as the rider taps it. */
    private QRCodeActivity scanner() {
        // setup() runs create, start and resume, so home's views exist before the click.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_main_scan).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the exact intent home started, so any extras home put on it reach the
        // scanner.
        return Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
    }

    @Test
    public void aScannedGpsBikeOpensItsUnlock() {
        QRCodeActivity scanner = scanner();
        // handleDecode is called directly, without the camera, and the lookup it sends is answered
        // asynchronously, so awaitReplies must run before the started screen is read.
        scanner.handleDecode("https://qr.example/bike?number=100001");
        awaitReplies();

        Intent unlock = shadowOf(scanner).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals("100001", unlock.getStringExtra("carId"));
        // The default of 0 means a missing lockType extra fails the check instead of passing.
        assertEquals(3, unlock.getIntExtra("lockType", 0));
        GetLockTypeResponseData.LockInfo info = (GetLockTypeResponseData.LockInfo) unlock.getSerializableExtra("lockInfo");
        assertEquals(3, info.type);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aTypedNumberTakesTheSameWayAndTheTorchFlagGoesAlong() {
        QRCodeActivity scanner = scanner();
        // The torch is switched on before manual input opens, so the flag carried in the intent is
        // true.
        scanner.setFlashlight(true, true);
        scanner.findViewById(R.id.btn_qrcode_manual_input).performClick();
        // Manual entry is started for a result, so it shows up in the for-result queue and not in
        // getNextStartedActivity.
        Intent typing = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertTrue(typing.getBooleanExtra("isFlashlightOpen", false));

        ActivityController<QRInputIdActivity> typingScreen = Robolectric.buildActivity(QRInputIdActivity.class, typing).setup();
        QRInputIdActivity input = typingScreen.get();
        Camera torch = ReflectionHelpers.getField(input, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.getParameters().getFlashMode());
        LinearLayout boxes = input.findViewById(R.id.ll_bike_num);
        // One digit per box: the loop needs ll_bike_num to hold at least eleven EditText children,
        // in digit order.
        String number = "10000000006";
        for (int i = 0; i < number.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(number.substring(i, i + 1));
        }
        ViewGroup screen = (ViewGroup) boxes.getParent();
        // The confirm button is taken as the last child of the boxes' parent, not by id, so
        // reordering that layout breaks this line.
        screen.getChildAt(screen.getChildCount() - 1).performClick();   // 确定
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        typingScreen.pause();   // the camera is the scanner's again, and the torch state goes back to it
        assertTrue(shadowOf(torch).isReleased());
        assertTrue(MainApplication.isFlashlightOn);

        // Hands the input screen's result intent to the scanner as its activity result; from there
        // the scanner follows the same lookup as for a scanned code.
        shadowOf(scanner).receiveResult(typing, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        awaitReplies();
        Intent unlock = shadowOf(scanner).getNextStartedActivity();
        assertEquals(number, unlock.getStringExtra("carId"));
    }

    @Test
    public void aCodeWithoutABikeNumberOrAnUnknownBikeGivesAMessageAndScanningGoesOn() {
        QRCodeActivity scanner = scanner();
        // With no number parameter the code is refused locally, with no request sent, so there is
        // nothing to await before checking the toast and the pause.
        scanner.handleDecode("https://qr.example/some-page");
        assertEquals(scanner.getString(R.string.qr_code_error), ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isScanPaused());
        // Advancing the main looper three seconds lets the delayed resume of scanning run; idling
        // for less would leave scanning paused.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertFalse(scanner.isScanPaused());

        scanner.handleDecode("https://qr.example/bike?number=999999");
        awaitReplies();
        // This message comes from the server's reply for an unknown number, so it is only checked
        // after awaitReplies.
        assertEquals("车辆不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void aBluetoothLockAsksToTurnBluetoothOnFirst() {
        QRCodeActivity scanner = scanner();
        scanner.handleDecode("https://qr.example/bike?number=100003");
        awaitReplies();
        // With the shadowed adapter not yet enabled, the scanner asks for Bluetooth through a
        // for-result intent instead of opening the unlock screen.
        Intent prompt = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());

        // The adapter is enabled before RESULT_OK is delivered, so Bluetooth is already on when
        // the scanner handles the result.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(scanner).receiveResult(prompt, Activity.RESULT_OK, null);
        // Unlock is expected straight from the result handling, with no further reply to wait for.
        Intent unlock = shadowOf(scanner).getNextStartedActivity();
        assertNotNull(unlock);
        assertEquals(5, unlock.getIntExtra("lockType", 0));
    }
}
