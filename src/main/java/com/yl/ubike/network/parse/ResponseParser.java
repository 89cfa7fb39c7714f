/*
 * Turns the JSON text of a server reply into a typed response object, choosing the target class
 * from the command that produced the request. The single static method walks a chain of identity
 * checks against RequestCommand constants. It passes the text and the chosen class to
 * JsonUtils.fromJson and returns the result as its BaseResponseData supertype, so callers cast it
 * back to the concrete class that command maps to. No state is kept between calls. A null typed
 * result triggers a second parse into BaseResponseData, while a command with no branch fails a
 * JUnit assertion instead of returning.
 */
package com.yl.ubike.network.parse;

import com.yl.ubike.analytics.JsonUtils;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.response.AlipayAppUrlResponseData;
import com.yl.ubike.network.data.response.AlipayAuthUserInfoResponseData;
import com.yl.ubike.network.data.response.CouponCountResponseData;
import com.yl.ubike.network.data.response.CouponListResponseData;
import com.yl.ubike.network.data.response.CreateAliPayOrderResponseData;
import com.yl.ubike.network.data.response.CreateWechatPayOrderResponseData;
import com.yl.ubike.network.data.response.DepositRefundTipsResponse;
import com.yl.ubike.network.data.response.ExchangeCouponCodeResponse;
import com.yl.ubike.network.data.response.FeedbackResponseData;
import com.yl.ubike.network.data.response.FetchAdInfoListResponseData;
import com.yl.ubike.network.data.response.FetchAppointmentResponse;
import com.yl.ubike.network.data.response.FetchBreakRulesResponseData;
import com.yl.ubike.network.data.response.FetchConsumeDetailListResponseData;
import com.yl.ubike.network.data.response.FetchConsumeEventListResponseData;
import com.yl.ubike.network.data.response.FetchConsumeRecordListResponseData;
import com.yl.ubike.network.data.response.FetchDepositInfoResponseData;
import com.yl.ubike.network.data.response.FetchEventReadStatusResponseData;
import com.yl.ubike.network.data.response.FetchNearbyBikesResponseData;
import com.yl.ubike.network.data.response.FetchOSSInfoResponse;
import com.yl.ubike.network.data.response.FetchOrderPathResponseData;
import com.yl.ubike.network.data.response.FetchOrderStateInfoResponseData;
import com.yl.ubike.network.data.response.FetchUserInfoResponseData;
import com.yl.ubike.network.data.response.FetchUserOrderStateResponseData;
import com.yl.ubike.network.data.response.FetchUserStatusResponse;
import com.yl.ubike.network.data.response.FetchVerificationCodeResponseData;
import com.yl.ubike.network.data.response.FetchZhimaCreditAuthInfoResponseData;
import com.yl.ubike.network.data.response.FinishOrderByHandResponseData;
import com.yl.ubike.network.data.response.FreeDepositTypeResponseData;
import com.yl.ubike.network.data.response.GetBTTokenResponse;
import com.yl.ubike.network.data.response.GetLockTypeResponseData;
import com.yl.ubike.network.data.response.InviteFriendResponseData;
import com.yl.ubike.network.data.response.MainNotificationBarResponseData;
import com.yl.ubike.network.data.response.MemberInfoResponseData;
import com.yl.ubike.network.data.response.MyDeviceListResponseData;
import com.yl.ubike.network.data.response.MyRedPacketInfoResponse;
import com.yl.ubike.network.data.response.ParseBikeNumberResponseData;
import com.yl.ubike.network.data.response.PollingUnlockResponseData;
import com.yl.ubike.network.data.response.PopupsResponseData;
import com.yl.ubike.network.data.response.RealNameAuthResponseData;
import com.yl.ubike.network.data.response.RechargeBackResponseData;
import com.yl.ubike.network.data.response.RechargeForDepositResponseData;
import com.yl.ubike.network.data.response.RechargeResponseData;
import com.yl.ubike.network.data.response.RedPacketBikeConfigResponse;
import com.yl.ubike.network.data.response.RedPacketRecordResponse;
import com.yl.ubike.network.data.response.RefreshTokenResponseData;
import com.yl.ubike.network.data.response.RefundDepositResponseData;
import com.yl.ubike.network.data.response.ReturnBTTokenResponse;
import com.yl.ubike.network.data.response.ShareContentResponseData;
import com.yl.ubike.network.data.response.SignUpResponseData;
import com.yl.ubike.network.data.response.TripRecordResponseData;
import com.yl.ubike.network.data.response.UnlockBikeResponseData;
import com.yl.ubike.network.data.response.InviteRecordResponseData;
import com.yl.ubike.network.data.response.VersionResponse;
import com.yl.ubike.network.data.response.WechatLoginResponseData;
import com.yl.ubike.network.data.response.ZhiMaFreeDepositResponseData;
import com.yl.ubike.network.protocol.RequestCommand;

import junit.framework.Assert;

/**
 * 响应解析
 */
public class ResponseParser {

    /**
     * Returns the parsed reply for requestCommand. The declared type is the base class, so a
     * caller that needs command-specific fields must know which subclass the matching branch below
     * picks and cast to it. Commands are compared with ==, so requestCommand has to be the very
     * constant instance tested. A null command matches no branch and falls to the assertion at the
     * end. responseData is passed unchanged to every parse call, including the fallback.
     */
    public static BaseResponseData parseResponse(RequestCommand requestCommand, String responseData) {
        // Stays null until a branch assigns it; the final return relies on that to decide whether
        // the fallback parse runs.
        BaseResponseData baseResponseData = null;

        // Branches are tried top to bottom and the first matching constant wins. A command added
        // to RequestCommand without a branch here reaches the else and fails rather than being
        // parsed. For example, MSG_FETCH_COUPON_COUNT fails every earlier test and is then parsed
        // into CouponCountResponseData.
        if (RequestCommand.MSG_SIGN_UP == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, SignUpResponseData.class);
        } else if (RequestCommand.MSG_FETCH_NEARBY_BIKES == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FetchNearbyBikesResponseData.class);
        } else if (RequestCommand.MSG_UPLOAD_LOCATION == requestCommand) {
            // Commands parsed straight into BaseResponseData, such as this one, have no subclass
            // of their own. Callers get only what the base class maps, and casting such a result
            // to a subclass would throw ClassCastException.
            baseResponseData = JsonUtils.fromJson(responseData, BaseResponseData.class);
        } else if (RequestCommand.MSG_JPUSH_TOKEN == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, BaseResponseData.class);
        } else if (RequestCommand.MSG_POLLING_UNLOCK == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, PollingUnlockResponseData.class);
        } else if (RequestCommand.MSG_FETCH_VERIFICATION_CODE == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FetchVerificationCodeResponseData.class);
        } else if (RequestCommand.MSG_CHECK_PHONE == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, BaseResponseData.class);
        } else if (RequestCommand.MSG_FETCH_USER_INFO == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FetchUserInfoResponseData.class);
        } else if (RequestCommand.MSG_FETCH_POPUPS == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, PopupsResponseData.class);
        } else if (RequestCommand.MSG_CLICK_POPUPS == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, BaseResponseData.class);
        } else if (RequestCommand.MSG_SETUP == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, BaseResponseData.class);
        } else if (RequestCommand.MSG_VERSION == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, VersionResponse.class);
        } else if (RequestCommand.MSG_FETCH_USER_ORDER_STATE == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FetchUserOrderStateResponseData.class);
        } else if (RequestCommand.MSG_UNLOCK_BIKE == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, UnlockBikeResponseData.class);
        } else if (RequestCommand.MSG_INPUT_EXCEPTION == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, BaseResponseData.class);
        } else if (RequestCommand.MSG_RESOLVE_COMMAND == requestCommand) {
            // MSG_RESOLVE_COMMAND reads into ReturnBTTokenResponse, while the four commands after
            // it share GetBTTokenResponse, so the reply to each of those four has to fit one
            // shape.
            baseResponseData = JsonUtils.fromJson(responseData, ReturnBTTokenResponse.class);
        } else if (RequestCommand.MSG_GET_BT_GETTOKEN == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, GetBTTokenResponse.class);
        } else if (RequestCommand.MSG_GET_BT_OPENLOCK == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, GetBTTokenResponse.class);
        } else if (RequestCommand.MSG_BLUETOOTH_POWER_INSTRUCTION == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, GetBTTokenResponse.class);
        } else if (RequestCommand.MSG_GET_BT_BATTERY == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, GetBTTokenResponse.class);
        } else if (RequestCommand.MSG_REAL_NAME_AUTH == requestCommand) {
            // The plain and the foreign real-name commands share RealNameAuthResponseData, so a
            // change to that class affects both replies.
            baseResponseData = JsonUtils.fromJson(responseData, RealNameAuthResponseData.class);
        } else if (RequestCommand.MSG_REAL_NAME_AUTH_FOREIGN == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, RealNameAuthResponseData.class);
        } else if (RequestCommand.MSG_REFRESH_TOKEN == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, RefreshTokenResponseData.class);
        } else if (RequestCommand.MSG_FETCH_CONSUME_RECORD_LIST == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FetchConsumeRecordListResponseData.class);
        } else if (RequestCommand.MSG_FETCH_CONSUME_EVENT_LIST == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FetchConsumeEventListResponseData.class);
        } else if (RequestCommand.MSG_FETCH_CONSUME_DETAIL_LIST == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FetchConsumeDetailListResponseData.class);
        } else if (RequestCommand.MSG_EVENT_READ_STATUS == requestCommand) {
            // MSG_EVENT_READ_STATUS gets FetchEventReadStatusResponseData, while MSG_EVENT_READ in
            // the next branch gets only the base class, so the two results must not be cast alike.
            baseResponseData = JsonUtils.fromJson(responseData, FetchEventReadStatusResponseData.class);
        } else if (RequestCommand.MSG_EVENT_READ == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, BaseResponseData.class);
        } else if (RequestCommand.MSG_FETCH_DEPOSIT_INFO == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FetchDepositInfoResponseData.class);
        } else if (RequestCommand.MSG_REFUND_DEPOSIT == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, RefundDepositResponseData.class);
        } else if (RequestCommand.MSG_CREATE_WECHAT_PAY_ORDER == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, CreateWechatPayOrderResponseData.class);
        } else if (RequestCommand.MSG_RECHARGE_FOR_DEPOSIT == requestCommand) {
            // The three recharge commands in this and the next two branches each map to their own
            // class, so a result for one cannot be cast to another's type.
            baseResponseData = JsonUtils.fromJson(responseData, RechargeForDepositResponseData.class);
        } else if (RequestCommand.MSG_RECHARGE_BACK == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, RechargeBackResponseData.class);
        } else if (RequestCommand.MSG_RECHARGE == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, RechargeResponseData.class);
        } else if (RequestCommand.MSG_FETCH_ORDER_STATE_INFO == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FetchOrderStateInfoResponseData.class);
        } else if (RequestCommand.MSG_CREATE_ALIPAY_ORDER == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, CreateAliPayOrderResponseData.class);
        } else if (RequestCommand.MSG_FEEDBACK == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FeedbackResponseData.class);
        } else if (RequestCommand.MSG_FETCH_ORDER_PATH == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FetchOrderPathResponseData.class);
        } else if (RequestCommand.MSG_FETCH_OSS_INFO == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FetchOSSInfoResponse.class);
        } else if (RequestCommand.MSG_FETCH_BREAK_RULES_INFO == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FetchBreakRulesResponseData.class);
        } else if (RequestCommand.MSG_REPORT_BREAK_RULES == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, BaseResponseData.class);
        } else if (RequestCommand.MSG_APPOINTMENT_REQUEST == requestCommand) {
            // The appointment request and cancel replies carry only the base class, while
            // MSG_FETCH_APPOINTMENT a few branches down is parsed into FetchAppointmentResponse.
            baseResponseData = JsonUtils.fromJson(responseData, BaseResponseData.class);
        } else if (RequestCommand.MSG_CANCEL_APPOINTMENT == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, BaseResponseData.class);
        } else if (RequestCommand.MSG_FETCH_USER_STATUS == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FetchUserStatusResponse.class);
        } else if (RequestCommand.MSG_FETCH_APPOINTMENT == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FetchAppointmentResponse.class);
        } else if (RequestCommand.MSG_FETCH_ZHIMA_CREDIT_AUTH_INFO == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FetchZhimaCreditAuthInfoResponseData.class);
        } else if (RequestCommand.MSG_FETCH_ZHIMA_FREE_DEPOSIT == requestCommand) {
            // The same class is reused further down for MSG_FETCH_FREE_DEPOSIT_APP_CALLBACK, so a
            // change to ZhiMaFreeDepositResponseData affects the parsing of both replies.
            baseResponseData = JsonUtils.fromJson(responseData, ZhiMaFreeDepositResponseData.class);
        } else if (RequestCommand.MSG_GET_LOCK_TYPE == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, GetLockTypeResponseData.class);
        } else if (RequestCommand.MSG_FINISH_ORDER_BY_HAND == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FinishOrderByHandResponseData.class);
        } else if (RequestCommand.MSG_FETCH_COUPON_LIST == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, CouponListResponseData.class);
        } else if (RequestCommand.MSG_FETCH_COUPON_COUNT == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, CouponCountResponseData.class);
        } else if (RequestCommand.MSG_FETCH_TRIP_RECORD == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, TripRecordResponseData.class);
        } else if (RequestCommand.MSG_PARSE_BIKE_NUMBER == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, ParseBikeNumberResponseData.class);
        } else if (RequestCommand.MSG_EXCHANGE_COUPON_CODE == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, ExchangeCouponCodeResponse.class);
        } else if (RequestCommand.MSG_FETCH_AD_INFO_LIST == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FetchAdInfoListResponseData.class);
        } else if (RequestCommand.MSG_FETCH_ALIPAY_APP_URL == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, AlipayAppUrlResponseData.class);
        } else if (RequestCommand.MSG_FETCH_FREE_DEPOSIT_TYPE == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, FreeDepositTypeResponseData.class);
        } else if (RequestCommand.MSG_FETCH_FREE_DEPOSIT_APP_CALLBACK == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, ZhiMaFreeDepositResponseData.class);
        } else if (RequestCommand.MSG_FETCH_USER_INFO_APP_CALLBACK == requestCommand) {
            // This callback command uses AlipayAuthUserInfoResponseData, not the
            // FetchUserInfoResponseData chosen for MSG_FETCH_USER_INFO near the top, so the two
            // user-info results have different types.
            baseResponseData = JsonUtils.fromJson(responseData, AlipayAuthUserInfoResponseData.class);
        } else if (RequestCommand.MSG_FETCH_SHARE_CONTENT == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, ShareContentResponseData.class);
        } else if (RequestCommand.MSG_UNBIND_ZHIMA == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, BaseResponseData.class);
        } else if (RequestCommand.MSG_LOGIN_WITH_WECHAT == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, WechatLoginResponseData.class);
        } else if (RequestCommand.MSG_BIND_CELLPHONE_FROM_WECHAT == requestCommand) {
            // Binding a cellphone reuses SignUpResponseData from the first branch, so that class
            // must cover both replies.
            baseResponseData = JsonUtils.fromJson(responseData, SignUpResponseData.class);
        } else if (RequestCommand.MSG_REFUND_DEPOSIT_TIPS == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, DepositRefundTipsResponse.class);
        } else if (RequestCommand.MSG_RED_PACKET_BIKE_INFO == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, RedPacketBikeConfigResponse.class);
        } else if (RequestCommand.MSG_MY_RED_PACKET_INFO == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, MyRedPacketInfoResponse.class);
        } else if (RequestCommand.MSG_RED_PACKET_TRANSFER == requestCommand) {
            // The red-packet transfer here and the withdraw in the next branch map only to
            // BaseResponseData, unlike the red-packet info and record queries around them, which
            // have their own classes.
            baseResponseData = JsonUtils.fromJson(responseData, BaseResponseData.class);
        } else if (RequestCommand.MSG_RED_PACKET_WITHDRAW == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, BaseResponseData.class);
        } else if (RequestCommand.MSG_MY_RED_PACKET_RECORD == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, RedPacketRecordResponse.class);
        } else if (RequestCommand.MSG_MEMBER_INFO == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, MemberInfoResponseData.class);
        } else if (RequestCommand.MSG_MAIN_NOTIFICATION_BAR_INFO == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, MainNotificationBarResponseData.class);
        } else if (RequestCommand.MSG_FREE_DEPOSIT_PRIVILEGE == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, BaseResponseData.class);
        }else if (RequestCommand.MSG_MY_DEVICE_LIST == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, MyDeviceListResponseData.class);
        } else if (RequestCommand.MSG_FETCH_INVITE_RECORD_LIST == requestCommand) {
            baseResponseData = JsonUtils.fromJson(responseData, InviteRecordResponseData.class);
        } else if (RequestCommand.MSG_INVITE_FRIEND_INFO == requestCommand) {
            // Last mapped command; a new branch belongs before the else so that it is tested
            // before the assertion.
            baseResponseData = JsonUtils.fromJson(responseData, InviteFriendResponseData.class);
        } else {
            // junit.framework.Assert.assertTrue with false throws AssertionFailedError, an Error
            // rather than an Exception. An unknown command therefore leaves the method here, and
            // the fallback parse below is never reached. A caller catching only Exception will not
            // intercept it, and the JUnit library must be on the runtime classpath for this line
            // to run.
            Assert.assertTrue("Unknown NetworkMessageType!", false);
        }

        // When a branch ran but its typed parse gave null, the same text is parsed again into
        // BaseResponseData, so the caller still gets base-class data if that succeeds. A non-null
        // typed result is returned unchanged. If the second parse is also null, null is returned,
        // so callers still need a null check. For example, MSG_FETCH_TRIP_RECORD whose
        // TripRecordResponseData parse yields null returns the result of parsing the same text
        // into BaseResponseData instead.
        return baseResponseData == null ? JsonUtils.fromJson(responseData, BaseResponseData.class) : baseResponseData;
    }
}
