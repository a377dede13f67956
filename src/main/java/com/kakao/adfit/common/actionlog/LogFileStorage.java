/*
 * Keeps one DailyLog in a text file in the app cache directory. The first line is the date, and
 * each later line is an ad unit id, a #, and action=count pairs, each followed by a comma.
 * writeLog replaces the whole file, read parses it back, and clear deletes it and recreates it
 * empty, after which read yields an empty log dated today.
 */
package com.kakao.adfit.common.actionlog;

import android.content.Context;

import com.kakao.adfit.common.actionlog.DailyLog.ActionCounts;
import com.kakao.adfit.common.report.ErrorReporter;
import com.kakao.adfit.common.util.Clock;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class LogFileStorage {
    private final File file;
    private final Context context;
    private final Clock clock;

    public LogFileStorage(Context context) {
        this(context, Clock.Companion.getDefault());
    }

    public LogFileStorage(Context context, Clock clock) {
        this.context = context;
        this.clock = clock;
        // The constructor creates the file up front, so read normally finds it, though it may be
        // empty.
        this.file = new File(this.context.getCacheDir(), "adfit.sal");
        ensureFileExists();
    }

    private final void ensureFileExists() {
        try {
            File parent = this.file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (!this.file.exists()) {
                this.file.createNewFile();
            }
        } catch (Throwable e) {
            // rethrowUnchecked never returns; it throws the original exception, checked or not,
            // and the throw here only satisfies the compiler.
            throw rethrowUnchecked(e);
        }
    }

    public final void writeLog(DailyLog log) {
        StringBuilder sb = new StringBuilder();
        sb.append(log.getDate());
        StringsKt.appendln(sb);
        // Example: unit u1 with a=3 and b=1 becomes the line u1#a=3,b=1, with a trailing comma
        // that parseLog skips.
        for (Map.Entry<String, ActionCounts> entry : log.getCounts().entrySet()) {
            String adUnitId = entry.getKey();
            ActionCounts counts = entry.getValue();
            sb.append(adUnitId);
            sb.append("#");
            for (Map.Entry<String, String> countEntry : counts.entrySet()) {
                String actionId = countEntry.getKey();
                String count = countEntry.getValue();
                sb.append(actionId);
                sb.append("=");
                sb.append(count);
                sb.append(",");
            }
            StringsKt.appendln(sb);
        }
        // Failures while opening or writing are caught below and dropped, so callers never see
        // them.
        try {
            // Opening the stream truncates the file, so each call rewrites all units rather than
            // appending.
            FileOutputStream fileOutputStream = new FileOutputStream(this.file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, Charsets.UTF_8);
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter, 8192);
            try {
                bufferedWriter.write(sb.toString());
            } catch (Throwable e) {
                CloseableKt.closeFinally(bufferedWriter, e);
                throw e;
            }
            // Closing flushes the buffered text; on a write failure the writer is closed first and
            // the exception is rethrown.
            CloseableKt.closeFinally(bufferedWriter, null);
        } catch (Throwable ignored) {
        }
    }

    public final void clear() {
        if (this.file.exists()) {
            this.file.delete();
        }
        ensureFileExists();
    }

    public final Context getContext() {
        return this.context;
    }

    public final DailyLog read() {
        List<String> list = null;
        try {
            FileInputStream inputStream = new FileInputStream(this.file);
            InputStreamReader reader = new InputStreamReader(inputStream, Charsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(reader, 8192);
            try {
                list = TextStreamsKt.readLines(bufferedReader);
            } catch (Throwable e) {
                CloseableKt.closeFinally(bufferedReader, e);
                throw e;
            }
            CloseableKt.closeFinally(bufferedReader, null);
        } catch (Throwable e) {
            // On a read failure the list stays null and parseLog returns a fresh log dated today,
            // the same as for an empty file.
            e.printStackTrace();
        }
        return parseLog(list);
    }

    public final DailyLog parseLog(List<String> list) {
        DailyLog log = new DailyLog();
        if (list == null || list.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            log.setDate(sdf.format(Long.valueOf(this.clock.millis())));
            return log;
        }
        try {
            // The first line is taken as the date; the loop still visits it but skips it when it
            // has no #.
            log.setDate(CollectionsKt.first(list));
            for (String line : list) {
                List<String> parts = StringsKt.split(line, new String[]{"#"}, false, 0);
                if (parts.size() > 1) {
                    String adUnitId = parts.get(0);
                    ActionCounts adUnitCounts = new ActionCounts();
                    // Pairs are split on commas: "a=3,b=1," yields a=3, b=1 and an empty piece,
                    // whose single part fails the size check.
                    for (String pair : StringsKt.split(parts.get(1), new String[]{","}, false, 0)) {
                        List<String> keyValue = StringsKt.split(pair, new String[]{"="}, false, 0);
                        if (keyValue.size() > 1) {
                            String actionId = keyValue.get(0);
                            String count = keyValue.get(1);
                            // Counts are kept as read, without checking that they are numbers;
                            // ActionCounts.getCount turns bad text into 0.
                            adUnitCounts.put(actionId, count);
                        }
                    }
                    log.getCounts().put(adUnitId, adUnitCounts);
                }
            }
        } catch (Throwable th) {
            // A parse error is reported, and the units read so far are kept.
            ErrorReporter.getInstance().report(th);
        }
        return log;
    }

    // 검사 예외를 선언 없이 그대로 다시 던진다.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable passes through unchanged.
        throw (T) thrown;
    }
}
