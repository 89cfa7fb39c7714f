/*
 * Drives the settings screen under Robolectric against the backend that backend() returns,
 * covering cache clearing, the phone-change flow with SMS codes, and sign-out. Each test signs a
 * phone number in and reaches settings through the user center. The helpers chain screens by
 * reading the intent an activity last started and building the next activity from it, so a test
 * must click the button that starts a screen before calling next. Every test uses a distinct
 * number, so SMS codes and bound numbers, which are looked up by number, belong to that test
 * alone.
 */
package com.yl.ubike.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.yl.ubike.R;
import com.yl.ubike.activity.InputNewPhoneActivity;
import com.yl.ubike.activity.InputOldPhoneActivity;
import com.yl.ubike.activity.MainActivity;
import com.yl.ubike.activity.SettingsActivity;
import com.yl.ubike.activity.SwitchPhoneNoteActivity;
import com.yl.ubike.activity.UserCenterActivity;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.cache.FileCache;
import com.yl.ubike.cache.PoiSearchRecord;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.response.FetchUserInfoResponseData;
import com.yl.ubike.session.TokenManager;
import com.yl.ubike.widget.view.VerificationCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import static com.yl.ubike.TestSupport.await;
import static com.yl.ubike.TestSupport.awaitReplies;
import static com.yl.ubike.TestSupport.backend;
import static com.yl.ubike.TestSupport.call;
import static com.yl.ubike.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens settings from the user center, which has put the rider's number in the session. */
    private SettingsActivity settings(String phone) {
        backend();
        signIn(phone);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The click waits for awaitReplies so the user center's startup requests have been
        // answered first. The javadoc relies on that for the number to be in the session when
        // settings opens.
        awaitReplies();
        center.findViewById(R.id.view_settings).performClick();
        return next(center, SettingsActivity.class);
    }

    /** Starts the screen the activity started last, with the intent it used. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the recorded intent from Robolectric's queue. Calling
        // next twice for one click therefore gets null and fails on getComponent, rather than
        // returning the same screen again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the started intent hands its extras to the new activity, and setup() takes
        // it through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void clearingTheCacheDropsSearchHistoryAndTheChatCache() throws Exception {
        SettingsActivity settings = settings("13900071001");
        // Seeds one search record, so a null from loadSearchHistory afterwards shows that the
        // clear removed it and not that nothing was ever saved.
        FileCache.saveSearchHistory(Collections.singletonList(new PoiSearchRecord("西湖", "杭州", 30.25, 120.14)));
        // A file under the cache directory's WebView folder stands for the chat cache. The parent
        // folders are made first because createNewFile fails without them.
        File chat = new File(MainApplication.getAppContext().getCacheDir(), "WebView/chat.db");
        chat.getParentFile().mkdirs();
        assertTrue(chat.createNewFile());

        settings.findViewById(R.id.tv_clean_cache).performClick();

        assertNull(FileCache.loadSearchHistory());
        assertFalse(chat.exists());
        assertEquals(settings.getString(R.string.settings_activity_clean_cache_success_tip), ShadowToast.getTextOfLatestToast());
        // The session token must survive: clearing the cache is not a sign-out.
        assertFalse(TokenManager.getInstance().getToken().isEmpty());
    }

    /**
     * Walks from settings through the switch-phone note to the old-phone screen and checks that
     * the old number is prefilled with the signed-in one. It then requests an SMS code and returns
     * once the backend holds a code for that number and the button is counting down.
     */
    private InputOldPhoneActivity oldPhoneScreen(String phone) {
        SettingsActivity settings = settings(phone);
        settings.findViewById(R.id.tv_modify_mobile).performClick();
        SwitchPhoneNoteActivity note = next(settings, SwitchPhoneNoteActivity.class);
        note.findViewById(R.id.btn_switch_phone).performClick();
        InputOldPhoneActivity old = next(note, InputOldPhoneActivity.class);
        assertEquals(phone, ((EditText) old.findViewById(R.id.edit_old_account)).getText().toString());
        VerificationCodeView codeView = old.findViewById(R.id.fetch_old_verication_code);
        codeView.performClick();
        // await polls until the backend has recorded a code. awaitReplies then lets the app handle
        // the reply before the button state is checked.
        await(() -> backend().lastSmsCode(phone) != null);
        awaitReplies();
        assertFalse(codeView.isEnabled());   // the 60 s countdown runs
        return old;
    }

    @Test
    public void thePhoneNumberMovesToTheNewOne() {
        InputOldPhoneActivity old = oldPhoneScreen("13900071002");
        // Types the code the backend actually sent, so the old-phone step passes and starts the
        // new-phone screen.
        type(old, R.id.edit_old_verification_code, backend().lastSmsCode("13900071002"));
        old.findViewById(R.id.btn_old_start).performClick();
        awaitReplies();
        InputNewPhoneActivity fresh = next(old, InputNewPhoneActivity.class);
        type(fresh, R.id.edit_new_account, "13900071003");
        fresh.findViewById(R.id.btn_new_start).performClick();
        // The new-phone screen finishes itself on success, so the test waits for isFinishing
        // before reading its result code.
        await(fresh::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(fresh).getResultCode());
        // Reads the profile back through fetchUserInfo, which confirms the backend now holds the
        // new number and not only the screen.
        FetchUserInfoResponseData me = (FetchUserInfoResponseData) call(cb -> ApiRequests.fetchUserInfo(null, cb));
        assertEquals("13900071003", me.obj.phone);
    }

    @Test
    public void aWrongCodeIsRefused() {
        InputOldPhoneActivity old = oldPhoneScreen("13900071004");
        String code = backend().lastSmsCode("13900071004");
        // Picks a code certain to differ from the one sent: 0000, unless 0000 was the code sent,
        // and then 1111.
        type(old, R.id.edit_old_verification_code, "0000".equals(code) ? "1111" : "0000");
        old.findViewById(R.id.btn_old_start).performClick();
        awaitReplies();

        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(old).getNextStartedActivity());
    }

    @Test
    public void signingOutAfterTheConfirmClearsTheSessionAndRestartsHome() {
        SettingsActivity settings = settings("13900071005");
        settings.findViewById(R.id.btn_sign_out).performClick();
        // The sign-out click only shows a confirmation. The token is checked as still present to
        // prove that nothing is cleared before the rider confirms.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(TokenManager.getInstance().getToken().isEmpty());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posted before the session and
        // intent are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(TokenManager.getInstance().getToken().isEmpty());
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masks the flags so that any other flags on the intent don't matter. The masked value
        // must equal NEW_TASK | CLEAR_TASK, so both must be set, and home then starts in a fresh
        // task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
