/*
 * Holds temporary OSS access values as Gson maps them: a security token, a key secret, a key id
 * and an expiration.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * OSS authentication data
 */

public class Credentials
{
    @SerializedName("securityToken")
    public String securityToken;
    @SerializedName("accessKeySecret")
    public String accessKeySecret;
    @SerializedName("accessKeyId")
    public String accessKeyId;
    /**
     * expiration is kept as the string the server sends; nothing here parses it into a date.
     */
    @SerializedName("expiration")
    public String expiration;

    @Override
    public String toString()
    {
        return "Credentials{" +
                "securityToken='" + securityToken + '\'' +
                ", accessKeySecret='" + accessKeySecret + '\'' +
                ", accessKeyId='" + accessKeyId + '\'' +
                ", expiration='" + expiration + '\'' +
                '}';
    }
}
