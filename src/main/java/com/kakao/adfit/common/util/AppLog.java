/*
 * Writes debug messages to the Android log under the fixed tag AdFit.
 */
package com.kakao.adfit.common.util;

import android.util.Log;

public final class AppLog {
    private static final String TAG = "AdFit";

    private AppLog() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
