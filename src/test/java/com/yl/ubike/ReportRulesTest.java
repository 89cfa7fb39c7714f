/*
 * Checks the cases where the report screens refuse to submit, how a scan in report mode treats
 * codes it cannot use, and the photo and upload path underneath every report. The shared setup,
 * cleanup and helpers come from ReportsTest, so the location fix, mounted storage and the media
 * provider the camera needs are the same in both classes. Each refusal is read from the latest
 * toast, and received() confirms that nothing reached the server. The upload test runs
 * OssImageUploader directly and records the thread each of its callbacks runs on.
 */
package com.yl.ubike;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.yl.ubike.activity.FeedbackActivity;
import com.yl.ubike.activity.QRCodeActivity;
import com.yl.ubike.activity.ReportBreakRulesActivity;
import com.yl.ubike.activity.RidingProblemActivity;
import com.yl.ubike.activity.TroubleFeedBackActivity;
import com.yl.ubike.enums.IntentConstants;
import com.yl.ubike.upload.OssImageUploader;
import com.yl.ubike.widget.view.UploadPictureLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.yl.ubike.ReportsTest.open;
import static com.yl.ubike.ReportsTest.received;
import static com.yl.ubike.ReportsTest.scan;
import static com.yl.ubike.ReportsTest.takePhoto;
import static com.yl.ubike.TestSupport.await;
import static com.yl.ubike.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the report screens refuse, the scan in report mode, and the photo and upload plumbing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportRulesTest {

    @Before
    public void setUp() {
        // Every test here needs the backend, the fix, storage and the media provider ready before
        // any screen is built.
        ReportsTest.prepare();
    }

    @After
    public void tearDown() {
        ReportsTest.settle();
    }


    @Test
    public void aFaultReportWithoutNumberFaultOrPhotoIsRefusedWithItsMessage() throws Exception {
        signIn("13910000011");
        TroubleFeedBackActivity screen = open(TroubleFeedBackActivity.class);
        // The checks come in a fixed order: bike number, then fault type, then photo, so each step
        // fixes only the field the previous toast asked for.
        screen.submit(null);
        assertEquals("请提交车辆编号！", ShadowToast.getTextOfLatestToast());
        // getBikeID(null) starts the scan for a result, and scan() answers that request with the
        // given code.
        screen.getBikeID(null);
        scan(screen, "https://bike.example/scan?number=100002");
        screen.submit(null);
        assertEquals("请选择一个故障类型！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.cb_trouble_one)).setChecked(true);
        screen.submit(null);
        assertEquals("请至少上传一张故障照片！", ShadowToast.getTextOfLatestToast());
        // Even after three refusals the backend holds no report for this phone.
        assertTrue(received("13910000011", "report").isEmpty());
    }

    @Test
    public void emptyFeedbackAndARidingProblemWithNothingChosenAreRefused() {
        signIn("13910000012");
        FeedbackActivity feedback = open(FeedbackActivity.class);
        feedback.submit(null);
        assertEquals("请您输入反馈意见~", ShadowToast.getTextOfLatestToast());
        // A refused submit leaves the page open for the rider to correct.
        assertFalse(feedback.isFinishing());
        open(RidingProblemActivity.class).onClickCommit(null);
        assertEquals("请选择损坏部位！", ShadowToast.getTextOfLatestToast());
        assertTrue(received("13910000012", "feedback").isEmpty());
    }

    @Test
    public void aReportScanKeepsScanningOnAnUnknownNumberOrAForeignCode() {
        signIn("13910000013");
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class, new android.content.Intent()
                .putExtra(IntentConstants.EXTRA_SCAN_MODE, IntentConstants.SCAN_MODE_REPORT_BREAK_RULES)).setup().get();
        // A well-formed code whose number the server does not know is only refused once the lookup
        // answers, hence the wait.
        scanner.handleDecode("https://bike.example/scan?number=999999");
        await(() -> "无法识别该车辆编号".equals(ShadowToast.getTextOfLatestToast()));
        scanner.handleDecode("hello");
        // A code that is not in the scan format is refused at once, without any request, so no
        // wait is needed here.
        assertEquals(scanner.getString(R.string.qr_code_error), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        // The scanner neither closes nor hands anything on, so the rider can scan again.
        assertEquals(null, shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void aLargeCameraPhotoIsShrunkShownAndReplacedWhenTappedAgain() throws Exception {
        ReportBreakRulesActivity screen = open(ReportBreakRulesActivity.class);
        UploadPictureLayout pictures = screen.findViewById(R.id.upl_trouble_pictures);
        takePhoto(screen, pictures, 0, 3000, 2000);
        String path = pictures.getPictureList().get(0);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // The photo is shrunk off the main thread, so the test waits for the file's bounds to read
        // 1280 wide; with inJustDecodeBounds, decodeFile returns null and only fills in the size.
        await(() -> BitmapFactory.decodeFile(path, size) == null && size.outWidth == 1280);
        // Scaled to 1280 wide, the 3000x2000 photo gets a height of 2000 × 1280 / 3000 = 853.33,
        // which becomes 853.
        assertEquals(853, size.outHeight);
        GridView grid = pictures.findViewById(R.id.gv_pictures);
        ImageView shown = grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_item_picture);
        assertNotNull(shown.getDrawable());

        // Tapping slot 0 again with a 100x100 photo: afterwards the list has two entries and entry
        // 0 is no longer the first file.
        takePhoto(screen, pictures, 0, 100, 100);
        assertEquals(2, pictures.getPictureList().size());
        assertFalse(path.equals(pictures.getPictureList().get(0)));
    }

    @Test
    public void theUploaderAnswersOnTheMainThreadWithTheImageUrls() throws Exception {
        signIn("13910000014");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        // Three bytes are enough here, because the upload path stores the file without decoding
        // it.
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        List<String> answers = upload(Collections.singletonList(photo.getPath()));
        // The assertion message is the answer itself, so a failure shows the thread and the
        // outcome that came back.
        assertTrue(answers.get(0), answers.get(0).startsWith("main complete https://image-bucket.example/"));
    }

    /** Runs the uploader and returns how it answered: the thread ("main" or "other") and the outcome. */
    private static List<String> upload(List<String> paths) {
        // Only the callbacks add to this list, and the waiting loop reads it until the first
        // answer arrives.
        final List<String> answers = new ArrayList<>();
        new OssImageUploader(RuntimeEnvironment.getApplication(), paths, new OssImageUploader.UploadListener() {
            @Override
            public void onUploadStart() {
            }

            @Override
            public void onUploadComplete(String imageUrls) {
                answers.add(thread() + " complete " + imageUrls);
            }

            @Override
            public void onUploadError() {
                answers.add(thread() + " error");
            }

            private String thread() {
                // A callback posted back to the main looper runs with that looper as its own, and
                // any other thread has none or a different one.
                return Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
            }
        }).fetchCredentials();
        // fetchCredentials() starts the whole chain, getting credentials and then uploading, and
        // only the listener reports its end.
        await(() -> !answers.isEmpty());
        return answers;
    }
}
