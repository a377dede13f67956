package kr.co.cysaria.favorite.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.alarm.AlarmReceiver;
import kr.co.cysaria.favorite.c.AlarmInfo;

/**
 * Static helpers shared by the screens, receivers and the notification: strings, toasts, the paid
 * check, times and days, and the schedule alarms.
 *
 * Alarms: each ALARM_INFO_T row is armed as a one-shot broadcast to AlarmReceiver at the next
 * hour:minute after now, with the row's alarmCode as request code (START codes are the schedule
 * idx, END codes idx + 5000000). AlarmReceiver re-arms the next one on every call.
 */
public class CommonUtil {

    public static String nullToEmpty(String value) {
        if (value == null) return "";
        return value;
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * True only for a stored real order id. FavoriteApplication stores "ABC" until billing has
     * answered and "FREE" when there is no purchase.
     */
    public static boolean isPaidUser(Context context) {
        SharedPreferences orderInfo = context.getSharedPreferences("orderInfo", Context.MODE_PRIVATE);
        String orderId = nullToEmpty(orderInfo.getString("orderId", ""));
        return !orderId.equals("") && !orderId.equals("ABC") && !orderId.equals("FREE");
    }

    public static String twoDigits(int value) {
        if (value < 10) return "0" + value;
        return "" + value;
    }

    /** The installed versionCode, 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** hour:minute in the device's time format (12 or 24 hours). */
    public static String formatTime(Context context, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return android.text.format.DateFormat.getTimeFormat(context).format(cal.getTime());
    }

    public static float dpToPx(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** A package name or other key as a file name: every character other than A-Z, a-z, 0-9 and _ becomes _. */
    public static String toFileName(String key) {
        return key.replaceAll("[^A-Za-z0-9_]", "_");
    }

    private static final int[] DAY_NAMES = { R.string.day_1, R.string.day_2, R.string.day_3, R.string.day_4,
            R.string.day_5, R.string.day_6, R.string.day_7 };

    /** The name of day number "1" (Monday) to "7" (Sunday), as the schedule screen's day buttons show it. */
    public static String dayName(Context context, String dayNo) {
        return context.getString(DAY_NAMES[Integer.parseInt(dayNo) - 1]);
    }

    /** "1,3,5" as the day names joined by ",". */
    public static String getDaysText(Context context, String days) {
        String[] dayNos = days.split(",");
        String text = "";
        for (int i = 0; i < dayNos.length; i++) {
            if (!text.equals("")) text += ",";
            text += dayName(context, dayNos[i]);
        }
        return text;
    }

    /** The day number of a "yyyy-MM-dd" date: 1 = Monday .. 7 = Sunday, 0 when it does not parse. */
    public static int getDayOfWeek(String date) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            return 0;
        }
        int day = cal.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SUNDAY) return 7;
        return day - 1;
    }

    /**
     * Stores an ALARM_INFO_T row for the schedule and arms it for the next time, "HH:mm".
     */
    public static void registerAlarm(Context context, int alarmCode, String flag, String msg, String checkDay,
                                     String time, FavoriteDao dao, int scheduleIdx) {
        String[] hourMinute = time.split(":");
        int hour = Integer.parseInt(hourMinute[0]);
        int minute = Integer.parseInt(hourMinute[1]);

        dao.insertAlarm(scheduleIdx, hour, minute, msg, flag, hour, minute, checkDay, alarmCode);
        int alarmIdx = dao.getLastAlarmIdx();

        setAlarm(context, alarmCode, scheduleIdx, hour, minute, flag, msg, checkDay, alarmIdx);
    }

    /** Arms the stored ALARM_INFO_T row alarmIdx again. */
    public static void registerAlarm(Context context, FavoriteDao dao, int alarmIdx) {
        AlarmInfo alarm = dao.getAlarm(alarmIdx);
        setAlarm(context, alarm.alarmCode, alarm.schIdx, alarm.hour, alarm.minute, alarm.flag, alarm.msg, alarm.checkDay, alarm.idx);
    }

    /** Arms the stored rows of alarmCode for their next time, called when that alarm has gone off. */
    public static void registerNextAlarm(Context context, int alarmCode) {
        ArrayList<AlarmInfo> alarms = new FavoriteDao(context).getAlarms();
        for (int i = 0; i < alarms.size(); i++) {
            AlarmInfo alarm = alarms.get(i);
            if (alarm.alarmCode == alarmCode) {
                setAlarm(context, alarm.alarmCode, alarm.schIdx, alarm.hour, alarm.minute, alarm.flag, alarm.msg, alarm.checkDay, alarm.idx);
            }
        }
    }

    public static void cancelAlarm(Context context, int alarmCode) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmCode,
                new Intent(context, AlarmReceiver.class), 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }

    /**
     * The alarm's use flag is its schedule's useYn: Y = on, N = off, R = one-time. A one-time
     * schedule is switched off once its alarm has gone off.
     */
    public static void disableOneTimeAlarm(Context context, FavoriteDao dao, int alarmIdx) {
        AlarmInfo alarm = dao.getAlarm(alarmIdx);
        if (nullToEmpty(dao.getScheduleUseYn(alarm.schIdx)).equals("R")) {
            dao.updateScheduleUseYn(alarm.schIdx, "N");
        }
    }

    private static void setAlarm(Context context, int alarmCode, int scheduleIdx, int hour, int minute, String flag,
                                 String msg, String checkDay, int alarmIdx) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("code", alarmCode);
        intent.putExtra("schIdx", scheduleIdx);
        intent.putExtra("hour", hour);
        intent.putExtra("minute", minute);
        intent.putExtra("flag", flag);
        intent.putExtra("msg", msg);
        intent.putExtra("checkDay", checkDay);
        intent.putExtra("alarmIdx", alarmIdx);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar now = Calendar.getInstance();
        Calendar at = (Calendar) now.clone();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (!at.after(now)) at.add(Calendar.DAY_OF_MONTH, 1);

        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setExact(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), pendingIntent);
    }
}
