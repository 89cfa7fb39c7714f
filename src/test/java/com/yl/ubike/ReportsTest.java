/*
 * Tests each report flow, from the screen the rider uses to what the backend has stored, and also
 * provides the helpers ReportRulesTest reuses. prepare() and settle() bracket every test: they fix
 * the location through the ubike.fix property, mount storage and register MediaScanner so the
 * camera can write its output, then wait out the requests and clear the fix. The helpers then play
 * the rider: open() builds a screen, choose() taps an action-sheet line, scan() and takePhoto()
 * answer the activities a screen starts for a result, and awaitReport() and closeResult() check
 * what was sent and the confirmation dialog. received() filters the backend's record of everything
 * received by phone and kind, which is why every test signs in with its own phone number.
 */
package com.yl.ubike;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.a.c_2;
import com.yl.ubike.activity.FeedbackActivity;
import com.yl.ubike.activity.MainActivity;
import com.yl.ubike.activity.OtherQuestionActivity;
import com.yl.ubike.activity.QRCodeActivity;
import com.yl.ubike.activity.ReportBreakRulesActivity;
import com.yl.ubike.activity.RidingLockedActivity;
import com.yl.ubike.activity.RidingProblemActivity;
import com.yl.ubike.activity.TroubleFeedBackActivity;
import com.yl.ubike.activity.UnLockFailFeedBackActivity;
import com.yl.ubike.activity.UnlockActivity;
import com.yl.ubike.enums.DepositType;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.response.PollingUnlockResponseData;
import com.yl.ubike.order.OrderMonitor;
import com.yl.ubike.url.UrlConfig;
import com.yl.ubike.widget.view.UploadPictureLayout;
import com.alibaba.sdk.android.oss.OSSClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.yl.ubike.TestSupport.await;
import static com.yl.ubike.TestSupport.awaitReplies;
import static com.yl.ubike.TestSupport.backend;
import static com.yl.ubike.TestSupport.call;
import static com.yl.ubike.TestSupport.signIn;
import static com.yl.ubike.TestSupport.stubCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The report jobs, each from the screen that starts it to what the stand-ins receive. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportsTest {

    /**
     * A latitude and longitude pair in the format the ubike.fix property uses; the reports are
     * expected to carry exactly these two coordinates.
     */
    static final String FIX = "30.2741,120.1551";

    @Before
    public void setUp() {
        prepare();
    }

    @After
    public void tearDown() {
        settle();
    }

    /** Lets every request the test's screens sent be answered, and takes the fix away again. */
    static void settle() {
        // Waiting first keeps a report still in flight from landing in the next test, and clearing
        // the property afterwards leaves the next test without a fix unless it sets one itself.
        awaitReplies();
        System.clearProperty("ubike.fix");
    }

    /** The stand-ins, a location fix, and mounted storage for the camera. */
    static void prepare() {
        // Robolectric's native graphics looks its NIO classes up once, at their first use; made
        // here on the main thread, so that no photo thread does it, where it can abort the JVM.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        backend();
        System.setProperty("ubike.fix", FIX);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /**
     * The device's media provider: for an app made for SDK 22, Android has it scan the camera's
     * file:// output before the camera starts, and the camera writes where it answers: here, the file itself.
     */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The provider serves no other operation; query, getType, insert, delete and update
            // return empty results.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- helpers shared with ReportRulesTest ----

    static <T extends Activity> T open(Class<T> screen) {
        // The Intent is empty, so each screen starts with no extras, and setup() takes it through
        // create, start and resume.
        return Robolectric.buildActivity(screen, new Intent()).setup().get();
    }

    /** Picks a line of the action sheet on screen. */
    static void choose(int position) {
        // The first idle lets the tap that opened the sheet show its dialog; the second runs
        // whatever the tapped line posted, so callers can check what it started straight away.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.ll_action_items)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scan a report screen has just asked for: QRCodeActivity decodes code and answers. */
    static void scan(Activity screen, String code) {
        // The request is taken from the screen's pending results, and the scanner is built with
        // that same Intent so that any mode the screen put in its extras reaches the scanner
        // unchanged.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), request.intent.getComponent().getClassName());
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class, request.intent).setup().get();
        scanner.handleDecode(code);
        // Decoding can mean a server lookup, so the scanner may only finish after a reply; its
        // result code and Intent are read only once it has.
        await(scanner::isFinishing);
        shadowOf(screen).receiveResult(request.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
    }

    /** Taps a picture slot, takes a picture with the camera (width x height) and hands it back. */
    static void takePhoto(Activity screen, UploadPictureLayout pictures, int slot, int width, int height) throws Exception {
        ((GridView) pictures.findViewById(R.id.gv_pictures)).performItemClick(null, slot, 0);
        choose(0);
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("file", output.getScheme());
        // Writing through the content resolver to the very Uri the screen passed as EXTRA_OUTPUT
        // means the screen finds the picture where it asked for it.
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null, as a camera that was given EXTRA_OUTPUT may answer, so the
        // screen has to read the picture from the output Uri it chose.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** What the backend stand-in has received from phone under kind ("report" or "feedback"). */
    static List<JsonObject> received(String phone, String kind) {
        List<JsonObject> list = new ArrayList<>();
        // Every entry the backend holds comes back in one reply under "obj"; each entry carries
        // phone, kind and the submitted body, and only the body is returned.
        JsonObject reply = JsonParser.parseString(stubCall("/stub/reports")).getAsJsonObject();
        for (JsonElement e : reply.getAsJsonArray("obj")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("phone").getAsString().equals(phone) && o.get("kind").getAsString().equals(kind)) {
                list.add(o.getAsJsonObject("body"));
            }
        }
        return list;
    }

    /** Waits for one report from phone and checks its type, number and that each image is stored on OSS. */
    static JsonObject awaitReport(String phone, int type, String number, int photos) {
        // Exactly one report is expected, so a duplicate submit fails the wait rather than
        // passing.
        await(() -> received(phone, "report").size() == 1);
        JsonObject report = received(phone, "report").get(0);
        assertEquals(type, report.get("type").getAsInt());
        // A report without a "number" field compares as null, which is what riding-problem reports
        // expect.
        assertEquals(number, report.has("number") ? report.get("number").getAsString() : null);
        // With photos 0, "images" is never read, so reports that leave the field out still pass.
        String[] images = photos == 0 ? new String[0] : report.get("images").getAsString().split(",");
        assertEquals(photos, images.length);
        for (String image : images) {
            String key = image.substring(image.indexOf(".example/") + 9);
            assertTrue(key, new File(OSSClient.storageDir(), "image-bucket/" + key).isFile());
        }
        return report;
    }

    /** Taps the report result dialog's button and checks it closes the page. */
    static void closeResult(Activity screen) {
        // The result dialog appears only after the backend replies, so the wait is for a dialog
        // that has a title view, not for any dialog at all.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("提交成功", ((TextView) result.findViewById(R.id.tv_dialog_title)).getText().toString());
        result.findViewById(R.id.btn_dialog_right).performClick();
        assertTrue(screen.isFinishing());
    }

    // ---- one test per job ----

    @Test
    public void theQuestionPanelOpensEachReportScreen() {
        signIn("13910000001");
        // The extras give home a position, so it can be set up without a location fix of its own.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("lat", 30.2741).putExtra("lng", 120.1551)).setup().get();
        awaitReplies();
        Class<?>[] screens = {UnLockFailFeedBackActivity.class, TroubleFeedBackActivity.class,
                ReportBreakRulesActivity.class, OtherQuestionActivity.class, FeedbackActivity.class};
        // Only the first four lines are checked for tracked events; the fifth, feedback, has its
        // screen checked but no event.
        String[] events = {"UNLOCK_FAIL", "PROBLEM_UPLOAD", "REPORT_ILLEGALLY_PARKED", "OTHER"};
        for (int i = 0; i < screens.length; i++) {
            home.findViewById(R.id.btn_main_question).performClick();
            choose(i);
            // Each start is popped as it is checked, so the next pass reads only the start its own
            // tap caused.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            List<String> tracked = c_2.events();
            if (i < events.length) {
                // Every pick must leave two events, in this order, at the end of c_2.events(): the
                // panel event, then one named after the line chosen.
                assertEquals("KEY_EVENT_QUESTION", tracked.get(tracked.size() - 2));
                assertEquals("KEY_EVENT_QUESTION_" + events[i], tracked.get(tracked.size() - 1));
            }
        }
    }

    @Test
    public void feedbackTextReachesTheServer() {
        signIn("13910000002");
        FeedbackActivity screen = open(FeedbackActivity.class);
        ((EditText) screen.findViewById(R.id.et_feedback)).setText("车太少了");
        // Four typed characters leave 286 to go.
        assertEquals("还可输入286字", ((TextView) screen.findViewById(R.id.tv_remaining_count)).getText().toString());
        screen.submit(null);
        // The page finishes once the server has accepted the feedback, so the feedback is read
        // only after that.
        await(screen::isFinishing);
        JsonObject feedback = received("13910000002", "feedback").get(0);
        assertEquals("车太少了", feedback.get("content").getAsString());
    }

    @Test
    public void aBikeFaultIsReportedWithNumberFaultsPhotoRemarkAndPlace() throws Exception {
        signIn("13910000003");
        TroubleFeedBackActivity screen = open(TroubleFeedBackActivity.class);
        screen.getBikeID(null);
        // The scanned code carries the number in its query, and the screen shows it as the bike
        // number.
        scan(screen, "https://bike.example/scan?number=100002");
        assertEquals("100002", ((TextView) screen.findViewById(R.id.tv_trouble_bike_num)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.cb_trouble_three)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cb_trouble_seven)).setChecked(true);
        takePhoto(screen, screen.findViewById(R.id.upl_trouble_pictures), 0, 400, 300);
        ((EditText) screen.findViewById(R.id.et_trouble)).setText("后轮没气");
        screen.submit(null);

        JsonObject report = awaitReport("13910000003", 2, "100002", 1);
        // The two chosen faults are joined with "_" in the order of their boxes, three before
        // seven.
        assertEquals("车座损坏_轮胎漏气", report.get("behavior").getAsString());
        assertEquals("后轮没气", report.get("remark").getAsString());
        // The location comes from FIX, set in prepare().
        assertEquals(30.2741, report.get("lat").getAsDouble(), 1e-6);
        assertEquals(120.1551, report.get("lng").getAsDouble(), 1e-6);
        closeResult(screen);
    }

    @Test
    public void aFailedUnlockIsReportedWithNumberAndRemark() {
        signIn("13910000004");
        UnLockFailFeedBackActivity screen = open(UnLockFailFeedBackActivity.class);
        screen.getBikeID(null);
        // The unlock-failure screen also takes its number from a scan, but it asks for no photo.
        scan(screen, "https://bike.example/scan?number=100001");
        ((EditText) screen.findViewById(R.id.et_unlock_fail_beizhu)).setText("扫了没反应");
        screen.submit(null);

        JsonObject report = awaitReport("13910000004", 1, "100001", 0);
        assertEquals("扫了没反应", report.get("remark").getAsString());
        assertFalse(report.has("images"));
        closeResult(screen);
    }

    @Test
    public void anIllegallyParkedBikeIsReportedWithAGalleryPhoto() throws Exception {
        signIn("13910000005");
        ReportBreakRulesActivity screen = open(ReportBreakRulesActivity.class);
        screen.getBikeID(null);
        scan(screen, "https://bike.example/scan?number=100004");
        UploadPictureLayout pictures = screen.findViewById(R.id.upl_trouble_pictures);
        ((GridView) pictures.findViewById(R.id.gv_pictures)).performItemClick(null, 0, 0);
        choose(1);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(screen.getCacheDir(), "parked.jpg");
        try (OutputStream out = new java.io.FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery answers with the picked file's Uri as data, unlike the camera path, which
        // returns null data.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        screen.submit(null);

        JsonObject report = awaitReport("13910000005", 3, "100004", 1);
        assertEquals(30.2741, report.get("lat").getAsDouble(), 1e-6);
        closeResult(screen);
    }

    @Test
    public void aRidingProblemIsReportedWithPartsAndPhotos() throws Exception {
        signIn("13910000006");
        RidingProblemActivity screen = open(RidingProblemActivity.class);
        ((CheckBox) screen.findViewById(R.id.cb_left_one)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cb_right_three)).setChecked(true);
        UploadPictureLayout pictures = screen.findViewById(R.id.upl_picture);
        takePhoto(screen, pictures, 0, 300, 300);
        takePhoto(screen, pictures, 1, 300, 200);
        screen.onClickCommit(null);

        // A riding problem is sent with the same type, 2, as a bike fault, but with no number, and
        // with both photos, one from each slot.
        JsonObject report = awaitReport("13910000006", 2, null, 2);
        assertEquals("车铃_轮胎", report.get("behavior").getAsString());
        closeResult(screen);
    }

    @Test
    public void aLockThatWontCloseIsReportedAndTheRideIsCancelled() throws Exception {
        String phone = "13910000007";
        signIn(phone);
        String orderId = rideAGpsBike("100001");
        // During the ride home's question panel offers the riding problem and this screen.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitReplies();
        home.findViewById(R.id.btn_main_question).performClick();
        choose(5);
        Intent problem = shadowOf(home).getNextStartedActivity();
        assertEquals(RidingProblemActivity.class.getName(), problem.getComponent().getClassName());
        // Home passes the bike number of the ride in progress on to the riding-problem screen.
        assertEquals("100001", problem.getStringExtra(RidingProblemActivity.BIKE_NUMBER));
        home.findViewById(R.id.btn_main_question).performClick();
        choose(6);
        Intent started = shadowOf(home).getNextStartedActivity();
        // The screen is built from the Intent home started, so whatever ride details home passed
        // reach it.
        RidingLockedActivity screen = Robolectric.buildActivity(RidingLockedActivity.class, started).setup().get();
        takePhoto(screen, screen.findViewById(R.id.upl_picture), 0, 320, 240);
        screen.onClickCommit(null);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick();

        awaitReport(phone, 5, "100001", 1);
        // The message is read only once the dialog holding it exists, which happens after the
        // server has answered the cancellation.
        await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "订单已成功取消".equals(((TextView) ShadowDialog.getLatestDialog()
                        .findViewById(android.R.id.message)).getText().toString()));
        // Status 20 here, compared with the 10 rideAGpsBike() saw when the ride began, shows that
        // the server changed the order.
        assertEquals(20, orderStatus(orderId));
    }

    private static int orderStatus(String orderId) {
        // Returns the order's status as the server reports it right now.
        return ((PollingUnlockResponseData) call(cb -> new ApiRequests().pollUnlockStatus(null, orderId, cb))).obj.status;
    }

    @Test
    public void otherQuestionsLoadTheGuidePage() {
        OtherQuestionActivity screen = open(OtherQuestionActivity.class);
        // The screen only loads the guide page, so comparing the last URL its web view loaded is
        // the whole check.
        assertEquals(UrlConfig.getOtherGuideUrl(), shadowOf((android.webkit.WebView) screen.findViewById(R.id.web_view_other)).getLastLoadedUrl());
    }

    /** Pays the deposit on the deposit page, then unlocks a GPS bike through UnlockActivity. */
    private static String rideAGpsBike(String number) {
        // The deposit is paid first, because unlocking needs it.
        WalletTest.pay(DepositType.DEPOSIT, 199);

        // The previous order id is kept, so that the wait below ends only when the unlock has made
        // a new order, not on one left from before.
        String before = OrderMonitor.getInstance().getOrderId();
        Robolectric.buildActivity(UnlockActivity.class, new Intent()
                .putExtra("carId", number).putExtra("lockType", 3)).setup();
        await(() -> !OrderMonitor.getInstance().getOrderId().equals(before));
        String orderId = OrderMonitor.getInstance().getOrderId();
        // Five seconds of simulated time let the unlock screen's polling and timers run before the
        // status is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(10, orderStatus(orderId));
        return orderId;
    }
}
