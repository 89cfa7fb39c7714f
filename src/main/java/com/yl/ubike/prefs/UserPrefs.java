/*
 * Wraps one private SharedPreferences file, "ubike", holding the user's profile, the current
 * order, Bluetooth lock connection data and a few one-time UI flags. Each setter and remover takes
 * a fresh editor and commits it synchronously, so each commit is its own disk write on the calling
 * thread. Getters return a fixed default for an absent key, and the defaults differ: token and
 * user ID read as an empty string, most other strings as null. removeOrderId and
 * clearBluetoothLockData clear related keys together, and clearAll wipes every key.
 */
package com.yl.ubike.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.yl.ubike.base.MainApplication;

public class UserPrefs {

    /**
     * This name and the key strings below are what is stored on disk; renaming any of them leaves
     * existing saved values unreachable.
     */
    private static final String preferencesName = "ubike";

    // Key
    private static final String tokenKey = "KEY_TOKEN";
    private static final String userIdKey = "KEY_USER_ID";
    private static final String userPhoneKey = "KEY_USER_PHONE";
    private static final String userRealnameKey = "KEY_USER_REALNAME";
    private static final String userBalanceKey = "KEY_USER_BALANCE";
    private static final String userStatusKey = "KEY_USER_STATUS";
    private static final String userGenderKey = "KEY_USER_GENDER";
    private static final String orderIdKey = "KEY_ORDER_ID";
    private static final String orderImeiKey = "KEY_ORDER_IMEI";
    private static final String orderAuthCodeKey = "KEY_ORDER_AUTH_CODE";
    private static final String btXTokenKey = "KEY_BT_X_TOKEN";
    private static final String btBaseUrlKey = "KEY_BT_BASE_URL";
    private static final String lockTypeKey = "KEY_LOCK_TYPE";
    private static final String showPayResultKey = "KEY_SHOW_PAY_RESULT";
    private static final String firstUseKey = "KEY_FIRST_USE";
    private static final String guideShownKey = "KEY_GUIDE_SHOWN";
    private static final String registrationIdKey = "KET_REGISTRATION_ID";
    /**
     * These two keys are public, so code outside this class can reference them directly.
     */
    public static final String freeDepositTypeKey = "freeDepositType";
    public static final String depositRewardCountKey = "depositRewardCount";

    // Default Value
    public static final int freeDepositTypeDefault = 1;

    private static SharedPreferences prefs() {
        Context context = MainApplication.getAppContext();
        // getSharedPreferences returns the same in-memory instance for the same name within a
        // process, so calling this per access does not reread the file.
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor editor() {
        // A new editor per call, so edits from separate editor() calls are never batched into one
        // commit.
        return prefs().edit();
    }

    public static void clearAll() {
        // Removes every key, so afterwards isFirstUse returns true, isGuideShown false,
        // getLockType 3 and getFreeDepositType 1, as on a fresh install.
        editor().clear().commit();
    }

    public static void markNotFirstUse() {
        SharedPreferences.Editor editor = editor();
        // Once committed this stays false until clearAll.
        editor.putBoolean(firstUseKey, false);
        editor.commit();
    }

    public static boolean isFirstUse() {
        // A missing key, as on first launch or after clearAll, counts as first use.
        return prefs().getBoolean(firstUseKey, true);
    }

    /**
     * The home screen's step guide shows once, until this is committed.
     */
    public static void markGuideShown() {
        editor().putBoolean(guideShownKey, true).commit();
    }

    public static boolean isGuideShown() {
        // False when never set, so the guide shows again after clearAll.
        return prefs().getBoolean(guideShownKey, false);
    }

    /**
     * token 方法
     *
     * @param token
     */
    public static void setToken(String token) {
        SharedPreferences.Editor editor = editor();
        // On Android putString with null removes the key, so setToken(null) makes getToken return
        // "", the same as removeToken.
        editor.putString(tokenKey, token);
        editor.commit();
    }

    public static void removeToken() {
        SharedPreferences.Editor editor = editor();
        editor.remove(tokenKey);
        editor.commit();
    }

    public static String getToken() {
        // Empty string, not null, when absent; a missing token must be detected by checking
        // emptiness.
        return prefs().getString(tokenKey, "");
    }

    /**
     * 用户ID
     *
     * @param userId
     */
    public static void setUserId(String userId) {
        SharedPreferences.Editor editor = editor();
        editor.putString(userIdKey, userId);
        editor.commit();
    }

    public static void removeUserId() {
        SharedPreferences.Editor editor = editor();
        editor.remove(userIdKey);
        editor.commit();
    }

    public static String getUserId() {
        // Also empty when absent, unlike the phone and real-name getters, which return null.
        return prefs().getString(userIdKey, "");
    }

    /**
     * 用户手机号
     *
     * @param userPhone
     */
    public static void setUserPhone(String userPhone) {
        SharedPreferences.Editor editor = editor();
        editor.putString(userPhoneKey, userPhone);
        editor.commit();
    }

    public static void removeUserPhone() {
        SharedPreferences.Editor editor = editor();
        editor.remove(userPhoneKey);
        editor.commit();
    }

    public static String getUserPhone() {
        return prefs().getString(userPhoneKey, null);
    }

    /**
     * 用户真实姓名
     *
     * @param userRealname
     */
    public static void setUserRealname(String userRealname) {
        SharedPreferences.Editor editor = editor();
        editor.putString(userRealnameKey, userRealname);
        editor.commit();
    }

    public static void removeUserRealname() {
        SharedPreferences.Editor editor = editor();
        editor.remove(userRealnameKey);
        editor.commit();
    }

    public static String getUserRealname() {
        return prefs().getString(userRealnameKey, null);
    }

    /**
     * 用户余额
     *
     * @param balance
     */
    public static void setUserBalance(float balance) {
        SharedPreferences.Editor editor = editor();
        // Kept as a float of about seven significant digits, so a balance such as 12345.67 reads
        // back as the nearest float, not the exact decimal.
        editor.putFloat(userBalanceKey, balance);
        editor.commit();
    }

    public static void removeUserBalance() {
        SharedPreferences.Editor editor = editor();
        editor.remove(userBalanceKey);
        editor.commit();
    }

    public static float getUserBalance() {
        // An absent balance reads as 0.0, the same as a stored zero.
        return prefs().getFloat(userBalanceKey, 0.0f);
    }

    /**
     * 用户状态
     *
     * @param status
     */
    public static void setUserStatus(int status) {
        SharedPreferences.Editor editor = editor();
        editor.putInt(userStatusKey, status);
        editor.commit();
    }

    public static void removeUserStatus() {
        SharedPreferences.Editor editor = editor();
        editor.remove(userStatusKey);
        editor.commit();
    }

    public static int getUserStatus() {
        // 0 when absent, the same as a stored status of 0.
        return prefs().getInt(userStatusKey, 0);
    }

    /**
     * 用户性别
     *
     * @param gender
     */
    public static void setUserGender(int gender) {
        SharedPreferences.Editor editor = editor();
        editor.putInt(userGenderKey, gender);
        editor.commit();
    }

    public static void removeUserGender() {
        SharedPreferences.Editor editor = editor();
        editor.remove(userGenderKey);
        editor.commit();
    }

    public static int getUserGender() {
        return prefs().getInt(userGenderKey, 0);
    }

    /**
     * 订单ID
     */
    public static String getOrderId() {
        // Null when no order is stored, including after removeOrderId.
        return prefs().getString(orderIdKey, null);
    }

    public static void setOrderId(String orderId) {
        SharedPreferences.Editor editor = editor();
        editor.putString(orderIdKey, orderId);
        editor.commit();
    }

    public static String getRegistrationId() {
        // Not cleared by removeOrderId or clearBluetoothLockData; only clearAll drops it.
        return prefs().getString(registrationIdKey, null);
    }

    public static void setRegistrationId(String registrationId) {
        SharedPreferences.Editor editor = editor();
        editor.putString(registrationIdKey, registrationId);
        editor.commit();
    }

    public static void removeOrderId() {
        SharedPreferences.Editor editor = editor();
        editor.remove(orderIdKey);
        editor.commit();

        // Clearing the order also drops the lock type, so getLockType falls back to 3 until
        // setLockType runs again; IMEI, auth code, X-Token and base URL stay until
        // clearBluetoothLockData.
        removeLockType();
    }

    /**
     * 设备IMEI
     */
    public static String getOrderImei() {
        // Removed together with the auth code, X-Token and base URL by clearBluetoothLockData.
        return prefs().getString(orderImeiKey, null);
    }

    public static void setOrderImei(String orderImei) {
        SharedPreferences.Editor editor = editor();
        editor.putString(orderImeiKey, orderImei);
        editor.commit();
    }

    public static void removeOrderImei() {
        SharedPreferences.Editor editor = editor();
        editor.remove(orderImeiKey);
        editor.commit();
    }

    /**
     * 授权编号系列化方法
     */
    public static String getOrderAuthCode() {
        return prefs().getString(orderAuthCodeKey, null);
    }

    public static void setOrderAuthCode(String orderAuthCode) {
        SharedPreferences.Editor editor = editor();
        editor.putString(orderAuthCodeKey, orderAuthCode);
        editor.commit();
    }

    public static void removeOrderAuthCode() {
        SharedPreferences.Editor editor = editor();
        editor.remove(orderAuthCodeKey);
        editor.commit();
    }

    /**
     * X-Token系列化应用方法
     */
    public static String getBtXToken() {
        return prefs().getString(btXTokenKey, null);
    }

    public static void setBtXToken(String btXToken) {
        SharedPreferences.Editor editor = editor();
        editor.putString(btXTokenKey, btXToken);
        editor.commit();
    }

    public static void removeBtXToken() {
        SharedPreferences.Editor editor = editor();
        editor.remove(btXTokenKey);
        editor.commit();
    }

    /**
     * BaseUrl系列化应用方法
     */
    public static String getBtBaseUrl() {
        return prefs().getString(btBaseUrlKey, null);
    }

    public static void setBtBaseUrl(String btBaseUrl) {
        SharedPreferences.Editor editor = editor();
        editor.putString(btBaseUrlKey, btBaseUrl);
        editor.commit();
    }

    /**
     * 锁类别保持方法
     *
     * @param lockType
     */
    public static void setLockType(int lockType) {
        SharedPreferences.Editor editor = editor();
        editor.putInt(lockTypeKey, lockType);
        editor.commit();
    }

    public static int getLockType() {
        // 3 is returned when no lock type is stored, including after removeOrderId or clearAll.
        return prefs().getInt(lockTypeKey, 3);
    }

    public static void removeLockType() {
        SharedPreferences.Editor editor = editor();
        editor.remove(lockTypeKey);
        editor.commit();
    }

    public static void removeBtBaseUrl() {
        SharedPreferences.Editor editor = editor();
        editor.remove(btBaseUrlKey);
        editor.commit();
    }

    public static boolean isShowPayResult() {
        // True when absent, so removeShowPayResult has the same effect as setShowPayResult(true).
        return prefs().getBoolean(showPayResultKey, true);
    }

    public static void removeShowPayResult() {
        SharedPreferences.Editor editor = editor();
        editor.remove(showPayResultKey);
        editor.commit();
    }

    public static void setShowPayResult(boolean showPayResult) {
        SharedPreferences.Editor editor = editor();
        editor.putBoolean(showPayResultKey, showPayResult);
        editor.commit();
    }

    public static void clearBluetoothLockData() {
        // Each remover commits on its own, making four synchronous writes; the order ID and lock
        // type are left in place.
        UserPrefs.removeOrderImei();
        UserPrefs.removeOrderAuthCode();
        UserPrefs.removeBtXToken();
        UserPrefs.removeBtBaseUrl();
    }

    /**
     * 设置免押状态
     * @param freeDepositType
     */
    public static void setFreeDepositType(int freeDepositType) {
        SharedPreferences.Editor editor = editor();
        editor.putInt(freeDepositTypeKey, freeDepositType);
        editor.commit();
    }

    /**
     * 获取免押状态
     */
    public static int getFreeDepositType() {
        // Falls back to freeDepositTypeDefault, 1, when never set or after clearAll.
        return prefs().getInt(freeDepositTypeKey, freeDepositTypeDefault);
    }

    /**
     * 设置免押积分
     * @param count
     */
    public static void setDepositRewardCount(int count) {
        SharedPreferences.Editor editor = editor();
        editor.putInt(depositRewardCountKey, count);
        editor.commit();
    }

    /**
     * 获取免押积分
     */
    public static int getDepositRewardCount() {
        return prefs().getInt(depositRewardCountKey, 0);
    }
}
