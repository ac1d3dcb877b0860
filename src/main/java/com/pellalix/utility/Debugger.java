/*
 * Writes error-level log lines under one fixed tag.
 */
package com.pellalix.utility;

import android.util.Log;

public final class Debugger {
    private static final String TAG = "pellalix";

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }
}
