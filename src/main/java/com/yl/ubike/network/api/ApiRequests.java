/*
 * Builds the server requests of the bike client and hands each one to RequestHelper.sendRequest
 * with a RequestCommand, a request method, the target URL, an optional body and a tag. Most paths
 * go through RequestHelper.buildUrl, buildUrlWithParams or buildNewUrl. The nearby-bike search
 * builds its own URL from UrlConfig.getSearchUrl and the API version. The Bluetooth lock calls
 * join a base URL given by the caller to fixed /api/v1/ble paths and pass btXToken as an extra
 * argument. The class has no fields, so static and instance methods alike depend only on their
 * arguments and the static helpers they call.
 */
package com.yl.ubike.network.api;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.android.volley.Request;
import com.yl.ubike.analytics.JsonUtils;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.url.UrlConfig;
import com.yl.ubike.location.GpsLocationManager;
import com.yl.ubike.network.data.base.BaseRequestData;
import com.yl.ubike.network.data.request.AppointmentRequestData;
import com.yl.ubike.network.data.request.BindCellphoneRequestData;
import com.yl.ubike.network.data.request.BreakRulesRequestData;
import com.yl.ubike.network.data.request.CheckoutRequestData;
import com.yl.ubike.network.data.request.ClickPopusRequestData;
import com.yl.ubike.network.data.request.CreateAliPayOrderRequestData;
import com.yl.ubike.network.data.request.CreateWechatPayOrderRequestData;
import com.yl.ubike.network.data.request.ExchangeCouponCodeRequestData;
import com.yl.ubike.network.data.request.FeedbackRequestData;
import com.yl.ubike.network.data.request.FetchNearbyBikesRequestData;
import com.yl.ubike.network.data.request.FetchVerificationCodeRequestData;
import com.yl.ubike.network.data.request.FinishOrderByHandRequestData;
import com.yl.ubike.network.data.request.FreeDepositPrivilegeRequestData;
import com.yl.ubike.network.data.request.InputExceptionRequestData;
import com.yl.ubike.network.data.request.JPushTokenRequestData;
import com.yl.ubike.network.data.request.RealNameAuthRequestData;
import com.yl.ubike.network.data.request.RechargeAliRequestData;
import com.yl.ubike.network.data.request.RechargeForDepositRequestData;
import com.yl.ubike.network.data.request.RechargeRequestData;
import com.yl.ubike.network.data.request.RedPacketRequestInfo;
import com.yl.ubike.network.data.request.RefreshTokenRequestData;
import com.yl.ubike.network.data.request.ReturnBTTokenRequestData;
import com.yl.ubike.network.data.request.SignUpRequestData;
import com.yl.ubike.network.data.request.UnlockBikeRequestData;
import com.yl.ubike.network.data.request.UploadLocationRequestData;
import com.yl.ubike.network.parse.RequestHelper;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.RequestCommand;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thin wrappers over RequestHelper.sendRequest. Each method passes a command, a Volley request
 * method, a full URL, an optional JSON body and a tag. Every GET call in this class sends
 * a null body. The methods return nothing, so results reach the caller only through callback.
 */
public class ApiRequests {

    /**
     * 获取附近自行车信息
     *
     * @param wrapper  请求参数
     * @param callback 请求回调
     */
    public void searchNearbyBikes(FetchNearbyBikesRequestData wrapper,
                                  ResponseCallback callback) {
        // jParams is assigned before any put. If a put throws, for example on a NaN coordinate,
        // the catch leaves a partly filled object, and that object is still turned into the query
        // string below.
        JSONObject jParams = null;
        try {
            jParams = new JSONObject();
            jParams.put("lat", wrapper.lat);
            jParams.put("lon", wrapper.lon);
            // A radius of 0 leaves the r key out, so the server gets only lat and lon. Any other
            // value, including a negative one, is sent.
            if (wrapper.radius != 0) {
                jParams.put("r", wrapper.radius);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This URL does not pass through RequestHelper.buildUrl. It is the search host from
        // UrlConfig, then "/v" plus the API version, then the fixed path. An API version of 2
        // gives <searchUrl>/v2/lockw/search-around.
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append(UrlConfig.getSearchUrl());
        sbUrl.append("/");
        sbUrl.append("v" + RequestHelper.getApiVersion());
        sbUrl.append("/");
        sbUrl.append("lockw/search-around");

        // The query string is written by hand here. "?" is added only when there is at least one
        // key, and every key after the first gets a leading "&". With lat 30.5, lon 120.1 and
        // radius 0, the URL ends in ?lat=30.5&lon=120.1, in the order the JSONObject returns its
        // keys.
        if (null != jParams) {
            Iterator<String> keys = jParams.keys();
            if (keys.hasNext()) {
                sbUrl.append("?");
            }
            int index = 0;

            try {
                String key = null;
                String value = null;
                while (keys.hasNext()) {
                    key = keys.next();
                    if (!StringUtils.isEmpty(key)) {
                        // getString turns the stored number into text. Nothing here URL-encodes
                        // the key or the value.
                        value = jParams.getString(key);
                        if (index > 0) {
                            sbUrl.append("&");
                        }
                        sbUrl.append(key + "=" + value);
                    }
                    index++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The parameters travel only in the query string. The body is null and the tag comes from
        // the wrapper.
        RequestHelper.sendRequest(RequestCommand.MSG_FETCH_NEARBY_BIKES,
            Request.Method.GET, sbUrl.toString(), null, wrapper.getTag(),
            callback);
    }

    /**
     * 上传当前位置信息
     *
     * @param wrapper  请求参数
     * @param callback 请求回调
     */
    public void uploadLocation(UploadLocationRequestData wrapper,
                               ResponseCallback callback) {
        // Posts the serialized wrapper to "lines". fetchOrderPath reads the same resource for one
        // order through lines/<recordId>/order.
        RequestHelper.sendRequest(RequestCommand.MSG_UPLOAD_LOCATION,
            Request.Method.POST, RequestHelper.buildUrl("lines"),
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * 提交注册信息
     *
     * @param wrapper  请求参数
     * @param callback 请求回调
     */
    public void signUp(SignUpRequestData wrapper, ResponseCallback callback) {
        // signUp and signUpBySim both send MSG_SIGN_UP, so a callback that receives both cannot
        // tell them apart by command alone.
        RequestHelper.sendRequest(RequestCommand.MSG_SIGN_UP,
            Request.Method.POST, RequestHelper.buildUrl("register"),
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * 通过sim卡信息注册
     *
     * @param imei     设备信息
     * @param callback 请求回调
     */
    public static void signUpBySim(String imei, ResponseCallback callback) {
        // Static, unlike signUp. The imei string itself is the body rather than a JSON-serialized
        // object, and the tag is null.
        RequestHelper.sendRequest(RequestCommand.MSG_SIGN_UP,
            Request.Method.POST, RequestHelper.buildUrl("register/sim"),
            imei, null, callback);
    }

    /**
     * 上传当前push token
     *
     * @param wrapper  请求参数
     * @param callback 请求回调
     */
    public void uploadPushToken(JPushTokenRequestData wrapper,
                                ResponseCallback callback) {
        RequestHelper.sendRequest(RequestCommand.MSG_JPUSH_TOKEN,
            Request.Method.POST,
            RequestHelper.buildUrl("users/pushtoken"),
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * 提交获取验证码请求
     *
     * @param wrapper  请求参数
     * @param callback 请求回调
     */
    public void fetchVerificationCode(
        FetchVerificationCodeRequestData wrapper, ResponseCallback callback) {
        RequestHelper.sendRequest(RequestCommand.MSG_FETCH_VERIFICATION_CODE,
            Request.Method.POST,
            RequestHelper.buildUrl("validatecode"), JsonUtils.toJson(wrapper),
            wrapper.getTag(), callback);
    }

    /**
     * 提交手机号检查请求
     *
     * @param wrapper  请求参数
     * @param callback 请求回调
     */
    public void checkPhone(CheckoutRequestData wrapper, ResponseCallback callback) {
        // The phone check is a PUT on users/phone with the serialized wrapper as its body, not a
        // GET with query params.
        RequestHelper.sendRequest(RequestCommand.MSG_CHECK_PHONE,
            Request.Method.PUT,
            RequestHelper.buildUrl("users/phone"), JsonUtils.toJson(wrapper),
            wrapper.getTag(), callback);
    }

    /**
     * 获取用户信息
     *
     * @param callback 请求回调
     */
    public static void fetchUserInfo(Object tag, ResponseCallback callback) {
        // Static, and the URL comes from buildNewUrl with "user" as its first argument instead of
        // from buildUrl. fetchFreeDepositAppCallback and requestFreeDepositPrivilege build their
        // URLs the same way.
        RequestHelper.sendRequest(RequestCommand.MSG_FETCH_USER_INFO,
            Request.Method.GET,
            RequestHelper.buildNewUrl("user", "users/reload"), null, tag,
            callback);
    }

    /**
     * 获取弹窗信息
     *
     * @param callback 请求回调
     */
    public void fetchPopups(Object tag, LatLng latLng,
                            ResponseCallback callback) {
        // The query is written by hand and passed to buildUrl whole. latLng is read outside any
        // try, so a null latLng throws to the caller. For 31.2 and 121.5 the path is
        // popups?lat=31.2&lng=121.5.
        StringBuilder sb = new StringBuilder();
        sb.append("popups");
        sb.append("?lat=");
        sb.append(latLng.latitude);
        sb.append("&lng=");
        sb.append(latLng.longitude);
        RequestHelper.sendRequest(RequestCommand.MSG_FETCH_POPUPS,
            Request.Method.GET, RequestHelper.buildUrl(sb.toString())
            , null, tag, callback);
    }

    /**
     * 点击弹窗信息
     *
     * @param wrapper  请求参数
     * @param callback 请求回调
     */
    public void clickPopups(ClickPopusRequestData wrapper,
                            ResponseCallback callback) {
        // Reading popups is a GET with coordinates in the query. Recording a click is a PUT on the
        // bare "popups" path with the wrapper as the body.
        RequestHelper.sendRequest(RequestCommand.MSG_CLICK_POPUPS,
            Request.Method.PUT, RequestHelper.buildUrl("popups"),
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * 注册请求请求
     *
     * @param callback 请求回调
     */
    public void setup(String deviceNo, String setupChannel, Object tag,
                      ResponseCallback callback) {
        // deviceNo and setupChannel go to buildUrlWithParams as params, not as a body. In
        // org.json, putting a null value removes the key, so a null deviceNo is absent from the
        // params.
        RequestCommand command = RequestCommand.MSG_SETUP;
        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject();
            jsonParams.put("deviceNo", deviceNo);
            jsonParams.put("setupChannel", setupChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestHelper.sendRequest(command, Request.Method.GET,
            RequestHelper.buildUrlWithParams("setup", jsonParams), null,
            tag, callback);
    }

    /**
     * 获取最新版本信息
     *
     * @param callback 请求回调
     */
    public void checkVersion(int versionCode, Object tag,
                             ResponseCallback callback) {
        // The int versionCode is sent as the "version" param to the "upgrade" path, with a null
        // body.
        RequestCommand command = RequestCommand.MSG_VERSION;
        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject();
            jsonParams.put("version", versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestHelper.sendRequest(command, Request.Method.GET,
            RequestHelper.buildUrlWithParams("upgrade", jsonParams), null,
            tag, callback);
    }

    /**
     * 获取用户订单状态
     */
    public void fetchUserOrderState(Object tag, ResponseCallback callback) {
        // The order state is fetched for the current user from order/user. No order id is passed,
        // unlike fetchOrderState, which takes a recordId.
        RequestHelper.sendRequest(RequestCommand.MSG_FETCH_USER_ORDER_STATE,
            Request.Method.GET, RequestHelper.buildUrl("order/user"),
            null, tag, callback);
    }

    /**
     * 解锁操作
     *
     * @param wrapper  请求参数
     * @param callback 请求回调
     */
    public static void unlockBike(UnlockBikeRequestData wrapper,
                                  ResponseCallback callback) {
        // Static with a null tag, so this request carries no tag even though a wrapper is passed.
        // The serialized wrapper is the POST body.
        RequestCommand command = RequestCommand.MSG_UNLOCK_BIKE;
        RequestHelper.sendRequest(command, Request.Method.POST,
            RequestHelper.buildUrl("locks/unlock"), JsonUtils.toJson(wrapper), null, callback);
    }

    /**
     * 手动录入异常上报
     */
    public void reportInputException(String btXToken, String url,
                                     InputExceptionRequestData wrapper, ResponseCallback callback) {
        // When url is null or empty nothing is sent and callback is never invoked, so a caller
        // that waits on the callback gets no reply in that case.
        if (!TextUtils.isEmpty(url)) {
            // Uses the sendRequest overload that takes btXToken last. The full URL is url plus a
            // fixed /api/v1/ble path rather than a buildUrl result.
            RequestHelper.sendRequest(RequestCommand.MSG_INPUT_EXCEPTION,
                Request.Method.POST,
                url + "/api/v1/ble/exception-report", JsonUtils.toJson(wrapper),
                wrapper.getTag(), callback, btXToken);
        }
    }

    /**
     * 发送蓝牙控制锁信息
     */
    public void sendBluetoothInput(String btXToken, String url,
                                   ReturnBTTokenRequestData wrapper, ResponseCallback callback) {
        // url is the server base and is joined to "/api/v1/ble/input" as given, so it should carry
        // no trailing slash. btXToken is passed as the trailing sendRequest argument.
        RequestHelper.sendRequest(RequestCommand.MSG_RESOLVE_COMMAND,
            Request.Method.POST, url + "/api/v1/ble/input",
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback, btXToken);
    }

    /**
     * 获取蓝牙token
     */
    public void fetchBluetoothToken(String btXToken, String url, String imei,
                                    String authCode, Object tag, ResponseCallback callback) {
        RequestCommand command = RequestCommand.MSG_GET_BT_GETTOKEN;
        StringBuilder sb = new StringBuilder();
        // imei and authCode are written into the query as is. imei "123" with authCode "ab" gives
        // url + "/api/v1/ble/token-request?imei=123&authCode=ab". btXToken, not imei, is the
        // trailing argument to sendRequest here.
        sb.append("/api/v1/ble/token-request");
        sb.append("?imei=");
        sb.append(imei);
        sb.append("&authCode=");
        sb.append(authCode);
        // GET with a null body. The whole URL, base included, comes from the caller, so no
        // buildUrl host or API version is applied.
        RequestHelper.sendRequest(command, Request.Method.GET,
            url + sb.toString(), null, tag, callback, btXToken);
    }

    /**
     * 请求蓝牙开锁
     */
    public void requestBluetoothOpenLock(String btXToken, String url,
                                         String imei, String authCode, Object tag,
                                         ResponseCallback callback) {
        RequestCommand command = RequestCommand.MSG_GET_BT_OPENLOCK;
        StringBuilder sb = new StringBuilder();
        // Same query shape as fetchBluetoothToken, with btXToken again as the trailing argument.
        sb.append("/api/v1/ble/unlock-request");
        sb.append("?imei=");
        sb.append(imei);
        sb.append("&authCode=");
        sb.append(authCode);
        RequestHelper.sendRequest(command, Request.Method.GET,
            url + sb.toString(), null, tag, callback, btXToken);
    }

    /**
     * Asks for a power instruction for the lock. The query shape, the caller-given base and the
     * btXToken argument match the other Bluetooth requests, but this method is static and passes a
     * null tag.
     */
    public static void requestBluetoothPower(String btXToken, String url,
                                             String imei, String authCode, ResponseCallback callback) {
        RequestCommand command = RequestCommand.MSG_BLUETOOTH_POWER_INSTRUCTION;
        StringBuilder sb = new StringBuilder();
        sb.append("/api/v1/ble/power-request");
        sb.append("?imei=");
        sb.append(imei);
        sb.append("&authCode=");
        sb.append(authCode);
        RequestHelper.sendRequest(command, Request.Method.GET,
            url + sb.toString(), null, null, callback, btXToken);
    }

    /**
     * 请求蓝牙锁状态信息
     */
    public void fetchBluetoothLockStatus(String btXToken, String url,
                                         String imei, String authCode, Object tag,
                                         ResponseCallback callback) {
        // The lock-status request is sent under MSG_GET_BT_BATTERY, so the callback sees that
        // command for this path.
        RequestCommand command = RequestCommand.MSG_GET_BT_BATTERY;
        StringBuilder sb = new StringBuilder();
        sb.append("/api/v1/ble/lock-status-request");
        sb.append("?imei=");
        sb.append(imei);
        sb.append("&authCode=");
        sb.append(authCode);
        RequestHelper.sendRequest(command, Request.Method.GET,
            url + sb.toString(), null, tag, callback, btXToken);
    }

    /**
     * 实名制验证
     *
     * @param wrapper  请求参数
     * @param callback 请求回调
     */
    public void realNameAuth(RealNameAuthRequestData wrapper,
                             ResponseCallback callback) {
        // realNameAuth is a PUT on "users". realNameAuthForeign below POSTs the same wrapper type
        // to "foreign" under its own command.
        RequestHelper.sendRequest(RequestCommand.MSG_REAL_NAME_AUTH,
            Request.Method.PUT, RequestHelper.buildUrl("users"),
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * 实名制验证（foreign接口）
     */
    public void realNameAuthForeign(RealNameAuthRequestData wrapper,
                                    ResponseCallback callback) {
        RequestHelper
            .sendRequest(RequestCommand.MSG_REAL_NAME_AUTH_FOREIGN,
                Request.Method.POST,
                RequestHelper.buildUrl("foreign"),
                JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * 刷新token
     *
     * @param wrapper  请求参数
     * @param callback 请求回调
     */
    public void refreshToken(RefreshTokenRequestData wrapper,
                             ResponseCallback callback) {
        RequestCommand command = RequestCommand.MSG_REFRESH_TOKEN;
        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject();
            // The token is put under the key "X-TOKEN" and handed to buildUrlWithParams like any
            // other param. The body stays null.
            jsonParams.put("X-TOKEN", wrapper.token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestHelper.sendRequest(command, Request.Method.GET,
            RequestHelper.buildUrlWithParams("users/refreshtoken",
                jsonParams), null, wrapper.getTag(), callback);
    }

    /**
     * 获取充值记录
     */
    public void fetchConsumeRecordList(int pageIndex, int pageSize,
                                       Object tag, ResponseCallback callback) {
        RequestCommand command = RequestCommand.MSG_FETCH_CONSUME_RECORD_LIST;
        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject();
            // pageIndex is taken as 1-based. pageIndex 1 with pageSize 20 sends currentPage 0 and
            // pageSize 20; pageIndex 0 would send -1. Every method here that takes pageIndex
            // applies the same shift.
            jsonParams.put("currentPage", pageIndex - 1);
            jsonParams.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestHelper.sendRequest(command, Request.Method.GET,
            RequestHelper.buildUrlWithParams("balances", jsonParams), null,
            tag, callback);
    }

    /**
     * 获取消费活动信息
     */
    public void fetchConsumeEventList(int pageIndex, int pageSize, LatLng latlng,
                                      Object tag, ResponseCallback callback) {
        RequestCommand command = RequestCommand.MSG_FETCH_CONSUME_EVENT_LIST;
        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject();
            jsonParams.put("currentPage", pageIndex - 1);
            jsonParams.put("pageSize", pageSize);
            // latlng is read inside the try. A null latlng raises a NullPointerException that the
            // catch swallows, and the request then goes out with only currentPage and pageSize.
            // fetchPopups, by contrast, reads its LatLng outside a try.
            jsonParams.put("lat", latlng.latitude);
            jsonParams.put("lng", latlng.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestHelper.sendRequest(command, Request.Method.GET,
            RequestHelper.buildUrlWithParams("activity", jsonParams),
            null, tag, callback);
    }

    /**
     * 获取消费记录
     */
    public void fetchConsumeDetailList(int pageIndex, int pageSize,
                                       Object tag, ResponseCallback callback) {
        RequestCommand command = RequestCommand.MSG_FETCH_CONSUME_DETAIL_LIST;
        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject();
            jsonParams.put("currentPage", pageIndex - 1);
            jsonParams.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestHelper.sendRequest(command, Request.Method.GET,
            RequestHelper.buildUrlWithParams("my/consumerrecords",
                jsonParams), null, tag, callback);
    }

    /**
     * 获取优惠券列表
     */
    public void fetchCouponList(int pageIndex, int pageSize,
                                Object tag, ResponseCallback callback) {
        RequestCommand command = RequestCommand.MSG_FETCH_COUPON_LIST;
        // Here the JSONObject is created before the try and only JSONException is caught, so the
        // params passed to buildUrlWithParams are never null. fetchTripRecord below has the same
        // shape.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("currentPage", pageIndex - 1);
            jsonParams.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.sendRequest(command, Request.Method.GET,
            RequestHelper.buildUrlWithParams("coupons", jsonParams), null,
            tag, callback);
    }

    /**
     * 获取我的骑行记录
     */
    public void fetchTripRecord(int pageIndex, int pageSize,
                                Object tag, ResponseCallback callback) {
        RequestCommand command = RequestCommand.MSG_FETCH_TRIP_RECORD;
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("currentPage", pageIndex - 1);
            jsonParams.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.sendRequest(command, Request.Method.GET,
            RequestHelper.buildUrlWithParams("my/trips", jsonParams),
            null, tag, callback);
    }

    /**
     * 获取优惠券数量
     */
    public void fetchCouponCount(Object tag, ResponseCallback callback) {
        // Fetches only a count from coupons/count. The paged list itself comes from
        // fetchCouponList.
        RequestHelper.sendRequest(RequestCommand.MSG_FETCH_COUPON_COUNT,
            Request.Method.GET,
            RequestHelper.buildUrl("coupons/count"), null, tag,
            callback);
    }

    /**
     * 获取消费活动是否全部已读
     */
    public void fetchEventReadStatus(Object tag, ResponseCallback callback) {
        RequestHelper.sendRequest(RequestCommand.MSG_EVENT_READ_STATUS,
            Request.Method.GET,
            RequestHelper.buildUrl("activity/unreadcounts"), null, tag,
            callback);
    }

    /**
     * 标记为已读
     */
    public void markEventRead(int id, Object tag, ResponseCallback callback) {
        // id goes straight into the path, so 42 gives "activity/42". Nothing is sent in the body.
        RequestHelper.sendRequest(RequestCommand.MSG_EVENT_READ,
            Request.Method.PUT,
            RequestHelper.buildUrl("activity/" + id), null, tag,
            callback);
    }

    /**
     * 获取用户押金信息
     */
    public void fetchDepositInfo(Object tag, ResponseCallback callback) {
        RequestHelper.sendRequest(RequestCommand.MSG_FETCH_DEPOSIT_INFO,
            Request.Method.GET,
            RequestHelper.buildUrl("deposit"), null, tag, callback);
    }

    /**
     * 获取轮询开锁状态
     */
    public void pollUnlockStatus(Object tag, String recordId,
                                 ResponseCallback callback) {
        // Unlike fetchOrderDetail and fetchOrderState, recordId and "/status" are appended after
        // buildUrl("order/") returns, so they extend the finished URL instead of passing through
        // buildUrl. recordId "77" gives buildUrl("order/") followed by 77/status.
        StringBuilder sb = new StringBuilder();
        sb.append(RequestHelper.buildUrl("order/"));
        sb.append(recordId);
        sb.append("/status");
        RequestHelper.sendRequest(
            RequestCommand.MSG_POLLING_UNLOCK,
            Request.Method.GET, sb.toString(), null, tag,
            callback);
    }

    /**
     * 获得OSS信息
     */
    public void fetchOssInfo(Object tag, ResponseCallback callback) {
        // GET on oss/token with a null body. The reply comes back through callback under
        // MSG_FETCH_OSS_INFO.
        RequestHelper.sendRequest(
            RequestCommand.MSG_FETCH_OSS_INFO,
            Request.Method.GET, RequestHelper.buildUrl("oss/token"), null, tag,
            callback);
    }

    /**
     * 获取违章上报规则信息
     */
    public void fetchBreakRulesInfo(Object tag, ResponseCallback callback) {
        RequestHelper.sendRequest(RequestCommand.MSG_FETCH_BREAK_RULES_INFO,
            Request.Method.GET, RequestHelper.buildUrl("report/rules"), null, tag, callback);
    }

    /**
     * 提交退押金申请
     */
    public void refundDeposit(Object tag, ResponseCallback callback) {
        // A POST with no body. The path alone names the refund action.
        RequestHelper.sendRequest(RequestCommand.MSG_REFUND_DEPOSIT,
            Request.Method.POST, RequestHelper.buildUrl("deposit/refund"), null, tag, callback);
    }

    /**
     * 创建微信支付订单
     */
    public void createWechatPayOrder(CreateWechatPayOrderRequestData wrapper,
                                     ResponseCallback callback) {
        RequestHelper.sendRequest(RequestCommand.MSG_CREATE_WECHAT_PAY_ORDER,
            Request.Method.POST,
            RequestHelper.buildUrl("wxpay/weixin"),
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * 上报违章
     */
    public void reportBreakRules(BreakRulesRequestData wrapper,
                                 ResponseCallback callback) {
        RequestHelper.sendRequest(RequestCommand.MSG_REPORT_BREAK_RULES,
            Request.Method.POST, RequestHelper.buildUrl("report"),
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * Creates an Alipay payment order by POSTing the serialized wrapper to "alipay" under
     * MSG_CREATE_ALIPAY_ORDER, with the wrapper's own tag.
     */
    public void createAliPayOrder(CreateAliPayOrderRequestData wrapper,
                                  ResponseCallback callback) {
        RequestHelper.sendRequest(RequestCommand.MSG_CREATE_ALIPAY_ORDER,
            Request.Method.POST, RequestHelper.buildUrl("alipay"),
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * 充值押金
     */
    public void rechargeForDeposit(RechargeForDepositRequestData wrapper,
                                   ResponseCallback callback) {
        RequestHelper.sendRequest(RequestCommand.MSG_RECHARGE_FOR_DEPOSIT,
            Request.Method.POST,
            RequestHelper.buildUrl("balances/deposit"),
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * 充值返现规则
     */
    public void fetchChargebackRules(Object tag, ResponseCallback callback) {
        // The rebate rules are read with a GET under MSG_RECHARGE_BACK. The recharge calls below
        // use a different command.
        RequestHelper.sendRequest(RequestCommand.MSG_RECHARGE_BACK,
            Request.Method.GET,
            RequestHelper.buildUrl("balances/chargebackrules"), null, tag, callback);
    }

    /**
     * 提交微信充值请求
     */
    public void recharge(RechargeRequestData wrapper,
                         ResponseCallback callback) {
        RequestHelper.sendRequest(RequestCommand.MSG_RECHARGE,
            Request.Method.POST,
            RequestHelper.buildUrl("balances/charge"),
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * 提交支付宝充值请求
     */
    public void rechargeByAli(RechargeAliRequestData wrapper,
                              ResponseCallback callback) {
        // recharge and rechargeByAli share the MSG_RECHARGE command and the balances/charge path.
        // Only the wrapper class, and so the JSON body, differs between them.
        RequestHelper.sendRequest(RequestCommand.MSG_RECHARGE,
            Request.Method.POST,
            RequestHelper.buildUrl("balances/charge"),
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * 获取单车状态信息（详细）
     *
     * @param callback 请求回调
     */
    public void fetchOrderDetail(String recordId, Object tag,
                                 ResponseCallback callback) {
        // recordId "77" gives order/77/detail. fetchOrderState below sends order/77 under the same
        // MSG_FETCH_ORDER_STATE_INFO command, so a callback shared by both sees one command for
        // either reply.
        StringBuilder sb = new StringBuilder();
        sb.append("order/");
        sb.append(recordId);
        sb.append("/detail");
        RequestHelper.sendRequest(
            RequestCommand.MSG_FETCH_ORDER_STATE_INFO,
            Request.Method.GET, RequestHelper.buildUrl(sb.toString()), null, tag,
            callback);
    }

    /**
     * 获取单车状态信息
     *
     * @param callback 请求回调
     */
    public void fetchOrderState(String recordId, Object tag,
                                ResponseCallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append("order/");
        sb.append(recordId);
        RequestHelper.sendRequest(
            RequestCommand.MSG_FETCH_ORDER_STATE_INFO,
            Request.Method.GET, RequestHelper.buildUrl(sb.toString()), null, tag,
            callback);
    }

    /**
     * 获取骑行path信息
     *
     * @param callback 请求回调
     */
    public void fetchOrderPath(String recordId, Object tag,
                               ResponseCallback callback) {
        // recordId "77" gives lines/77/order, under the same lines resource that uploadLocation
        // posts to.
        StringBuilder sb = new StringBuilder();
        sb.append("lines/");
        sb.append(recordId);
        sb.append("/order");
        RequestHelper.sendRequest(
            RequestCommand.MSG_FETCH_ORDER_PATH,
            Request.Method.GET, RequestHelper.buildUrl(sb.toString()), null, tag,
            callback);
    }

    /**
     * 提交用户意见
     *
     * @param wrapper  请求参数
     * @param callback 请求回调
     */
    public void feedback(FeedbackRequestData wrapper,
                         ResponseCallback callback) {
        // The serialized feedback wrapper is POSTed to "feedback" with its own tag.
        RequestHelper.sendRequest(RequestCommand.MSG_FEEDBACK,
            Request.Method.POST, RequestHelper.buildUrl("feedback"),
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * 提交预约
     *
     * @param wrapper  请求参数
     * @param callback 请求回调
     */
    public void submitAppointment(AppointmentRequestData wrapper,
                                  ResponseCallback callback) {
        RequestHelper.sendRequest(RequestCommand.MSG_APPOINTMENT_REQUEST,
            Request.Method.POST, RequestHelper.buildUrl("bookrecord"),
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * 取消预约
     *
     * @param wrapper  请求参数
     * @param callback 请求回调
     */
    public void cancelAppointment(BaseRequestData wrapper,
                                  ResponseCallback callback) {
        // "bookrecord" is shared by fetchAppointment (GET), submitAppointment (POST) and
        // cancelAppointment (PUT), so the request method alone tells these requests apart.
        RequestHelper.sendRequest(RequestCommand.MSG_CANCEL_APPOINTMENT,
            Request.Method.PUT, RequestHelper.buildUrl("bookrecord"),
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * 获取预约信息
     *
     * @param tag      请求标识
     * @param callback 请求回调
     */
    public void fetchAppointment(Object tag, ResponseCallback callback) {
        RequestHelper.sendRequest(RequestCommand.MSG_FETCH_APPOINTMENT,
            Request.Method.GET, RequestHelper.buildUrl("bookrecord"),
            null, tag, callback);
    }

    /**
     * 获取用户状态信息
     *
     * @param tag      请求标识
     * @param callback 请求回调
     */
    public void fetchUserStatus(Object tag, ResponseCallback callback) {
        // A GET on users/status with the caller's tag. It is separate from fetchUserInfo, which
        // uses buildNewUrl and users/reload.
        RequestHelper.sendRequest(RequestCommand.MSG_FETCH_USER_STATUS,
            Request.Method.GET, RequestHelper.buildUrl("users/status"),
            null, tag, callback);
    }

    /**
     * 获取芝麻信用认证信息
     */
    public void fetchZhimaCreditAuthInfo(Object tag, ResponseCallback callback) {
        RequestHelper.sendRequest(
            RequestCommand.MSG_FETCH_ZHIMA_CREDIT_AUTH_INFO,
            Request.Method.GET, RequestHelper.buildUrl("zhima/auth/url"), null, tag,
            callback);
    }

    /**
     * 获取芝麻分免押信息
     */
    public void fetchZhimaFreeDeposit(Object tag, ResponseCallback callback) {
        RequestHelper.sendRequest(
            RequestCommand.MSG_FETCH_ZHIMA_FREE_DEPOSIT,
            Request.Method.GET, RequestHelper.buildUrl("zhima/auth/stepdeposit"), null, tag,
            callback);

    }


    /**
     * Looks up the lock type for a device number at a position. lat and lng arrive as strings and
     * are stored as string params, while other methods here put numeric coordinates.
     */
    public void fetchLockType(Object tag, String deviceNo, String lat,
                              String lng, ResponseCallback callback) {
        RequestCommand command = RequestCommand.MSG_GET_LOCK_TYPE;
        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject();
            jsonParams.put("number", deviceNo);
            jsonParams.put("lat", lat);
            jsonParams.put("lng", lng);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestHelper.sendRequest(command, Request.Method.GET,
            RequestHelper.buildUrlWithParams("locks/locktype",
                jsonParams), null, tag, callback);
    }

    /**
     * 手动扫描后台结束订单
     */
    public static void finishOrderByHand(String orderId,
                                         FinishOrderByHandRequestData wrapper, ResponseCallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append("locks/");
        // orderId is placed in the path, so "ABC" targets locks/ABC/finishorder. The body comes
        // from wrapper.
        sb.append(orderId);
        sb.append("/finishorder");
        // Static, yet it passes the wrapper's tag, whereas the static unlockBike passes null.
        RequestHelper.sendRequest(RequestCommand.MSG_FINISH_ORDER_BY_HAND,
            Request.Method.POST, RequestHelper.buildUrl(sb.toString()),
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * 请求bike id，检测该bike id 是否存在
     *
     * @param number    bike id
     */
    public void parseBikeNumber(String number, ResponseCallback callback) {
        // number goes into the path unchanged, so "1001" requests bikes/1001. The tag is null.
        StringBuilder sb = new StringBuilder();
        sb.append("bikes/");
        sb.append(number);
        RequestHelper.sendRequest(RequestCommand.MSG_PARSE_BIKE_NUMBER,
            Request.Method.GET, RequestHelper.buildUrl(sb.toString()),
            null, null, callback);
    }

    /**
     * 根据卡券code兑换卡券
     */
    public void exchangeCouponCode(ExchangeCouponCodeRequestData wrapper,
                                   ResponseCallback callback) {
        RequestHelper.sendRequest(RequestCommand.MSG_EXCHANGE_COUPON_CODE,
            Request.Method.POST, RequestHelper.buildUrl("couponcode"),
            JsonUtils.toJson(wrapper), wrapper.getTag(), callback);
    }

    /**
     * Fetches the ad list from "adv". Although this is an instance method, it passes a null tag,
     * as parseBikeNumber does.
     */
    public void fetchAdInfoList(ResponseCallback callback) {
        RequestHelper.sendRequest(
            RequestCommand.MSG_FETCH_AD_INFO_LIST,
            Request.Method.GET, RequestHelper.buildUrl("adv"),
            null, null, callback);
    }

    /**
     * 获取支付宝App跳转页面的URL
     */
    public static void fetchAlipayAppUrl(ResponseCallback callback) {
        RequestHelper.sendRequest(
            RequestCommand.MSG_FETCH_ALIPAY_APP_URL,
            Request.Method.GET,
            RequestHelper.buildUrl("zhima/auth/app/url"), null, null,
            callback);
    }

    /**
     * 查询用户是否支持免押金类型
     */
    public static void fetchFreeDepositType(ResponseCallback callback) {
        // A GET on zhima/auth/prepare with no tag and no body.
        RequestHelper.sendRequest(
            RequestCommand.MSG_FETCH_FREE_DEPOSIT_TYPE,
            Request.Method.GET,
            RequestHelper.buildUrl("zhima/auth/prepare"), null, null,
            callback);
    }

    /**
     * 获取免押金App回调信息
     */
    public static void fetchFreeDepositAppCallback(String callbackUrl,
                                                   ResponseCallback callback) {
        // callbackUrl is appended with no separator added. "?code=1" yields
        // alipay/users/app/callback?code=1, which is passed to buildNewUrl with "user".
        RequestHelper.sendRequest(
            RequestCommand.MSG_FETCH_FREE_DEPOSIT_APP_CALLBACK,
            Request.Method.GET,
            RequestHelper.buildNewUrl("user", "alipay/users/app/callback" + callbackUrl),
            null, null, callback);
    }

    /**
     * 支付宝授权回调后获取用户信息
     */
    public static void fetchUserInfoAppCallback(String path,
                                                ResponseCallback callback) {
        // path is also concatenated directly. "/abc" gives alipay/users/auth/abc, built here with
        // buildUrl rather than buildNewUrl.
        RequestHelper.sendRequest(
            RequestCommand.MSG_FETCH_USER_INFO_APP_CALLBACK,
            Request.Method.GET,
            RequestHelper.buildUrl("alipay/users/auth" + path), null, null,
            callback);
    }

    /**
     * Builds the share-config query from type and an optional order number, then sends it as a GET
     * with no tag and no body.
     */
    public static void fetchShareContent(int type, String orderNo, ResponseCallback callback) {
        RequestCommand command = RequestCommand.MSG_FETCH_SHARE_CONTENT;
        // %1$s formats the int as text, so type 2 gives share/getShareConfigByType?type=2. An
        // orderNo of "A1" adds &orderId=A1; a null or empty orderNo leaves that param out.
        String path = String.format("share/getShareConfigByType?type=%1$s", type);
        if (!TextUtils.isEmpty(orderNo)) {
            path += "&orderId=" + orderNo;
        }
        RequestHelper.sendRequest(command, Request.Method.GET,
            RequestHelper.buildUrl(path), null, null, callback);
    }

    /**
     * 芝麻信用解绑
     */
    public static void unbindZhima(ResponseCallback callback) {
        // A PUT with no body. The path alone selects the unbind.
        RequestHelper.sendRequest(RequestCommand.MSG_UNBIND_ZHIMA,
            Request.Method.PUT,
            RequestHelper.buildUrl("users/unbind/zmxy"), null, null, callback);
    }

    /**
     * 第三方登录：微信登录
     *
     * @param code 授权码
     */
    public static void loginWithWechat(String code, ResponseCallback callback) {
        RequestCommand command = RequestCommand.MSG_LOGIN_WITH_WECHAT;
        // The coordinates come from GpsLocationManager's static getters at the moment of the call,
        // not from a parameter. Code "c1" with 30.5 and 120.1 gives
        // weixin/user/app?code=c1&lat=30.5&lng=120.1.
        StringBuilder path = new StringBuilder("weixin/user/app");
        path.append("?code=")
            .append(code)
            .append("&lat=")
            .append(GpsLocationManager.getLatitude())
            .append("&lng=")
            .append(GpsLocationManager.getLongitude());
        RequestHelper.sendRequest(command,
            Request.Method.GET, RequestHelper.buildUrl(path.toString()),
            null, null, callback);
    }

    /**
     * 第三方登录：首次绑定手机号
     */
    public static void bindCellphoneFromWechat(BindCellphoneRequestData wrapper,
                                               ResponseCallback callback) {
        RequestCommand command = RequestCommand.MSG_BIND_CELLPHONE_FROM_WECHAT;
        // Static with a null tag. The serialized wrapper is the POST body to users/bind.
        RequestHelper.sendRequest(command, Request.Method.POST,
            RequestHelper.buildUrl("users/bind"), JsonUtils.toJson(wrapper), null, callback);
    }

    /**
     * 获取押金退款须知
     */
    public static void refundDepositTips(ResponseCallback callback) {
        // The refund tips are fetched with a POST and no body, not with a GET.
        RequestHelper.sendRequest(
            RequestCommand.MSG_REFUND_DEPOSIT_TIPS,
            Request.Method.POST,
            RequestHelper.buildUrl("redDepositContext"), null, null, callback);
    }

    /**
     * 获取我的红包信息
     */
    public static void fetchMyRedPacketInfo(ResponseCallback callback) {
        RequestHelper.sendRequest(
            RequestCommand.MSG_MY_RED_PACKET_INFO,
            Request.Method.GET,
            RequestHelper.buildUrl("ride/welfare/redpacket/amount"), null,
            null, callback);
    }

    /**
     * 获取我的红包记录
     */
    public static void fetchMyRedPacketRecord(String nextId, int pageSize,
                                              ResponseCallback callback) {
        // nextId and pageSize go into the query unchanged. "10" and 20 give
        // ride/welfare/redpacket/list?nextId=10&pageSize=20, and a null nextId is appended as the
        // text null. This call pages by nextId instead of the pageIndex - 1 scheme.
        StringBuilder sb = new StringBuilder("ride/welfare/redpacket/list?");
        sb.append("nextId=");
        sb.append(nextId);
        sb.append("&pageSize=");
        sb.append(pageSize);
        RequestHelper.sendRequest(
            RequestCommand.MSG_MY_RED_PACKET_RECORD,
            Request.Method.GET,
            RequestHelper.buildUrl(sb.toString()), null, null, callback);
    }

    /**
     * 提取红包
     */
    public static void withdrawRedPacket(RedPacketRequestInfo wrapper, ResponseCallback callback) {
        RequestHelper.sendRequest(
            RequestCommand.MSG_RED_PACKET_WITHDRAW,
            Request.Method.POST,
            RequestHelper.buildUrl("ride/welfare/redpacket/withdraw"),
            JsonUtils.toJson(wrapper), null, callback);
    }

    /**
     * 转发红包
     */
    public static void transferRedPacket(ResponseCallback callback) {
        // A POST with no body. No data is passed for the transfer.
        RequestHelper.sendRequest(
            RequestCommand.MSG_RED_PACKET_TRANSFER,
            Request.Method.POST,
            RequestHelper.buildUrl("ride/welfare/redpacket/transfer"), null,
            null, callback);
    }

    /**
     * 获取自行车红包信息
     */
    public static void fetchRedPacketBikeInfo(ResponseCallback callback) {
        RequestHelper.sendRequest(
            RequestCommand.MSG_RED_PACKET_BIKE_INFO,
            Request.Method.GET,
            RequestHelper.buildUrl("map/bike"), null,
            null, callback);
    }

    /**
     * 获取会员信息
     */
    public static void fetchMemberInfo(ResponseCallback callback) {
        RequestHelper.sendRequest(
            RequestCommand.MSG_MEMBER_INFO,
            Request.Method.GET,
            RequestHelper.buildUrl("usermember/get"), null,
            null, callback);
    }

    /**
     * 免押金资格申请
     */
    public static void requestFreeDepositPrivilege(
        FreeDepositPrivilegeRequestData jsonWrapper, ResponseCallback callback) {
        RequestCommand command = RequestCommand.MSG_FREE_DEPOSIT_PRIVILEGE;
        // Built with buildNewUrl and "user", like fetchUserInfo. The serialized jsonWrapper is the
        // body, and the tag is null.
        RequestHelper.sendRequest(command, Request.Method.POST,
            RequestHelper.buildNewUrl("user", "users/confirm/deposit"),
            JsonUtils.toJson(jsonWrapper), null, callback);
    }

    /**
     * 获取主页通知栏信息
     */
    public static void fetchMainNotificationBarInfo(ResponseCallback callback) {
        RequestHelper.sendRequest(RequestCommand.MSG_MAIN_NOTIFICATION_BAR_INFO,
            Request.Method.GET, RequestHelper.buildUrl("bar"), null,
            null, callback);
    }

    /**
     * 获取用户车辆列表
     */
    public static void fetchMyDeviceList(ResponseCallback callback) {
        // A static GET on "devices" with no tag. The list reaches the caller through callback
        // under MSG_MY_DEVICE_LIST.
        RequestHelper.sendRequest(RequestCommand.MSG_MY_DEVICE_LIST,
            Request.Method.GET,
            RequestHelper.buildUrl("devices"), null,
            null, callback);
    }

    /**
     * 获取邀请记录
     */
    public void fetchInviteRecordList(int pageIndex, int pageSize,
                                      Object tag, ResponseCallback callback) {
        RequestCommand command = RequestCommand.MSG_FETCH_INVITE_RECORD_LIST;
        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject();
            // The same 1-based pageIndex shift as the other paged lists: pageIndex 3 sends
            // currentPage 2.
            jsonParams.put("currentPage", pageIndex - 1);
            jsonParams.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestHelper.sendRequest(command, Request.Method.GET,
            RequestHelper.buildUrlWithParams("invite/records", jsonParams), null,
            tag, callback);
    }

    /**
     * 获取邀请好友信息（已邀请人数、邀请链接）
     */
    public void getInviteFriendInfo(Object tag, ResponseCallback callback) {
        RequestHelper.sendRequest(RequestCommand.MSG_INVITE_FRIEND_INFO,
            Request.Method.GET,
            RequestHelper.buildUrl("invite"), null, tag, callback);
    }
}
