package com.kakao.adfit.common.actionlog;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kotlin.text.StringsKt;

import org.json.JSONException;

/**
 * 날짜를 확인한 뒤 액션로그 데이터를 [LogStore] 에 넘기는 클래스
 */
public final class DailyLogWriter {
    private final LogSerializer serializer;
    private final LogStore store;

    /**
     * [context] 를 이용해서 [LogSerializer], [LogStore] 멤버를 초기화 한다.
     */
    public DailyLogWriter(Context context) {
        this.serializer = new LogSerializer(context);
        this.store = new LogStore(context);
    }

    /**
     * 액션로그 데이터를 넘기기 전 날짜를 확인하고 1주일이 넘지 않았고 내용이 비어 있지 않은 경우 데이터를 넘긴다.
     *
     * @param model 액션로그 데이터 [DailyLog]
     * @return 데이터를 넘겼는지 여부 [Boolean]
     */
    public final boolean save(DailyLog model) throws JSONException {
        // Logs older than seven days, and logs with no ad units, are not stored, and false is
        // returned.
        if (isWithinWeek(model.getDate())) {
            String json = this.serializer.toJson(model);
            if (!StringsKt.isBlank(json)) {
                this.store.write(json);
                return true;
            }
        }
        return false;
    }

    /**
     * [dateString]의 형식을 확인하고 1주일이 넘었는지 확인해서 결과를 돌려준다.
     *
     * @param dateString 날짜 정보 [String]
     * @return [Boolean]
     */
    private final boolean isWithinWeek(String dateString) {
        try {
            // An unparseable date string makes the check false, so that log is never stored.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = dateFormat.parse(dateString);
            return startOfDay(date.getTime()) >= getCutoffMillis();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 7일 전 날짜의 0시 시각을 돌려주는 메서드이다.
     *
     * @return [Long] 7일 전 0시의 시간값
     */
    private final long getCutoffMillis() {
        // 604800000 ms = 7 × 24 × 3600 × 1000, one week. Midnight today minus that is midnight
        // seven days ago, and a log dated that day still passes.
        return startOfDay(System.currentTimeMillis()) - 604800000;
    }

    /**
     * 입력받은 [time] 이 속한 날의 0시 0분 0초 시각을 돌려주는 메서드이다.
     *
     * @param time 시간 [Long]
     * @return [Long]
     */
    private final long startOfDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Set in the default time zone.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
