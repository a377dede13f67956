package com.kakao.adfit.common.report;

import android.util.Log;

/**
 * Reports an error by writing it to the log.
 */
public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable error) {
        Log.e("AdFit", "error", error);
    }
}
