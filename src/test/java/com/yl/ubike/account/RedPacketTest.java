/*
 * Robolectric tests of the red packet flow, reached the way a rider reaches it: user center, then
 * wallet, then the red packet screen. Each rider first rides bike 100004 so the backend credits a
 * packet. One test checks the amount and the record list. Two others go through withdrawal: the
 * Alipay auth hand-off, delivery of the entry's intent to the open withdraw screen as a new
 * intent, and the SMS code. A correct code empties the balance, and a wrong one leaves it at 1.
 */
package com.yl.ubike.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.activity.AlipayEntryActivity;
import com.yl.ubike.activity.MyRedPacketActivity;
import com.yl.ubike.activity.MyWalletActivity;
import com.yl.ubike.activity.RedPacketRecordActivity;
import com.yl.ubike.activity.RedPacketWithdrawActivity;
import com.yl.ubike.activity.UserCenterActivity;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.response.FetchUserInfoResponseData;
import com.yl.ubike.network.data.response.MyRedPacketInfoResponse;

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
import static com.yl.ubike.TestSupport.call;
import static com.yl.ubike.TestSupport.signIn;
import static com.yl.ubike.account.RecordsTest.list;
import static com.yl.ubike.account.RecordsTest.ride;
import static com.yl.ubike.account.RecordsTest.row;
import static com.yl.ubike.account.RecordsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    private MyRedPacketActivity myRedPacket(String phone) {
        backend();
        signIn(phone);
        ride("100004");   // the red-packet bike
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        awaitReplies();
        center.findViewById(R.id.view_my_wallet).performClick();
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        // Called with a null view; it must start the red packet screen.
        wallet.onClickRedPacket(null);
        Intent start = shadowOf(wallet).getNextStartedActivity();
        MyRedPacketActivity a = Robolectric.buildActivity(MyRedPacketActivity.class, start).setup().get();
        awaitReplies();
        return a;
    }

    @Test
    public void theAmountAndTheRecordsShow() {
        MyRedPacketActivity mine = myRedPacket("13900073001");
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_red_packet_amount)).getText().toString());
        // A positive balance leaves the withdraw button enabled.
        assertTrue(mine.findViewById(R.id.btn_withdraw).isEnabled());

        mine.onClickRecord(null);
        Intent start = shadowOf(mine).getNextStartedActivity();
        RedPacketRecordActivity records = Robolectric.buildActivity(RedPacketRecordActivity.class, start).setup().get();
        awaitReplies();
        ListView list = list(records);
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("单车编号 100004", text(row(list, 0), R.id.tv_bike_number));
        // The record shows the amount with one decimal place, while the balance above shows it as
        // a plain 1.
        assertEquals("1.0元", text(row(list, 0), R.id.tv_detail_amount));
    }

    @Test
    public void aWithdrawalGoesThroughTheAlipayAuthAndTheSmsCode() {
        MyRedPacketActivity mine = myRedPacket("13900073002");
        mine.onClickWithdraw(null);
        Intent start = shadowOf(mine).getNextStartedActivity();
        ActivityController<RedPacketWithdrawActivity> c = Robolectric.buildActivity(RedPacketWithdrawActivity.class, start).setup();
        RedPacketWithdrawActivity withdraw = c.get();

        // The Alipay app is there to take the auth link.
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "AuthActivity";
        String guid = ((FetchUserInfoResponseData) call(cb -> ApiRequests.fetchUserInfo(null, cb))).obj.guid;
        Intent auth = new Intent().setData(Uri.parse(backend().baseUrl() + "/zmxy/app?guid=" + guid));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(auth, alipay);
        withdraw.findViewById(R.id.btn_operate).performClick();
        awaitReplies();
        assertTrue(shadowOf(withdraw).getNextStartedActivity().getData().getPath().startsWith("/zmxy/app"));

        // Alipay hands the auth result back to the app's entry.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("ubike://alipay/zmxy?auth_code=A1&state=ok"));
        AlipayEntryActivity entry = Robolectric.buildActivity(AlipayEntryActivity.class, back).setup().get();
        // The entry's started intent goes to the withdraw screen already open as a new intent, not
        // to a new screen, so its state is kept.
        c.newIntent(shadowOf(entry).getNextStartedActivity());
        awaitReplies();
        // After the auth result, the account field holds the rider's phone.
        assertEquals("13900073002", ((EditText) withdraw.findViewById(R.id.edt_account_number)).getText().toString());

        withdraw.findViewById(R.id.fetch_verification_code).performClick();
        // Waits until the backend has sent a code to this phone, then types that code.
        await(() -> backend().lastSmsCode("13900073002") != null);
        awaitReplies();
        ((EditText) withdraw.findViewById(R.id.edt_verification_code)).setText(backend().lastSmsCode("13900073002"));
        withdraw.findViewById(R.id.btn_operate).performClick();
        awaitReplies();
        // The right-hand button of the confirmation dialog completes the withdrawal.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
        assertTrue(withdraw.isFinishing());
        MyRedPacketInfoResponse left = (MyRedPacketInfoResponse) call(ApiRequests::fetchMyRedPacketInfo);
        // signum is used so that a zero with any scale, such as 0.00, counts as empty.
        assertEquals(0, left.obj.amount.signum());
    }

    @Test
    public void aWithdrawalWithAWrongCodeIsRefused() {
        MyRedPacketActivity mine = myRedPacket("13900073003");
        mine.onClickWithdraw(null);
        ActivityController<RedPacketWithdrawActivity> c = Robolectric.buildActivity(RedPacketWithdrawActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup();
        // This test reaches the entry without the auth tap of the test above, so the pending
        // permission is set by hand before the entry opens.
        MainApplication.pendingAlipayPermission = com.yl.ubike.enums.PermissionType.RED_PACKET_WITHDRAW;
        AlipayEntryActivity entry = Robolectric.buildActivity(AlipayEntryActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ubike://alipay/zmxy?auth_code=A2"))).setup().get();
        c.newIntent(shadowOf(entry).getNextStartedActivity());
        awaitReplies();
        ((EditText) c.get().findViewById(R.id.edt_verification_code)).setText("000000");
        c.get().findViewById(R.id.btn_operate).performClick();
        awaitReplies();

        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        // stripTrailingZeros and toPlainString make 1, 1.0 and 1.00 all compare as "1", so only
        // the value is checked.
        assertEquals("1", ((MyRedPacketInfoResponse) call(ApiRequests::fetchMyRedPacketInfo)).obj.amount.stripTrailingZeros().toPlainString());
    }
}
