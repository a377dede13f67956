/*
 * One ALARM_INFO_T row; alarmCode is also the alarm's PendingIntent request code.
 */
package kr.co.cysaria.favorite.c;

public class AlarmInfo {

    public int idx;
    public int schIdx;
    public int hour;
    public int minute;
    public String flag;
    public String msg;
    public String checkDay;
    public int alarmCode;
}
