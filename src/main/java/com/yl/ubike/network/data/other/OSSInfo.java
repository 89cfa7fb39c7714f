/*
 * Holds a request id and the nested Credentials object that Gson fills from the credentials key.
 * credentials is null when that key is missing.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * OSS returned information
 */

public class OSSInfo
{
    @SerializedName("requestId")
    public String      requestId;
    @SerializedName("credentials")
    public Credentials credentials;

    @Override
    public String toString()
    {
        return "OSSInfo{" +
                "requestId='" + requestId + '\'' +
                ", credentials=" + credentials +
                '}';
    }
}
