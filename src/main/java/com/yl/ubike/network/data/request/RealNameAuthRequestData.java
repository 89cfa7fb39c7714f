/*
 * Identity request holding names, card or passport numbers, an image string, a country and a
 * document number, plus an id type code that callers can set only through the enum.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.enums.IdType;
import com.yl.ubike.network.data.base.BaseRequestData;

public class RealNameAuthRequestData extends BaseRequestData {

    @SerializedName("username")
    public String username;

    @SerializedName("realName")
    public String realName;

    @SerializedName("cardNo")
    public String cardNo;

    @SerializedName("passport")
    public String passport;

    @SerializedName("documentImage")
    public String documentImage;

    @SerializedName("country")
    public String country;

    @SerializedName("documentNo")
    public String documentNo;

    /**
     * Private with no getter, yet still written out, since Gson reads fields by reflection; it
     * stays 0 until the setter runs.
     */
    @SerializedName("type")
    private int type;

    /**
     * Stores IdType.getCode(); a null argument throws NullPointerException.
     */
    public void setCredentialType(IdType credentialType) {
        this.type = credentialType.getCode();
    }

}
