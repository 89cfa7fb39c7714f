package com.yl.ubike.network.data.base;

/**
 * Base for request bodies. Subclass fields form the payload, while the tag stays on the client.
 */
public class BaseRequestData {

    /**
     * Arbitrary data attached by the caller; transient, so it is never serialized.
     */
    private transient Object mTag;

    /**
     * Replaces any earlier tag. Passing null clears it.
     */
    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }
}
