/*
 * Decodes the lock-type reply into an inner LockInfo under key obj. Inside it, type comes from key
 * type, and unlockTips and welfareType bind by their field names.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.UnlockRedPacketTips;

import java.io.Serializable;

public class GetLockTypeResponseData extends BaseResponseData {
    @SerializedName("obj")
    public LockInfo obj;

    @Override
    public String toString() {
        return "GetLockTypeResponseData{" +
                "obj=" + obj +
                '}';
    }


    public class LockInfo implements Serializable {

        @SerializedName("type")
        public int type;
        public UnlockRedPacketTips unlockTips;
        public String welfareType;

        /**
         * Prints only type, so unlockTips and welfareType never show up in logged output.
         */
        @Override
        public String toString() {
            return "LockInfo{" +
                    "type=" + type +
                    '}';
        }
    }

}
