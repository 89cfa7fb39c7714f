/*
 * Message with a string msgType and a nested JSDataInfo holding optional strings: a request
 * string, type, title, description, icon url, url, prepay id, timestamp and sign.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;

public class JSRequestData {

    @SerializedName("msgType")
    public String msgType;

    @SerializedName("data")
    public JSDataInfo data;

    /**
     * Non-static inner class, so each instance is tied to an enclosing JSRequestData; timestamp is
     * a String here, unlike the long in the payment order info.
     */
    public class JSDataInfo {

        @SerializedName("reqStr")
        public String reqStr;

        @SerializedName("type")
        public String type;

        @SerializedName("title")
        public String title;

        @SerializedName("description")
        public String description;

        @SerializedName("iconUrl")
        public String iconUrl;

        @SerializedName("url")
        public String url;

        @SerializedName("prepayId")
        public String prepayId;

        @SerializedName("timestamp")
        public String timestamp;

        @SerializedName("sign")
        public String sign;
    }
}
