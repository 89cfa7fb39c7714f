/*
 * Holds the extra key and the four integer modes that callers put in the intent that starts
 * QRCodeActivity.
 */
package com.yl.ubike.enums;

/**
 * Intent extras shared between screens: the scan mode QRCodeActivity is started in. Unlock
 * (the default) opens UnlockActivity; the other modes return the scanned bike number as "bikeID".
 */
public class IntentConstants {

    public static final String EXTRA_SCAN_MODE = "scanMode";

    /**
     * Modes are compared as plain ints, so a new mode needs a number that is not yet in use.
     */
    public static final int SCAN_MODE_UNLOCK = 1;
    public static final int SCAN_MODE_REPORT_BREAK_RULES = 2;
    public static final int SCAN_MODE_UNLOCK_FAIL_FEEDBACK = 3;
    public static final int SCAN_MODE_TROUBLE_FEEDBACK = 4;
}
