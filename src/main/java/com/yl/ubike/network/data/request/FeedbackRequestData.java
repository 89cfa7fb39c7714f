/*
 * Both fields are set once in the constructor and have no setters; Gson writes them under the keys
 * source and content.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseRequestData;

/**
 * Body of feedback: where the message comes from (MessageSource value) and its text.
 */
public class FeedbackRequestData extends BaseRequestData {

    @SerializedName("source")
    private int source;

    @SerializedName("content")
    private String content;

    public FeedbackRequestData(int source, String content) {
        this.source = source;
        this.content = content;
    }
}
