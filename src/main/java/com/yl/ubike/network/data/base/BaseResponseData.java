package com.yl.ubike.network.data.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Shared reply fields. Subclasses inherit code and msg, so every reply reads them the same way.
 */
public class BaseResponseData implements Serializable
{
    /**
     * Arbitrary data attached by the caller; transient, so it is never serialized.
     */
    private transient Object mTag;

    @SerializedName("code")
    public int   code;
    @SerializedName("msg")
    public String msg;

    public void setTag(Object tag)
    {
        mTag = tag;
    }

    public Object getTag()
    {
        return mTag;
    }

    /**
     * Judgment response code is the correct code
     */
    public boolean isSuccessCode()
    {
        // Only exactly 200 counts. A reply without "code" leaves it at 0, which fails this check.
        return (200 == code);
    }

    /**
     * Whether the token information failure
     */
    public boolean isTokenInvalidCode()
    {
        // A reply is never both success and 401. Any other code returns false from both checks.
        return (401 == code);
    }

    public String getMsg()
    {
        return msg;
    }

    @Override
    public String toString()
    {
        // Prints mTag even though serialization drops it, so a logged object can differ from a
        // round-tripped one.
        return "BaseResponseData{" +
                "mTag=" + mTag +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
