/*
 * Robolectric tests of the wallet screens: balance and deposit, the recharge entry, the deposit
 * refund with its confirmation dialog, and the paged consume records and details lists. The static
 * pay helper drives the real deposit or recharge screens with the pay result preset to success,
 * and other test classes use it to set up paid riders. next takes the activity most recently
 * queued on the application, checks its class, builds it from that intent and waits for its
 * requests. The list tests count rows minus one footer and call the load-more and refresh hooks
 * directly.
 */
package com.yl.ubike;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.yl.ubike.activity.ConsumeRecordActivity;
import com.yl.ubike.activity.DepositActivity;
import com.yl.ubike.activity.DetailActivity;
import com.yl.ubike.activity.DrowBackDepositActivity;
import com.yl.ubike.activity.MainActivity;
import com.yl.ubike.activity.MyWalletActivity;
import com.yl.ubike.activity.RechargeActivity;
import com.yl.ubike.activity.RechargeSuccessActivity;
import com.yl.ubike.activity.UserCenterActivity;
import com.yl.ubike.enums.DepositType;
import com.yl.ubike.widget.view.LoadMoreListView;
import com.yl.ubike.widget.view.SwipeRefreshLoadMoreListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.yl.ubike.TestSupport.await;
import static com.yl.ubike.TestSupport.awaitReplies;
import static com.yl.ubike.TestSupport.backend;
import static com.yl.ubike.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: balance and deposit, its entries, the deposit refund and the consume records. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** No request of this test may still be in flight when the next one starts. */
    @After
    public void done() {
        // Leaving a reply pending would let it land in the next test's backend and session.
        awaitReplies();
    }

    /**
     * Pays through the app's own pay screens, the Alipay stand-in set paid by this call: the deposit
     * page, or the recharge page (a first recharge picks the tier of that amount, later ones type it).
     */
    public static void pay(DepositType type, float yuan) {
        // Set before either pay screen is built, so the next payment returns the success result.
        PayTask.setNextResultForTest("9000", "success");
        if (type == DepositType.DEPOSIT) {
            // The amount goes in as a float extra. The screen is torn down once home starts, so it
            // does not linger into later steps.
            ActivityController<DepositActivity> deposit = Robolectric.buildActivity(DepositActivity.class,
                    new Intent().putExtra("amount", yuan)).setup();
            findByText(deposit.get(), "确认支付").performClick();
            RechargeTest.awaitStarted(MainActivity.class);
            deposit.pause().stop().destroy();
            return;
        }
        ActivityController<RechargeActivity> recharge = Robolectric.buildActivity(RechargeActivity.class).setup();
        awaitReplies();
        RechargeActivity screen = recharge.get();
        // If the amount row is shown, the amount is typed; otherwise the tier whose label holds
        // the amount is tapped. Both use the integer part, so 20f gives "20" and the tier label
        // 充20元.
        if (screen.findViewById(R.id.rl_amount_input).getVisibility() == View.VISIBLE) {
            screen.findViewById(R.id.et_rechage_num).performClick();
            ((EditText) screen.findViewById(R.id.et_rechage_num)).setText(String.valueOf((int) yuan));
        } else {
            ((View) findByText(screen, "充" + (int) yuan + "元").getParent()).performClick();
        }
        findByText(screen, "立即充值").performClick();
        // Returns only after the recharge success screen has been started.
        RechargeTest.awaitStarted(RechargeSuccessActivity.class);
        recharge.pause().stop().destroy();
    }

    static <T extends Activity> T next(Class<T> type) {
        // This takes the oldest queued start, so any screen started earlier and not consumed makes
        // the class check fail.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        awaitReplies();
        return activity;
    }

    private MyWalletActivity wallet(String phone) {
        backend();
        signIn(phone);
        pay(DepositType.DEPOSIT, 199);
        pay(DepositType.RECHARGE, 20);
        // The wallet is reached through the user center's own click, not built directly.
        Robolectric.buildActivity(UserCenterActivity.class).setup().get().findViewById(R.id.view_my_wallet).performClick();
        return next(MyWalletActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theUserCenterOpensTheWalletWithBalanceAndDeposit() {
        MyWalletActivity wallet = wallet("13700060001");
        assertEquals("25", text(wallet, R.id.tv_wallet_balance));   // 20 and the rule's 5
        assertEquals("199", text(wallet, R.id.tv_wallet_deposit));

        // Pay and wallet steps leave starts queued. Clearing them lets next see the recharge
        // screen the tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        findByText(wallet, "充值").performClick();
        next(RechargeActivity.class);
        // Tapping recharge in the wallet must also record this event key.
        assertTrue(com.umeng.a.c_2.events().contains("KEY_EVENT_MY_WALLET_RECHARGE"));
    }

    @Test
    public void theRefundTellsTheServersTipsThenShowsTheDepositAndItsDetails() {
        MyWalletActivity wallet = wallet("13700060002");
        findByText(wallet, "退押金").performClick();
        awaitReplies();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The refund dialog's text must mention coupons before the refund goes ahead.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("优惠券"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work the positive button posted to the main looper, so awaitReplies can see
        // its request.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        awaitReplies();

        DrowBackDepositActivity refunded = next(DrowBackDepositActivity.class);
        assertEquals("199元", text(refunded, R.id.tv_drow_deposit_num));
        // Called directly with a null view, so mingxi must not use its argument.
        refunded.mingxi(null);
        DetailActivity details = next(DetailActivity.class);
        ListView list = details.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount() - 1);   // refund, bonus, recharge, deposit; the footer
    }

    @Test
    public void aRefundWithoutDepositIsRefusedWithTheServersMessage() {
        backend();
        signIn("13700060003");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        awaitReplies();
        findByText(wallet, "退押金").performClick();
        awaitReplies();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        awaitReplies();
        assertEquals("您没有可退的押金", ShadowToast.getTextOfLatestToast());
        // A refused refund shows the server's message as a toast and starts no screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theRecordsPageThroughLoadMoreAndRefreshStartsOver() {
        backend();
        signIn("13700060004");
        // Twelve recharges give ten rows on the first page and two more on the second, so paging
        // and refresh can be told apart.
        for (int i = 0; i < 12; i++) {
            pay(DepositType.RECHARGE, 10);
        }
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        awaitReplies();
        findByText(wallet, "消费明细").performClick();
        ConsumeRecordActivity records = next(ConsumeRecordActivity.class);
        ListView list = records.findViewById(R.id.list);
        assertEquals(10, list.getAdapter().getCount() - 1);   // one page, and the footer

        ((com.yl.ubike.widget.view.LoadMoreListView) list).loadMoreListener.onLoadMore();
        awaitReplies();
        assertEquals(12, list.getAdapter().getCount() - 1);

        // The refresh frame is the list's grandparent in the layout, hence the two getParent
        // calls.
        SwipeRefreshLoadMoreListView frame = (SwipeRefreshLoadMoreListView) list.getParent().getParent();
        frame.onRefresh();
        awaitReplies();
        // Refresh starts again from the first page, so the list falls back from 12 rows to 10.
        assertEquals(10, list.getAdapter().getCount() - 1);
    }

    @Test
    public void aDetailsPageThatFailedLoadsOnTheNextScroll() {
        backend();
        signIn("13700060005");
        for (int i = 0; i < 11; i++) {
            pay(DepositType.RECHARGE, 10);
        }
        DetailActivity details = Robolectric.buildActivity(DetailActivity.class).setup().get();
        awaitReplies();
        LoadMoreListView list = details.findViewById(R.id.list);
        assertEquals(10, list.getAdapter().getCount() - 1);   // one page, and the footer

        // Makes the next details request fail. The first load-more keeps 10 rows, and the second
        // must ask for the same page again.
        TestSupport.stubCall("/stub/reply?phone=13700060005&path=my/consumerrecords");
        list.loadMoreListener.onLoadMore();
        awaitReplies();
        assertEquals(10, list.getAdapter().getCount() - 1);
        list.loadMoreListener.onLoadMore();
        awaitReplies();
        assertEquals(11, list.getAdapter().getCount() - 1);   // all 11 recharges
    }

    static android.view.View findByText(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // findViewsWithText matches a case-insensitive substring, so 充值 can also match longer
        // labels. The first view in traversal order is returned, and no match fails the test with
        // the text as its message.
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, !found.isEmpty());
        return found.get(0);
    }
}
