package com.kakao.adfit.common.actionlog;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps each day's action log JSON that [DailyLogWriter] hands over, one line per log, in the
 * file adfit_action.log of the app's own storage.
 */
public final class LogStore {
    private final File file;

    public LogStore(Context context) {
        this.file = new File(context.getFilesDir(), "adfit_action.log");
    }

    public final synchronized void write(String json) {
        try (FileOutputStream out = new FileOutputStream(this.file, true)) {
            out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
