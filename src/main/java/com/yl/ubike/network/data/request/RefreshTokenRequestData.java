/*
 * Wraps a single token string, set by the only constructor.
 */
package com.yl.ubike.network.data.request;

import com.yl.ubike.network.data.base.BaseRequestData;

public class RefreshTokenRequestData extends BaseRequestData {

    public String token;

    public RefreshTokenRequestData(String token) {
        this.token = token;
    }
}
