/*
 * Holds a user's profile as Gson fills it from JSON, keeping status and gender as raw integer
 * codes that the getters turn into enums.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.enums.Gender;
import com.yl.ubike.enums.UserStatus;

public class AdvancedUserInfo {

    @SerializedName("phone")
    public String phone;
    @SerializedName("guid")
    public String guid;
    @SerializedName("realName")
    public String realName;
    @SerializedName("balance")
    public float balance;
    @SerializedName("level")
    public int level;
    @SerializedName("status")
    private int status;
    @SerializedName("gender")
    private int gender;

    /**
     * Looks the stored code up on each call; nothing is cached.
     */
    public UserStatus getUserStatus() {
        return UserStatus.fromCode(status);
    }

    public Gender getGenderType() {
        return Gender.fromCode(gender);
    }
}
