/*
 * Checks the action log under Robolectric: ActionLogger keeps counts per ad unit and action code.
 * ActionTracker, on the first action of a new day, hands the earlier day's counts to the LogStore
 * file as one JSON line and starts counting again. Counts eight days old are dropped without being
 * written.
 */
package com.kakao.adfit.common.actionlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;


import com.kakao.adfit.common.util.Clock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionLogTest {
    /**
     * One day in milliseconds, used to set a tracker's clock whole days back.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A Clock stuck at millis, so a tracker built with it stamps every action with that moment.
     */
    private static Clock at(final long millis) {
        return new Clock() {
            @Override
            public long millis() {
                return millis;
            }
        };
    }

    /**
     * The same path LogStore appends to, so the test can read the file or check that it exists.
     */
    private File store() {
        return new File(context.getFilesDir(), "adfit_action.log");
    }

    @Test
    public void countsEachActionPerAdUnitAndClears() throws Exception {
        ActionLogger logger = ActionLogger.Companion.getInstance(context);
        // Cleared first so that the counts below start from zero.
        logger.clear();
        logger.increment("unitA", ActionLogger.AC_CODE);
        logger.increment("unitA", ActionLogger.AC_CODE);
        logger.increment("unitB", ActionLogger.AP_CODE_1);
        assertEquals(2, logger.getCount("unitA", ActionLogger.AC_CODE));
        assertEquals(1, logger.getCount("unitB", ActionLogger.AP_CODE_1));
        // Counts are kept per ad unit and code: unitB's AP_CODE_1 action leaves its AC_CODE count
        // at 0.
        assertEquals(0, logger.getCount("unitB", ActionLogger.AC_CODE));
        logger.clear();
        assertEquals(0, logger.getCount("unitA", ActionLogger.AC_CODE));
    }

    @Test
    public void firstActionOfANewDayHandsYesterdaysCountsToTheStore() throws Exception {
        // One day back from now is a different calendar date, so the next tracker, on the real
        // clock, sees a new day.
        long yesterday = System.currentTimeMillis() - DAY;
        new ActionTracker(context, at(yesterday)).logAction("unitA", "AC001");

        ActionTracker today = new ActionTracker(context);
        today.logAction("unitA", "AC001");
        // The new day starts again at 1; yesterday's 1 is not added to it.
        assertEquals(1, today.getCount("unitA", "AC001"));

        List<String> lines = Files.readAllLines(store().toPath(), StandardCharsets.UTF_8);
        assertEquals(1, lines.size());
        // The line holds d.dataList, each entry giving a date, an adUnitId and an actionList whose
        // values are counts written as strings.
        JSONObject entry = new JSONObject(lines.get(0)).getJSONObject("d").getJSONArray("dataList").getJSONObject(0);
        // The stored date is the day the actions were counted, as yyyy-MM-dd, not the day it was
        // written.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday), entry.getString("date"));
        assertEquals("unitA", entry.getString("adUnitId"));
        assertEquals("1", entry.getJSONArray("actionList").getJSONObject(0).getString("value"));
    }

    @Test
    public void aLogMoreThanAWeekOldIsDropped() throws Exception {
        // Eight days back is past the week that the test name sets as the limit.
        ActionTracker old = new ActionTracker(context, at(System.currentTimeMillis() - 8 * DAY));
        old.logAction("unitA", "AC001");
        old.logAction("unitA", "AC001");

        ActionTracker today = new ActionTracker(context);
        today.logAction("unitA", "AC001");
        assertEquals(1, today.getCount("unitA", "AC001"));
        // Past that limit nothing is handed over, so the store file is never created.
        assertFalse(store().exists());
    }
}
