/*
 * Reads and writes the signed-in rider's profile fields straight through UserPrefs, turning status
 * and gender into stored codes and back again. The shared instance holds nothing itself. Login is
 * judged only by whether TokenManager has a non-empty token, and clearSession removes every stored
 * field in one go.
 */
package com.yl.ubike.userinfo;

import com.yl.ubike.enums.Gender;
import com.yl.ubike.enums.UserStatus;
import com.yl.ubike.prefs.UserPrefs;
import com.yl.ubike.session.TokenManager;

/**
 * The signed-in rider as the app last saw them, kept through UserPrefs.
 */
public class UserSession {

    private static UserSession instance;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /** Registered, but neither real-named nor with a deposit yet. */
    public static boolean isVerified() {
        // True only for exactly HasRegister; every other status compares unequal and gives false.
        return UserStatus.HasRegister == getInstance().getAuthStatus();
    }

    public boolean isLoggedIn() {
        // TextUtils.isEmpty treats both null and "" as signed out.
        return !android.text.TextUtils.isEmpty(TokenManager.getInstance().getToken());
    }

    public String getName() {
        // Returns the stored user id, and setName writes to that same key.
        return UserPrefs.getUserId();
    }

    public void setName(String name) {
        UserPrefs.setUserId(name);
    }

    public String getMobile() {
        return UserPrefs.getUserPhone();
    }

    public void setMobile(String mobile) {
        UserPrefs.setUserPhone(mobile);
    }

    public void setRealName(String realName) {
        UserPrefs.setUserRealname(realName);
    }

    public float getBalance() {
        return UserPrefs.getUserBalance();
    }

    public void setBalance(float balance) {
        UserPrefs.setUserBalance(balance);
    }

    public UserStatus getAuthStatus() {
        // The stored code is turned back into a UserStatus by fromCode.
        return UserStatus.fromCode(UserPrefs.getUserStatus());
    }

    public void setAuthStatus(UserStatus status) {
        UserPrefs.setUserStatus(status.getCode());
    }

    public Gender getGender() {
        return Gender.fromCode(UserPrefs.getUserGender());
    }

    public void setGender(Gender gender) {
        UserPrefs.setUserGender(gender.getCode());
    }

    /** Signs the rider out: token, profile and the Bluetooth order data go. */
    public void clearSession() {
        UserPrefs.removeToken();
        UserPrefs.removeUserId();
        UserPrefs.removeUserPhone();
        UserPrefs.removeUserRealname();
        UserPrefs.removeUserBalance();
        UserPrefs.removeUserStatus();
        UserPrefs.removeUserGender();
        UserPrefs.clearBluetoothLockData();
    }
}
