/*
 * Process-wide entry point for counting ad actions. Every public call posts a task to one worker
 * thread, and only that thread touches the ActionTracker, which is built lazily on the first task,
 * so file reads and writes never overlap. increment returns at once, while clear and getCount
 * block the caller for at most 100 ms while they wait for their task.
 */
package com.kakao.adfit.common.actionlog;

import android.content.Context;

import com.kakao.adfit.common.util.AppLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ActionLogger {
    public static final String AP_CODE_1 = "AP001";
    public static final String AP_CODE_2 = "AP002";
    public static final String AP_CODE_3 = "AP003";
    public static final String AP_CODE_4 = "AP004";
    public static final String AC_CODE = "AC001";

    /**
     * volatile so the unlocked read in getInstance sees a fully constructed logger.
     */
    private static volatile ActionLogger INSTANCE;

    public static final Companion Companion;

    private final ThreadPoolExecutor executor;
    private final Lazy storage;

    static {
        Companion = new Companion();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The fast path returns without locking; otherwise the null check is repeated under the
         * Companion lock, so only one logger is created.
         */
        public final ActionLogger getInstance(Context context) {
            ActionLogger instance = ActionLogger.Companion.getINSTANCE();
            if (instance != null) {
                return instance;
            }
            synchronized (this) {
                if (ActionLogger.Companion.getINSTANCE() == null) {
                    // The application context is kept instead of the caller's, so the singleton
                    // does not hold on to an activity or service.
                    Context appContext = context.getApplicationContext();
                    ActionLogger.Companion.setINSTANCE(new ActionLogger(appContext));
                }
                ActionLogger logger = ActionLogger.Companion.getINSTANCE();
                if (logger == null) {
                    throw new NullPointerException();
                }
                return logger;
            }
        }

        public final ActionLogger getINSTANCE() {
            return ActionLogger.INSTANCE;
        }

        public final void setINSTANCE(ActionLogger actionLogger) {
            ActionLogger.INSTANCE = actionLogger;
        }
    }

    private ActionLogger(Context context) {
        this.storage = LazyKt.lazy(new StorageInitializer(context));
        // Core size 0, max 1 and an unbounded queue: the executor starts a single thread when none
        // is alive, runs queued tasks one at a time in submission order, and lets the thread exit
        // after 5 idle seconds.
        this.executor = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    private final ActionTracker getStorage() {
        return (ActionTracker) this.storage.getValue();
    }

    public final void increment(final String adUnitId, final String actionId) {
        // Any failure to submit, such as a rejected task, is dropped, so counting never throws
        // into the caller.
        try {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    // The first task to reach here builds the ActionTracker, so the log file is
                    // read on this worker thread and not on the caller's.
                    ActionLogger.storageOf(ActionLogger.this).logAction(adUnitId, actionId);
                    AppLog.d(adUnitId + ", " + actionId + " inc");
                }
            });
        } catch (Throwable ignored) {
        }
    }

    public final void clear() throws InterruptedException {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                ActionLogger.storageOf(ActionLogger.this).reset();
                AppLog.d("ActionLogger Clear");
                countDownLatch.countDown();
            }
        });
        // The wait result is ignored, so the method may return before the reset has run.
        countDownLatch.await(100, TimeUnit.MILLISECONDS);
    }

    public final int getCount(final String adUnitId, final String actionId) throws InterruptedException {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // -1 means there is no answer; it is returned when the task has not finished within 100
        // ms.
        final AtomicInteger result = new AtomicInteger(-1);
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                result.set(ActionLogger.storageOf(ActionLogger.this).getCount(adUnitId, actionId));
                countDownLatch.countDown();
            }
        });
        countDownLatch.await(100, TimeUnit.MILLISECONDS);
        return result.get();
    }

    public static final ActionTracker storageOf(ActionLogger actionLogger) {
        return actionLogger.getStorage();
    }
}
