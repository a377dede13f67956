/*
 * Holds one DailyLog in memory, loaded from LogFileStorage when constructed, and rewrites the
 * whole file after each count change; reads touch memory only.
 */
package com.kakao.adfit.common.actionlog;

import android.content.Context;

import com.kakao.adfit.common.util.Clock;

public final class StorageActionLogger extends AbstractActionLogger {
    private final Context context;
    private final LogFileStorage storage;
    private DailyLog log;

    public StorageActionLogger(Context context) {
        this(context, Clock.Companion.getDefault());
    }

    public StorageActionLogger(Context context, Clock clock) {
        this.context = context;
        this.storage = new LogFileStorage(this.context, clock);
        this.log = this.storage.read();
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public DailyLog getLog() {
        return this.log;
    }

    @Override
    public void setLog(DailyLog log) {
        this.log = log;
        this.storage.writeLog(log);
    }

    @Override
    public void clear() {
        this.storage.clear();
        // Reloading the emptied file gives a new log dated today by the clock.
        this.log = this.storage.read();
    }

    @Override
    public void putCount(String adUnitId, String actionId, int count) {
        getLog().getAdUnitCounts(adUnitId).setCount(actionId, count);
        // Rewrites the file with the log just changed, so every increment costs a full file write.
        setLog(this.log);
    }

    @Override
    public int getCount(String adUnitId, String actionId) {
        // Any entries this lookup creates stay in memory until the next putCount writes them.
        return getLog().getAdUnitCounts(adUnitId).getCount(actionId);
    }
}
