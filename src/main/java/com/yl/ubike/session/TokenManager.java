/*
 * Keeps the login token through one shared instance that holds no state of its own; every get and
 * set goes straight to UserPrefs, so all callers see the same value.
 */
package com.yl.ubike.session;

import com.yl.ubike.prefs.UserPrefs;

/**
 * Holds the login token; it is kept through UserPrefs so it outlives the process.
 */
public class TokenManager {

    private static TokenManager instance;

    public static synchronized TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public String getToken() {
        return UserPrefs.getToken();
    }

    public void setToken(String token) {
        UserPrefs.setToken(token);
    }
}
