/*
 * Records user-interaction events: each public static method takes a Context and passes it, with
 * one fixed event-key string, to com.umeng.a.c_2.c, and returns nothing. Each method uses its own
 * private constant declared further down, and every key is "KEY_EVENT_" followed by the constant's
 * name. The class keeps no mutable state, so the methods need no setup and no call order, and each
 * call sends exactly one key with no extra parameters. To add an event, add a constant and a
 * matching one-line method. The key string, not the Java name, is what leaves the class.
 */
package com.yl.ubike.analytics;

import android.content.Context;

public class EventTracker {
    /**
     * The context goes straight through without a null check, so whatever c_2.c does with a null
     * context applies to every wrapper here.
     */
    public static void trackSignInOk(Context context) {
        com.umeng.a.c_2.c(context, SIGN_IN_OK);
    }

    public static void trackRealnameOk(Context context) {
        com.umeng.a.c_2.c(context, REALNAME_OK);
    }

    /**
     * Deposit outcomes are separate keys rather than one key with a parameter. Free, Pay, Total,
     * Partly and Fail each have their own wrapper, so a caller must choose the wrapper that
     * matches the outcome.
     */
    public static void trackDepositFree(Context context) {
        com.umeng.a.c_2.c(context, DEPOSIT_FREE);
    }

    public static void trackDepositPay(Context context) {
        com.umeng.a.c_2.c(context, DEPOSIT_PAY);
    }

    public static void trackDepositFreeTotal(Context context) {
        com.umeng.a.c_2.c(context, DEPOSIT_FREE_TOTAL);
    }

    public static void trackDepositFreePartly(Context context) {
        com.umeng.a.c_2.c(context, DEPOSIT_FREE_PARTLY);
    }

    public static void trackDepositFreeFail(Context context) {
        com.umeng.a.c_2.c(context, DEPOSIT_FREE_FAIL);
    }

    /**
     * These deposit payment keys are distinct from the recharge payment keys further down. Calling
     * trackRechargeWechatPay instead of this method files the same tap under the other flow.
     */
    public static void trackDepositWechatPay(Context context) {
        com.umeng.a.c_2.c(context, DEPOSIT_WECHAT_PAY);
    }

    public static void trackDepositAliPay(Context context) {
        com.umeng.a.c_2.c(context, DEPOSIT_ALI_PAY);
    }

    public static void trackHomeUserCenter(Context context) {
        com.umeng.a.c_2.c(context, HOME_USER_CENTER);
    }

    public static void trackHomeActivity(Context context) {
        com.umeng.a.c_2.c(context, HOME_ACTIVITY);
    }

    public static void trackHomeSearch(Context context) {
        com.umeng.a.c_2.c(context, HOME_SEARCH);
    }

    /**
     * trackHomePinQr and trackHomeQr send different keys, so the two home-screen QR entry points
     * are counted apart.
     */
    public static void trackHomePinQr(Context context) {
        com.umeng.a.c_2.c(context, HOME_PIN_QR);
    }

    public static void trackHomeQr(Context context) {
        com.umeng.a.c_2.c(context, HOME_QR);
    }

    public static void trackHomeLocate(Context context) {
        com.umeng.a.c_2.c(context, HOME_LOCATE);
    }

    /**
     * This records only the generic feedback key. The QUESTION_* wrappers below record the
     * specific choice, so a single visit yields two events only if the caller fires both.
     */
    public static void trackQuestion(Context context) {
        com.umeng.a.c_2.c(context, QUESTION);
    }

    public static void trackBookBike(Context context) {
        com.umeng.a.c_2.c(context, BOOK_BIKE);
    }

    /**
     * Booking and cancelling are independent keys. Nothing here pairs a cancel with an earlier
     * booking.
     */
    public static void trackBookCancel(Context context) {
        com.umeng.a.c_2.c(context, BOOK_CANCEL);
    }

    public static void trackQuestionUnlockFail(Context context) {
        com.umeng.a.c_2.c(context, QUESTION_UNLOCK_FAIL);
    }

    public static void trackQuestionProblemUpload(Context context) {
        com.umeng.a.c_2.c(context, QUESTION_PROBLEM_UPLOAD);
    }

    public static void trackQuestionReportIllegallyParked(Context context) {
        com.umeng.a.c_2.c(context, QUESTION_REPORT_ILLEGALLY_PARKED);
    }

    public static void trackQuestionOther(Context context) {
        com.umeng.a.c_2.c(context, QUESTION_OTHER);
    }

    public static void trackHomeFinishOrderManually(Context context) {
        com.umeng.a.c_2.c(context, HOME_FINISH_ORDER_MANUALLY);
    }

    /**
     * User-centre menu events each get their own USER_CENTER_ITEM_ key, one per menu entry. A new
     * entry needs both a new constant and a new wrapper.
     */
    public static void trackUserCenterItemMyWallet(Context context) {
        com.umeng.a.c_2.c(context, USER_CENTER_ITEM_MY_WALLET);
    }

    public static void trackUserCenterItemMyCoupon(Context context) {
        com.umeng.a.c_2.c(context, USER_CENTER_ITEM_MY_COUPON);
    }

    public static void trackUserCenterItemMyOrder(Context context) {
        com.umeng.a.c_2.c(context, USER_CENTER_ITEM_MY_ORDER);
    }

    public static void trackUserCenterItemMyActivity(Context context) {
        com.umeng.a.c_2.c(context, USER_CENTER_ITEM_MY_ACTIVITY);
    }

    public static void trackUserCenterItemInvite(Context context) {
        com.umeng.a.c_2.c(context, USER_CENTER_ITEM_INVITE);
    }

    public static void trackUserCenterItemUserGuide(Context context) {
        com.umeng.a.c_2.c(context, USER_CENTER_ITEM_USER_GUIDE);
    }

    public static void trackUserCenterItemSettings(Context context) {
        com.umeng.a.c_2.c(context, USER_CENTER_ITEM_SETTINGS);
    }

    public static void trackUserCenterItemCustomerService(Context context) {
        com.umeng.a.c_2.c(context, USER_CENTER_ITEM_CUSTOMER_SERVICE);
    }

    public static void trackUserCenterItemNewVersionUpdate(Context context) {
        com.umeng.a.c_2.c(context, USER_CENTER_ITEM_NEW_VERSION_UPDATE);
    }

    /**
     * MY_WALLET_RECHARGE marks entering recharge. The RECHARGE_* wrappers that follow mark the
     * chosen tier, the payment channel and the action after success.
     */
    public static void trackMyWalletRecharge(Context context) {
        com.umeng.a.c_2.c(context, MY_WALLET_RECHARGE);
    }

    /**
     * There are four numbered tier wrappers, 1 to 4. Nothing in this class ties a number to an
     * amount, so callers must agree on which option each index means.
     */
    public static void trackRechargeBalance1(Context context) {
        com.umeng.a.c_2.c(context, RECHARGE_BALANCE_1);
    }

    public static void trackRechargeBalance2(Context context) {
        com.umeng.a.c_2.c(context, RECHARGE_BALANCE_2);
    }

    public static void trackRechargeBalance3(Context context) {
        com.umeng.a.c_2.c(context, RECHARGE_BALANCE_3);
    }

    public static void trackRechargeBalance4(Context context) {
        com.umeng.a.c_2.c(context, RECHARGE_BALANCE_4);
    }

    public static void trackRechargeWechatPay(Context context) {
        com.umeng.a.c_2.c(context, RECHARGE_WECHAT_PAY);
    }

    public static void trackRechargeAliPay(Context context) {
        com.umeng.a.c_2.c(context, RECHARGE_ALI_PAY);
    }

    public static void trackRechargeSuccessUseBikeNow(Context context) {
        com.umeng.a.c_2.c(context, RECHARGE_SUCCESS_USE_BIKE_NOW);
    }

    public static void trackQrCodeManualInput(Context context) {
        com.umeng.a.c_2.c(context, QR_CODE_MANUAL_INPUT);
    }

    /**
     * Light on and light off are two separate keys, not a toggle. The class keeps no light state,
     * so the caller must pick the wrapper matching the new state.
     */
    public static void trackQrCodeOpenLight(Context context) {
        com.umeng.a.c_2.c(context, QR_CODE_OPEN_LIGHT);
    }

    public static void trackQrCodeCloseLight(Context context) {
        com.umeng.a.c_2.c(context, QR_CODE_CLOSE_LIGHT);
    }

    public static void trackUnlockSuccessGoHomeNow(Context context) {
        com.umeng.a.c_2.c(context, UNLOCK_SUCCESS_GO_HOME_NOW);
    }

    /**
     * This is the failure counterpart of trackUnlockSuccessGoHomeNow. Only the key differs, so the
     * caller decides which outcome applies.
     */
    public static void trackUnlockFailGoHomeNow(Context context) {
        com.umeng.a.c_2.c(context, UNLOCK_FAIL_GO_HOME_NOW);
    }

    public static void trackOrderFinishAd(Context context) {
        com.umeng.a.c_2.c(context, ORDER_FINISH_AD);
    }

    /**
     * This records the share action itself. The channel wrappers below send an additional key
     * naming the target, so a full share can emit two events.
     */
    public static void trackOrderResultRedbagShare(Context context) {
        com.umeng.a.c_2.c(context, ORDER_RESULT_REDBAG_SHARE);
    }

    public static void trackOrderResultOpenRedbag(Context context) {
        com.umeng.a.c_2.c(context, ORDER_RESULT_OPEN_REDBAG);
    }

    public static void trackOrderResultRedbagShareWechat(Context context) {
        com.umeng.a.c_2.c(context, ORDER_RESULT_REDBAG_SHARE_WECHAT);
    }

    public static void trackOrderResultRedbagShareWechatTimeline(Context context) {
        com.umeng.a.c_2.c(context, ORDER_RESULT_REDBAG_SHARE_WECHAT_TIMELINE);
    }

    public static void trackOrderResultRedbagShareSinaWeibo(Context context) {
        com.umeng.a.c_2.c(context, ORDER_RESULT_REDBAG_SHARE_SINA_WEIBO);
    }

    public static void trackOrderResultRedbagShareQq(Context context) {
        com.umeng.a.c_2.c(context, ORDER_RESULT_REDBAG_SHARE_QQ);
    }

    /**
     * This is the last of the share-channel wrappers. Each one maps one channel to one key.
     */
    public static void trackOrderResultRedbagShareQzone(Context context) {
        com.umeng.a.c_2.c(context, ORDER_RESULT_REDBAG_SHARE_QZONE);
    }

    /**
     * All keys are private, so other code can reach a key only through its wrapper method.
     */
    private static final String SIGN_IN_OK = "KEY_EVENT_SIGN_IN_OK";

    //实名认证成功
    private static final String REALNAME_OK = "KEY_EVENT_REALNAME_OK";

    //免押金
    private static final String DEPOSIT_FREE = "KEY_EVENT_DEPOSIT_FREE";

    //支付押金
    private static final String DEPOSIT_PAY = "KEY_EVENT_DEPOSIT_PAY";

    //完全免押
    private static final String DEPOSIT_FREE_TOTAL = "KEY_EVENT_DEPOSIT_FREE_TOTAL";

    //部分免押
    private static final String DEPOSIT_FREE_PARTLY = "KEY_EVENT_DEPOSIT_FREE_PARTLY";

    /**
     * This is the failure counterpart to the TOTAL and PARTLY deposit keys above.
     */
    private static final String DEPOSIT_FREE_FAIL = "KEY_EVENT_DEPOSIT_FREE_FAIL";

    //微信支付
    private static final String DEPOSIT_WECHAT_PAY = "KEY_EVENT_DEPOSIT_WECHAT_PAY";

    //支付宝支付
    private static final String DEPOSIT_ALI_PAY = "KEY_EVENT_DEPOSIT_ALI_PAY";

    //首页用户中心
    private static final String HOME_USER_CENTER = "KEY_EVENT_HOME_USER_CENTER";

    //首页活动
    private static final String HOME_ACTIVITY = "KEY_EVENT_HOME_ACTIVITY";

    //首页搜索
    private static final String HOME_SEARCH = "KEY_EVENT_HOME_SEARCH";

    /**
     * Sent only by trackHomePinQr. The key is kept distinct from HOME_QR.
     */
    private static final String HOME_PIN_QR = "KEY_EVENT_HOME_PIN_QR";

    //首页二维码
    private static final String HOME_QR = "KEY_EVENT_HOME_QR";

    //首页定位
    private static final String HOME_LOCATE = "KEY_EVENT_HOME_LOCATE";

    //问题反馈
    private static final String QUESTION = "KEY_EVENT_QUESTION";

    //预约单车
    private static final String BOOK_BIKE = "KEY_EVENT_BOOK_BIKE";

    //取消预约单车
    private static final String BOOK_CANCEL = "KEY_EVENT_BOOK_CANCEL";

    /**
     * Sent by trackQuestionUnlockFail. It is one of four QUESTION_ sub-choices, alongside problem
     * upload, illegal parking and other.
     */
    private static final String QUESTION_UNLOCK_FAIL = "KEY_EVENT_QUESTION_UNLOCK_FAIL";

    //单车故障上报
    private static final String QUESTION_PROBLEM_UPLOAD = "KEY_EVENT_QUESTION_PROBLEM_UPLOAD";

    //举报违停
    private static final String QUESTION_REPORT_ILLEGALLY_PARKED = "KEY_EVENT_QUESTION_REPORT_ILLEGALLY_PARKED";

    //其他
    private static final String QUESTION_OTHER = "KEY_EVENT_QUESTION_OTHER";

    //用户手动结束订单
    private static final String HOME_FINISH_ORDER_MANUALLY = "KEY_EVENT_HOME_FINISH_ORDER_MANUALLY";

    //用户中心->我的钱包
    private static final String USER_CENTER_ITEM_MY_WALLET = "KEY_EVENT_USER_CENTER_ITEM_MY_WALLET";

    //用户中心->我的优惠券
    private static final String USER_CENTER_ITEM_MY_COUPON = "KEY_EVENT_USER_CENTER_ITEM_MY_COUPON";

    //用户中心->我的行程
    private static final String USER_CENTER_ITEM_MY_ORDER = "KEY_EVENT_USER_CENTER_ITEM_MY_ORDER";

    //用户中心->我的活动
    private static final String USER_CENTER_ITEM_MY_ACTIVITY = "KEY_EVENT_USER_CENTER_ITEM_MY_ACTIVITY";

    //用户中心->邀请有礼
    private static final String USER_CENTER_ITEM_INVITE = "KEY_EVENT_USER_CENTER_ITEM_INVITE";

    //用户中心->用户指南
    private static final String USER_CENTER_ITEM_USER_GUIDE = "KEY_EVENT_USER_CENTER_ITEM_USER_GUIDE";

    //设置
    private static final String USER_CENTER_ITEM_SETTINGS = "KEY_EVENT_USER_CENTER_ITEM_SETTINGS";

    //联系客服
    private static final String USER_CENTER_ITEM_CUSTOMER_SERVICE = "KEY_EVENT_USER_CENTER_ITEM_CUSTOMER_SERVICE";

    //检查新版本升级
    private static final String USER_CENTER_ITEM_NEW_VERSION_UPDATE = "KEY_EVENT_USER_CENTER_ITEM_NEW_VERSION_UPDATE";

    //我的钱包->充值
    private static final String MY_WALLET_RECHARGE = "KEY_EVENT_MY_WALLET_RECHARGE";

    /**
     * This is the first of four recharge tier keys. The trailing digit is their only difference,
     * and its meaning is set by callers.
     */
    private static final String RECHARGE_BALANCE_1 = "KEY_EVENT_RECHARGE_BALANCE_1";

    /**
     * Tier 2, sent by trackRechargeBalance2.
     */
    private static final String RECHARGE_BALANCE_2 = "KEY_EVENT_RECHARGE_BALANCE_2";

    /**
     * Tier 3, sent by trackRechargeBalance3.
     */
    private static final String RECHARGE_BALANCE_3 = "KEY_EVENT_RECHARGE_BALANCE_3";

    /**
     * Tier 4 is the last tier. A fifth tier would need a new constant and wrapper.
     */
    private static final String RECHARGE_BALANCE_4 = "KEY_EVENT_RECHARGE_BALANCE_4";

    //充值微信支付
    private static final String RECHARGE_WECHAT_PAY = "KEY_EVENT_RECHARGE_WECHAT_PAY";

    //充值支付宝支付
    private static final String RECHARGE_ALI_PAY = "KEY_EVENT_RECHARGE_ALI_PAY";

    //充值成功，立即用车
    private static final String RECHARGE_SUCCESS_USE_BIKE_NOW = "KEY_EVENT_RECHARGE_SUCCESS_USE_BIKE_NOW";

    //二维码界面手动输入
    private static final String QR_CODE_MANUAL_INPUT = "KEY_EVENT_QR_CODE_MANUAL_INPUT";

    //二维码界面开灯
    private static final String QR_CODE_OPEN_LIGHT = "KEY_EVENT_QR_CODE_OPEN_LIGHT";

    //二维码界面关灯
    private static final String QR_CODE_CLOSE_LIGHT = "KEY_EVENT_QR_CODE_CLOSE_LIGHT";

    /**
     * Sent by trackUnlockSuccessGoHomeNow. The failure key below differs only in FAIL versus
     * SUCCESS.
     */
    private static final String UNLOCK_SUCCESS_GO_HOME_NOW = "KEY_EVENT_UNLOCK_SUCCESS_GO_HOME_NOW";

    /**
     * Sent by trackUnlockFailGoHomeNow.
     */
    private static final String UNLOCK_FAIL_GO_HOME_NOW = "KEY_EVENT_UNLOCK_FAIL_GO_HOME_NOW";

    //订单界面广告
    private static final String ORDER_FINISH_AD = "KEY_EVENT_ORDER_FINISH_AD";

    //红包分享
    private static final String ORDER_RESULT_REDBAG_SHARE = "KEY_EVENT_ORDER_RESULT_REDBAG_SHARE";

    //开红包
    private static final String ORDER_RESULT_OPEN_REDBAG = "KEY_EVENT_ORDER_RESULT_OPEN_REDBAG";

    //微信分享
    private static final String ORDER_RESULT_REDBAG_SHARE_WECHAT = "KEY_EVENT_ORDER_RESULT_REDBAG_SHARE_WECHAT";

    //微信朋友圈分享
    private static final String ORDER_RESULT_REDBAG_SHARE_WECHAT_TIMELINE = "KEY_EVENT_ORDER_RESULT_REDBAG_SHARE_WECHAT_TIMELINE";

    //新浪微博分享
    private static final String ORDER_RESULT_REDBAG_SHARE_SINA_WEIBO = "KEY_EVENT_ORDER_RESULT_REDBAG_SHARE_SINA_WEIBO";

    //QQ分享
    private static final String ORDER_RESULT_REDBAG_SHARE_QQ = "KEY_EVENT_ORDER_RESULT_REDBAG_SHARE_QQ";

    //QQ空间分享
    private static final String ORDER_RESULT_REDBAG_SHARE_QZONE = "KEY_EVENT_ORDER_RESULT_REDBAG_SHARE_QZONE";
}
