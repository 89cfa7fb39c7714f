/*
 * User profile parsed from JSON, keeping status and gender as raw ints and offering typed views of
 * them through enum lookups.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.enums.Gender;
import com.yl.ubike.enums.UserStatus;

public class UserInfo {

    @SerializedName("phone")
    public String phone;

    @SerializedName("status")
    public int status;

    @SerializedName("gender")
    public int gender;

    @SerializedName("guid")
    public String guid;

    @SerializedName("balance")
    public float balance;

    @SerializedName("deposit")
    public float deposit;

    @SerializedName("realName")
    public String realName;

    @SerializedName("userFlag")
    public int userFlag;

    @SerializedName("freeDepositLeftDay")
    public String freeDepositLeftDay;

    @SerializedName("originStatus")
    public String originStatus;

    @SerializedName("nonDepositType")
    public int nonDepositType;

    /**
     * Converts the raw status through UserStatus.fromCode on every call, so the result follows the
     * field if it is reassigned.
     */
    public UserStatus getUserStatus() {
        return UserStatus.fromCode(status);
    }

    /**
     * Same pattern for gender: Gender.fromCode maps the stored int each time.
     */
    public Gender getGenderType() {
        return Gender.fromCode(gender);
    }
}
