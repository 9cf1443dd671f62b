// Stand-in for Splunk MINT (com.splunk.mint:mint): crash reporting service; this version only logs, it sends nothing.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public final class Mint {

    private static final String TAG = "Mint";

    private Mint() {
    }

    /** Would start a crash reporting session; here it only notes the call in the log. */
    public static void initAndStartSession(Context context, String apiKey) {
        String from = context != null ? context.getClass().getName() : "null";
        Log.d(TAG, "initAndStartSession from " + from + " (stand-in: no crash reports are sent)");
    }
}
