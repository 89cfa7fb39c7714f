/*
 * Checks which address each web screen loads and how its WebViewClient treats normal links and
 * tel: links. It also covers the options-menu share, the invite screen's deposit rule, and the
 * share sheet's hand-off to the WeChat, Weibo and QQ paths. Screens are chained by the intent each
 * one started last, through next, which here also waits for replies after setup. WXAPIFactory and
 * ShareAction are read back through test hooks (setInstalledForTest, lastRequest, lastShare), so
 * assertions see what the app sent. The @After method clears the installed flag so that only the
 * test that sets it sees WeChat as installed.
 */
package com.yl.ubike.account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.yl.ubike.R;
import com.yl.ubike.WBShareActivity;
import com.yl.ubike.activity.AgreementActivity;
import com.yl.ubike.activity.CommonWebActivity;
import com.yl.ubike.activity.CustomerServiceActivity;
import com.yl.ubike.activity.InviteFriendActivity;
import com.yl.ubike.activity.InviteRecordActivity;
import com.yl.ubike.activity.OtherQuestionActivity;
import com.yl.ubike.activity.ShareActivity;
import com.yl.ubike.activity.SignUpActivity;
import com.yl.ubike.activity.SkipWebActivity;
import com.yl.ubike.activity.UserCenterActivity;
import com.yl.ubike.enums.JumpTarget;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.network.data.other.AdInfo;
import com.yl.ubike.url.UrlConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.yl.ubike.TestSupport.await;
import static com.yl.ubike.TestSupport.awaitReplies;
import static com.yl.ubike.TestSupport.backend;
import static com.yl.ubike.TestSupport.signIn;
import static com.yl.ubike.account.RecordsTest.ride;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebShareTest {

    @After
    public void weChatGone() {
        WXAPIFactory.setInstalledForTest(false);
    }

    private static String loaded(Activity a, int webViewId) {
        // Reads the last URL the shadow WebView was asked to load. Robolectric fetches no page, so
        // only the address is checked.
        return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** The screen the activity started last, created with the intent it used. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        // Unlike next in SettingsTest, this one waits for replies after setup, so the new screen's
        // requests have answered before it is used.
        awaitReplies();
        return a;
    }

    @Test
    public void eachPageLoadsItsAddress() {
        backend();
        signIn("13900074001");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The same center starts each page in turn. next removes the started intent, so each click
        // must be followed by exactly one next.
        center.findViewById(R.id.view_gudie).performClick();
        assertEquals(UrlConfig.getUserGuideUrl(), loaded(next(center, CommonWebActivity.class), R.id.wv_event));
        center.findViewById(R.id.view_customer_service).performClick();
        assertEquals(UrlConfig.getContactUrl(), loaded(next(center, CommonWebActivity.class), R.id.wv_event));
        // Calls the member handler directly with a null view instead of clicking a view.
        center.onClickMember(null);
        assertEquals(UrlConfig.getMembercardUrl(), loaded(next(center, CommonWebActivity.class), R.id.wv_event));

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.tv_sign_up_agreement).performClick();
        AgreementActivity agreement = next(signUp, AgreementActivity.class);
        // AgreementActivity and OtherQuestionActivity are searched for their WebView through the
        // view tree, not by id.
        assertEquals(UrlConfig.getUserItemUrl(), shadowOf(findWebView(agreement)).getLastLoadedUrl());

        OtherQuestionActivity other = Robolectric.buildActivity(OtherQuestionActivity.class).setup().get();
        assertEquals(UrlConfig.getOtherGuideUrl(), shadowOf(findWebView(other)).getLastLoadedUrl());

        // The ad's link points at a page on the backend, and handleAdClick must open it in
        // SkipWebActivity with that exact address.
        AdInfo ad = new AdInfo(1, "广告", 1, 20, 3, backend().baseUrl() + "/web/ad", null);
        PageNavigator.handleAdClick(center, ad);
        assertEquals(backend().baseUrl() + "/web/ad", loaded(next(center, SkipWebActivity.class), R.id.web_view));
    }

    /**
     * Searches the window's decor view, so the WebView is found wherever the layout places it.
     */
    private static WebView findWebView(Activity a) {
        return findWebView(a.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order: returns the first WebView met, or null when the tree
     * holds none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void customerServiceOffersACallForAPhoneLink() {
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        WebView web = findWebView(service);
        assertEquals(UrlConfig.getContactUrl(), shadowOf(web).getLastLoadedUrl());
        // A normal link returns false, so the WebView loads it itself. A tel: link returns true:
        // the app handles it, here by showing a confirmation dialog.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://x.example/b"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000"));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent dial = shadowOf(service).getNextStartedActivity();
        // Which branch runs depends on whether a dialer activity resolves in this environment, and
        // both outcomes are accepted.
        if (dial == null) {
            assertEquals("无法拨打电话", ShadowToast.getTextOfLatestToast());   // no dialer on this device
        } else {
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:4000000000", dial.getDataString());
        }
    }

    @Test
    public void aWebPageKeepsItsLinksAndSendsPhoneLinksOut() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("url", "https://x.example/a").putExtra("content", "活动").putExtra("description", "说明")
                .putExtra("shareEnable", true);
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, start).setup().get();
        WebView web = page.findViewById(R.id.wv_event);
        assertEquals(false, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://x.example/b"));
        // On this page a tel: link is not confirmed first. It is sent out, and with no app to take
        // it, the toast below appears instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000"));
        assertEquals("没有可以打开该链接的应用", ShadowToast.getTextOfLatestToast());   // no app here opens it

        // RoboMenu lets the options menu be created and its items selected without a real action
        // bar.
        Menu menu = new RoboMenu(page);
        page.onCreateOptionsMenu(menu);
        // The share item must be visible here because the start intent set shareEnable to true.
        assertTrue(menu.findItem(R.id.share).isVisible());
        page.onOptionsItemSelected(menu.findItem(R.id.share));
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the content and description extras as its title and description,
        // the page URL, and EVENT_DETAIL as its source.
        assertEquals(JumpTarget.EVENT_DETAIL.getCode(), share.getIntExtra("source", 0));
        assertEquals("活动", share.getStringExtra("title"));
        assertEquals("说明", share.getStringExtra("description"));
        assertEquals("https://x.example/a", share.getStringExtra("url"));
    }

    @Test
    public void theInviteIsForRidersWithADeposit() {
        backend();
        signIn("13900074002");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        awaitReplies();
        center.findViewById(R.id.view_invite_friend).performClick();
        assertEquals("免押或缴纳押金后获得邀请好友资格哦", ShadowToast.getTextOfLatestToast());
        // Without a deposit, the invite click only shows the toast and starts nothing.
        assertNull(shadowOf(center).getNextStartedActivity());

        // After ride from RecordsTest runs for this rider, a new center is built so its startup
        // requests see the changed account. The invite click then opens InviteFriendActivity.
        ride("100001");
        center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        awaitReplies();
        center.findViewById(R.id.view_invite_friend).performClick();
        InviteFriendActivity invite = next(center, InviteFriendActivity.class);
        assertEquals("您已邀0位好友", ((TextView) invite.findViewById(R.id.tv_invite_count)).getText().toString());

        invite.findViewById(R.id.btn_invite_wechat).performClick();
        // lastShare gives the most recent ShareAction the app built, so the platform, title and
        // URL it was given can be checked.
        ShareAction shared = ShareAction.lastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals("邀请好友", shared.getTitle());
        // Only the invite path and the guid parameter name are checked, not the host or the guid's
        // value.
        assertTrue(shared.getTargetUrl().contains("/share/invite?guid="));

        invite.findViewById(R.id.btn_invite_detail).performClick();
        next(invite, InviteRecordActivity.class);
    }

    /**
     * Signs in a number ending in the source code, then starts the share from a plain activity
     * through PageNavigator.startShare. It builds ShareActivity from the resulting intent and
     * waits for its requests. For a source of 3, the number would be 13900074103.
     */
    private ShareActivity shareSheet(int source) {
        backend();
        signIn("1390007410" + source);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.startShare(caller, source, "标题", "正文", "https://x.example/s");
        Intent start = shadowOf(caller).getNextStartedActivity();
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
        awaitReplies();
        return sheet;
    }

    @Test
    public void aShareGoesToWeChatWithTheServersTitleEvenWhenItsThumbnailDoesNotLoad() {
        // Marks WeChat as installed for this test only; the @After method clears the flag.
        WXAPIFactory.setInstalledForTest(true);
        ShareActivity sheet = shareSheet(JumpTarget.OrderFinishedRedPack.getCode());
        sheet.shareWechat(null);
        // The WeChat send completes asynchronously, so the test waits until a request is recorded
        // and the sheet is finishing.
        await(() -> WXAPIFactory.lastRequest() != null && sheet.isFinishing());

        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The title and description are the server's text, not the title and text passed to
        // startShare.
        assertEquals("一起来骑车", req.message.title);
        assertEquals("扫码即骑", req.message.description);
        assertNull(req.message.thumbData);   // the default thumbnail's address does not answer here
    }

    @Test
    public void aShareGoesToWeiboWithTheServersTextAndQqNeedsItsApp() throws Exception {
        ShareActivity sheet = shareSheet(JumpTarget.TripRecord.getCode());
        // The Weibo path hands a UMWeb to ShareAction. Its title and description again come from
        // the server, while its URL stays the one passed to startShare.
        sheet.shareSina(null);
        ShareAction shared = ShareAction.lastShare();
        assertEquals(SHARE_MEDIA.SINA, shared.getPlatform());
        UMWeb web = (UMWeb) shared.getMedia();
        assertEquals("我的骑行", web.getTitle());
        assertEquals("我刚完成了一次骑行", web.getDescription());
        assertEquals("https://x.example/s", web.toUrl());

        // The QQ path shows the not-installed toast. The last check passes only if WBShareActivity
        // is declared in the manifest, since getActivityInfo throws for an undeclared activity.
        sheet.shareQQ(null);
        assertEquals("没有安装该应用", ShadowToast.getTextOfLatestToast());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), WBShareActivity.class), 0));
    }
}
