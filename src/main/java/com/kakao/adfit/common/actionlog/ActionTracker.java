/*
 * Adds day rollover to a StorageActionLogger. Before each action is counted, a log whose date is
 * not today by the clock is handed to DailyLogWriter, which stores it for upload only if it is
 * within a week and has content. The storage is then reset, so the action lands in a fresh log.
 */
package com.kakao.adfit.common.actionlog;

import android.content.Context;

import com.kakao.adfit.common.report.ErrorReporter;
import com.kakao.adfit.common.util.Clock;

import java.text.SimpleDateFormat;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;

public final class ActionTracker {
    private final StorageActionLogger logger;
    private final Context context;
    private final Clock clock;

    public ActionTracker(Context context) {
        this(context, Clock.Companion.getDefault());
    }

    public ActionTracker(Context context, Clock clock) {
        this.context = context;
        this.clock = clock;
        this.logger = new StorageActionLogger(this.context, this.clock);
    }

    public final Context getContext() {
        return this.context;
    }

    public final void reset() {
        try {
            this.logger.clear();
        } catch (Throwable ignored) {
        }
    }

    private final boolean isToday(String dateString) {
        // Formats in the default time zone, so a stored date matches only during the same local
        // day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return Intrinsics.areEqual(dateString, dateFormat.format(Long.valueOf(this.clock.millis())));
    }

    private final void flushIfNewDay() throws JSONException {
        DailyLog log = this.logger.getLog();
        if (!isToday(log.getDate())) {
            DailyLogWriter writer = new DailyLogWriter(this.context);
            writer.save(log);
            // Runs whether or not save stored anything, so an old or empty log is discarded.
            reset();
        }
    }

    public final void logAction(String adUnitId, String actionId) {
        try {
            flushIfNewDay();
            this.logger.increment(adUnitId, actionId);
        } catch (Throwable e) {
            ErrorReporter.getInstance().report(e);
            // Any failure while rolling over or counting is reported, and the stored counts are
            // wiped.
            this.logger.clear();
        }
    }

    public final int getCount(String adUnitId, String actionId) {
        return this.logger.getCount(adUnitId, actionId);
    }
}
