/*
 * Turns stored user-status codes into constants by comparing each code in turn. BOKING at 21 and
 * ORDERDING at 22 are declared after Blacklist at 60, so neither declaration order nor index
 * matches the codes.
 */
package com.yl.ubike.enums;

/**
 * Created from system: 0
 * Created from weixin: 10
 * Active from Login with membership and password: 20
 * Booking: 21
 * Ordering: 22
 * Identity Authenticating: 30
 * Identity Authenticated: 40
 * Deleted: 50
 * Blacklist: 60
 */
public enum UserStatus {

    /**
     * The declaration order is not code order. values()[1] is HasRegister, code 10, so any lookup
     * by position would be wrong.
     */
    NONE(0),
    HasRegister(10),
    Normal(20),
    AUTHENTICATING(30),
    HasRealName(40),
    Deleted(50),
    Blacklist(60),
    BOKING(21),
    ORDERDING(22);

    /**
     * Scans a fixed chain of comparisons, so a new constant needs its own branch here.
     */
    public static UserStatus fromCode(int code){

        // Unmatched codes, such as 0, 25 or 70, stay NONE instead of throwing.
        UserStatus status = UserStatus.NONE;

        if(UserStatus.HasRegister.getCode() == code){
            status = UserStatus.HasRegister;
        }
        else if(UserStatus.Normal.getCode() == code){
            status = UserStatus.Normal;
        }
        else if(UserStatus.AUTHENTICATING.getCode() == code){
            status = UserStatus.AUTHENTICATING;
        }
        else if(UserStatus.HasRealName.getCode() == code){
            status = UserStatus.HasRealName;
        }
        else if(UserStatus.Deleted.getCode() == code){
            status = UserStatus.Deleted;
        }
        else if(UserStatus.Blacklist.getCode() == code){
            status = UserStatus.Blacklist;
        }
        else if(UserStatus.BOKING.getCode() == code){
            status = UserStatus.BOKING;
        }
        else if(UserStatus.ORDERDING.getCode() == code){
            status = UserStatus.ORDERDING;
        }
        return status;
    }
    private int code;
	UserStatus(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
