// Stand-in for the Umeng analytics SDK's event call (an analytics service, not served), under the obfuscated
// name the app's code calls: c(Context, String) logs the event and keeps it in memory, readable by tests.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c_2 {

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void c(Context context, String eventId) {
        Log.i("UmengStandIn", "event " + eventId);
        EVENTS.add(eventId);
    }

    /** The events recorded so far, oldest first. */
    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<String>(EVENTS);
        }
    }
}
