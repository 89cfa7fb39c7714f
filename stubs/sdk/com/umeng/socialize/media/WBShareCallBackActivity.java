// Stand-in for the Umeng share SDK (a social-share service, not served; no share app is installed here): the base of the Weibo share callback screen; a plain
// Activity, as no Weibo share ever comes back here.
package com.umeng.socialize.media;

import android.app.Activity;

/**
 * A plain Activity here, while Umeng's version receives Weibo's share result.
 */
public class WBShareCallBackActivity extends Activity {
}
