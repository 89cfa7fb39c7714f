/*
 * Turns ID-type codes into constants by comparing each code, and falls back to ID_CARD when no
 * code matches.
 */
package com.yl.ubike.enums;

/**
 * 证件类型：身份证：1，护照：2
 */

public enum IdType {

    ID_CARD(1),
    PASSPORT(2);

    public static IdType fromCode(int code){
        // Starts at ID_CARD, so an unknown code such as 0 or 3 yields ID_CARD. Only 2 gives
        // PASSPORT.
        IdType type = IdType.ID_CARD;

        if(IdType.ID_CARD.getCode() == code){
            type = IdType.ID_CARD;
        }
        else if(IdType.PASSPORT.getCode() == code){
            type = IdType.PASSPORT;
        }

        return type;
    }
    private int code;
    IdType(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
