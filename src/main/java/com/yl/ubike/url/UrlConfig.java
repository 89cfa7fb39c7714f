/*
 * Resolves server hosts and web page URLs from the build environment copied from AppConfig. Most
 * getters start from the test URL, switch to production for RELEASE and to an empty string for
 * SANDBOX; any other environment keeps the test value. getApi2BaseUrl has no SANDBOX branch, so
 * SANDBOX gets the test api2 host. The api, api2 and search getters first check the ubike.server
 * system property, which overrides the environment. The service phone does not depend on the
 * environment.
 */
package com.yl.ubike.url;

import com.yl.ubike.AppConfig;
import com.yl.ubike.enums.BuildEnvironment;

public class UrlConfig {

    /**
     * Copied once when the class loads; every getter compares against this copy.
     */
    private static BuildEnvironment env = AppConfig.environment;

    private static String testApiUrl = "https://testapi.cycleapp.example";
    private static String testApi2Url = "https://api2test.cycleapp.example";
    /**
     * Returned by getApiBaseUrl for SANDBOX only.
     */
    private static String sandboxApiUrl = "";
    private static String prodApiUrl = "https://prodapi.cycleapp.example";
    private static String prodApi2Url = "https://api2prod.cycleapp.example";

    private static String testSearchUrl = "https://searchtest.cycleapp.example";
    private static String prodSearchUrl = "https://searchprod.cycleapp.example";

    private static String servicePhone = "4000000000";

    /**
     * When this system property is set, the api, api2 and search hosts all become its value, so
     * a run can point the app at a server on this machine.
     */
    private static final String serverProperty = "ubike.server";

    private static String testUserGuideUrl = "https://testme.cycleapp.example/wx/user_guide.html";
    private static String testUserItemUrl = "https://testme.cycleapp.example/wx/user_item.html";

    /**
     * Ends in "?orderId=", so callers append an order id; the return-manual URLs below follow the
     * same rule.
     */
    private static String testShareUrl = "https://testme.cycleapp.example/wx/share.html?orderId=";

    /**
     * The test and production values are the same string, so this page does not change with the
     * build.
     */
    private static String testOtherGuideUrl = "https://cycleapp.example/v1/static/guide/other.html";

    private static String testContactUrl = "https://h5apptest.cycleapp.example/src/html/contact.html";

    private static String testRedPacketGuideUrl = "https://h5apptest.cycleapp.example/src/html/red_packet_guide.html";
    private static String testRedPacketAgreementUrl = "https://h5apptest.cycleapp.example/src/html/red_packet_agreement.html";

    private static String testInviteUrl = "https://h5apptest.cycleapp.example/src/html/invite.html";

    private static String testReturnBikeManualGsmUrl = "https://h5apptest.cycleapp.example/src/html/return_bike_manual_GSM.html?orderId=";
    private static String testReturnBikeManualUrl = "https://h5apptest.cycleapp.example/src/html/return_bike_manual.html?orderId=";

    private static String prodUserGuideUrl = "https://prod.cycleapp.example/wx/user_guide.html";
    private static String prodUserItemUrl = "https://prod.cycleapp.example/wx/user_item.html";

    private static String prodShareUrl = "https://prod.cycleapp.example/wx/share.html?orderId=";

    private static String prodOtherGuideUrl = "https://cycleapp.example/v1/static/guide/other.html";

    private static String prodContactUrl = "https://h5app.cycleapp.example/src/html/contact.html";

    private static String prodRedPacketGuideUrl = "https://h5app.cycleapp.example/src/html/red_packet_guide.html";
    private static String prodRedPacketAgreementUrl = "https://h5app.cycleapp.example/src/html/red_packet_agreement.html";
    private static String prodInviteUrl = "https://h5app.cycleapp.example/src/html/invite.html";

    private static String prodReturnBikeManualGsmUrl = "https://h5app.cycleapp.example/src/html/return_bike_manual_GSM.html?orderId=";
    private static String prodReturnBikeManualUrl = "https://h5app.cycleapp.example/src/html/return_bike_manual.html?orderId=";

    private static final String couponHelpUrl = "https://cycleapp.example/v1/static/guide/coupon_help.html";
    /**
     * Identical to couponHelpUrl, so RELEASE and DEBUG get the same coupon help page.
     */
    private static final String couponHelpUrlAlt = "https://cycleapp.example/v1/static/guide/coupon_help.html";

    private static final String membercardTestUrl = "https://eventstest.cycleapp.example/membercard.html";
    private static final String membercardUrl = "https://events.cycleapp.example/membercard.html";

    /**
     * True for DEBUG and SANDBOX, false for RELEASE.
     */
    public static boolean isNonRelease() {
        return BuildEnvironment.DEBUG == env || BuildEnvironment.SANDBOX == env;
    }

    public static boolean isRelease() {
        return BuildEnvironment.RELEASE == env;
    }

    /**
     * With the property set to a local host and port, this getter, getApi2BaseUrl and getSearchUrl
     * all return exactly that string, with no path added.
     */
    public static String getApiBaseUrl() {
        if (System.getProperty(serverProperty) != null) {
            return System.getProperty(serverProperty);
        }
        String apiUrl = testApiUrl;
        // RELEASE gives the production host, SANDBOX gives sandboxApiUrl, and anything else keeps
        // the test host.
        if (BuildEnvironment.RELEASE == env) {
            apiUrl = prodApiUrl;
        } else if (BuildEnvironment.SANDBOX == env) {
            apiUrl = sandboxApiUrl;
        }

        return apiUrl;
    }

    public static String getApi2BaseUrl() {
        if (System.getProperty(serverProperty) != null) {
            return System.getProperty(serverProperty);
        }
        // Without a SANDBOX branch, SANDBOX falls through to the test api2 host, unlike
        // getApiBaseUrl.
        String apiUrl = testApi2Url;
        if (BuildEnvironment.RELEASE == env) {
            apiUrl = prodApi2Url;
        }

        return apiUrl;
    }

    public static String getServicePhone() {
        return servicePhone;
    }

    /**
     * The same three-way choice is repeated by each page getter below: production for RELEASE,
     * empty for SANDBOX, the test page otherwise.
     */
    public static String getUserGuideUrl() {
        String url = testUserGuideUrl;
        if (BuildEnvironment.RELEASE == env) {
            url = prodUserGuideUrl;
        } else if (BuildEnvironment.SANDBOX == env) {
            url = "";
        }

        return url;
    }

    /**
     * Starts with no default: RELEASE and the final else take different constants that hold the
     * same URL, and SANDBOX alone differs.
     */
    public static String getCouponHelpUrl() {
        String url;
        if (BuildEnvironment.RELEASE == env) {
            url = couponHelpUrl;
        } else if (BuildEnvironment.SANDBOX == env) {
            url = "";
        } else {
            url = couponHelpUrlAlt;
        }

        return url;
    }

    public static String getUserItemUrl() {
        String url = testUserItemUrl;
        if (BuildEnvironment.RELEASE == env) {
            url = prodUserItemUrl;
        } else if (BuildEnvironment.SANDBOX == env) {
            url = "";
        }
        return url;
    }

    /**
     * Callers append the order id to the returned prefix.
     */
    public static String getShareUrl() {
        String url = testShareUrl;
        if (BuildEnvironment.RELEASE == env) {
            url = prodShareUrl;
        } else if (BuildEnvironment.SANDBOX == env) {
            url = "";
        }
        return url;
    }

    public static String getOtherGuideUrl() {
        String url = testOtherGuideUrl;
        if (BuildEnvironment.RELEASE == env) {
            url = prodOtherGuideUrl;
        } else if (BuildEnvironment.SANDBOX == env) {
            url = "";
        }
        return url;
    }

    public static String getContactUrl() {
        String url = testContactUrl;
        if (BuildEnvironment.RELEASE == env) {
            url = prodContactUrl;
        } else if (BuildEnvironment.SANDBOX == env) {
            url = "";
        }
        return url;
    }

    public static String getRedPacketGuideUrl() {
        String url = testRedPacketGuideUrl;
        if (BuildEnvironment.RELEASE == env) {
            url = prodRedPacketGuideUrl;
        } else if (BuildEnvironment.SANDBOX == env) {
            url = "";
        }
        return url;
    }

    public static String getRedPacketAgreementUrl() {
        String url = testRedPacketAgreementUrl;
        if (BuildEnvironment.RELEASE == env) {
            url = prodRedPacketAgreementUrl;
        } else if (BuildEnvironment.SANDBOX == env) {
            url = "";
        }
        return url;
    }

    public static String getInviteUrl() {
        String url = testInviteUrl;
        if (BuildEnvironment.RELEASE == env) {
            url = prodInviteUrl;
        } else if (BuildEnvironment.SANDBOX == env) {
            url = "";
        }
        return url;
    }

    /**
     * The two return-manual pages differ only in the _GSM file name; both expect an order id
     * appended.
     */
    public static String getReturnBikeManualUrl() {
        String url = testReturnBikeManualUrl;
        if (BuildEnvironment.RELEASE == env) {
            url = prodReturnBikeManualUrl;
        } else if (BuildEnvironment.SANDBOX == env) {
            url = "";
        }
        return url;
    }

    public static String getReturnBikeManualGsmUrl() {
        String url = testReturnBikeManualGsmUrl;
        if (BuildEnvironment.RELEASE == env) {
            url = prodReturnBikeManualGsmUrl;
        } else if (BuildEnvironment.SANDBOX == env) {
            url = "";
        }
        return url;
    }

    /**
     * Shares the ubike.server override with the two API getters, so one property moves all three
     * hosts.
     */
    public static String getSearchUrl() {
        if (System.getProperty(serverProperty) != null) {
            return System.getProperty(serverProperty);
        }
        String url = testSearchUrl;
        if (BuildEnvironment.RELEASE == env) {
            url = prodSearchUrl;
        } else if (BuildEnvironment.SANDBOX == env) {
            url = "";
        }
        return url;
    }

    public static String getMembercardUrl() {
        String url = membercardTestUrl;
        if (BuildEnvironment.RELEASE == env) {
            url = membercardUrl;
        } else if (BuildEnvironment.SANDBOX == env) {
            url = "";
        }
        return url;
    }

    /**
     * The tips page shown before riding a scene bike; the caller appends the bike number after
     * "?number=".
     */
    public static String getSceneBikeTipsUrl() {
        // Both URLs are written inline rather than kept in fields; callers append the bike number
        // after "?number=".
        String url = "https://h5apptest.cycleapp.example/src/html/scene_bike_tips.html?number=";
        if (BuildEnvironment.RELEASE == env) {
            url = "https://h5app.cycleapp.example/src/html/scene_bike_tips.html?number=";
        } else if (BuildEnvironment.SANDBOX == env) {
            url = "";
        }
        return url;
    }
}
