/*
 * Passes a debug-level message straight to the platform log under the caller's tag.
 */
package com.zalvitro.sdk.Util;

import android.util.Log;

public class cLogd {
    public static void Logd(String tag, String msg) {
        Log.d(tag, msg);
    }
}
