/*
 * Handles a scheduled alarm broadcast that marks the start or end of a schedule and switches the
 * app's group notification to match. onReceive checks the extras and the schedule's use flag,
 * re-registers the next alarm and retires one-time alarms. It then decides from the flag, the
 * weekday and the time whether to fire. When it fires, it vibrates if the setting allows and calls
 * updateGroupInfo, which for START saves the current group in "groupInfo" as the original and
 * switches to the schedule's group, and for END restores that original. The fields carry values
 * from onReceive into updateGroupInfo and showNotification, so those two work only after onReceive
 * has set context, dbHelper, flag and the codes.
 */
package kr.co.cysaria.favorite.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kr.co.cysaria.favorite.c.FavoriteItem;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.FavoriteDao;
import kr.co.cysaria.favorite.util.FavoriteNotificationHelper;

public class AlarmReceiver extends BroadcastReceiver {
    // 즐겨찾는 노티
    private RemoteViews remoteViews;
    private Notification notification;
    private NotificationManager notificationManager;

    // 노티전용 Context
    private Context context;

    // 앱 설정값 불러와서 넣어줄 변수들
    private FavoriteDao dbHelper;

    // 그룹에 대한 데이터들
    private int displayWidth = 0;
    private int groupIdx = 0;
    private String groupName = "";

    /**
     * Any value other than "START", including null, takes the END path in updateGroupInfo.
     */
    private String flag = ""; // START : 일정 시작, END : 일정 종료
    private int scheduleIdx = 0;
    private int alarmCode = 0;

    // 시작 끝에 발생하는 노티 업데이트
    private void updateGroupInfo(){
        // START stores the previous groupIdx and groupName under the "ori" keys, together with
        // schIdx and alarmCode. The matching END reads those back and resets them to 0 and "".
        if(CommonUtil.nullToEmpty(flag).equals("START")){
            FavoriteItem favoriteItem = dbHelper.getSchedule(scheduleIdx);

            // The schedule's count column is used as the group index and its title as the group
            // name.
            this.groupIdx = favoriteItem.count;
            this.groupName = favoriteItem.title;

            SharedPreferences oriInfo = this.context.getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
            int oriGroupIdx = oriInfo.getInt("groupIdx",0);
            String oriGroupName = oriInfo.getString("groupName","");
            this.displayWidth = oriInfo.getInt("displayWidth",0);

            SharedPreferences.Editor editor = oriInfo.edit();

            editor.putInt("groupIdx",groupIdx);
            editor.putString("groupName",groupName);//스케쥴이 그룹일 경우 그룹명 REPLACE
            editor.putInt("oriGroupIdx",oriGroupIdx); //기찬 그룹정보 저장
            editor.putString("oriGroupName",oriGroupName); //기찬 그룹명
            editor.putInt("schIdx",scheduleIdx);//스케쥴 인덱스
            editor.putInt("alarmCode",alarmCode);//알람코드

            // commit writes synchronously, so the saved alarmCode is in place before a later END
            // alarm reads it in onReceive.
            editor.commit();
        }else{
            SharedPreferences oriInfo = this.context.getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
            this.groupIdx = oriInfo.getInt("oriGroupIdx",0);
            this.groupName = oriInfo.getString("oriGroupName","");
            this.displayWidth = oriInfo.getInt("displayWidth",0);

            SharedPreferences.Editor editor = oriInfo.edit();

            editor.putInt("groupIdx",groupIdx);
            editor.putString("groupName",groupName);//스케쥴이 그룹일 경우 그룹명 REPLACE
            editor.putInt("oriGroupIdx", 0);
            editor.putString("oriGroupName", "");
            editor.putInt("schIdx",0);//스케쥴 인덱스
            editor.putInt("alarmCode",0);//알람코드

            editor.commit();
        }

        // A group index of 0 or below, such as the default when nothing was saved, posts no
        // notification.
        if(this.groupIdx > 0){
            this.showNotification();
        }
    }

    // 노티 생성
    private void showNotification() {
        // All notification building is handed to the helper, using the group chosen in
        // updateGroupInfo and the width read from "groupInfo".
        FavoriteNotificationHelper.showGroupNotification(this.context, this.remoteViews, this.notification, this.notificationManager, this.dbHelper, this.groupIdx, this.groupName, this.displayWidth);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // 알람으서 보내준 정보들 변수에 대입
        this.alarmCode = intent.getIntExtra("code",0);
        this.scheduleIdx = intent.getIntExtra("schIdx",0);
        int hour = intent.getIntExtra("hour",0);
        int minute = intent.getIntExtra("minute",0);
        this.flag = intent.getStringExtra("flag");
        String msg = intent.getStringExtra("msg");
        String groupName = intent.getStringExtra("groupName");
        String checkDay = intent.getStringExtra("checkDay");
        int alarmIdx = intent.getIntExtra("alarmIdx",0);

        // If any of the three extras is missing, it arrives as the default 0 and the broadcast
        // ends with no work.
        if(this.alarmCode != 0 && this.scheduleIdx != 0 && alarmIdx != 0) {
            // DB 트랜잭션 실행
            this.dbHelper = new FavoriteDao(context);

            // 혹시라도 이 메소드 타려면 일정이 사용일 경우에만 발생하도록 처리
            String alarmUseYn = dbHelper.getScheduleUseYn(scheduleIdx);
            Log.d("myLog","-useYn->" + alarmUseYn);
            // A schedule not marked "Y", including one whose lookup returns null, stops here,
            // before the next alarm is registered.
            if (!CommonUtil.nullToEmpty(alarmUseYn).equals("Y")) return;

            // 호출된 알람 다음 알람으로 대체
            CommonUtil.registerNextAlarm(context, alarmCode);

            // 알람 사용여부 Y = 사용, N = 미사용, R = 1회성 알람 - 1회성 알람인 경우는 사용 N으로 업데이트
            CommonUtil.disableOneTimeAlarm(context, this.dbHelper, alarmIdx);

            SharedPreferences settingInfo = context.getSharedPreferences("settingInfo",Context.MODE_PRIVATE);
            boolean appVibrate = settingInfo.getBoolean("appVibrate",true);


            // 그룹 정보를 불러와서 기찬 그룹과 맞지 않으면 아무것도 하지 않음
            SharedPreferences groupInfo = context.getSharedPreferences("groupInfo",Context.MODE_PRIVATE);
            // The alarmCode saved by START. An END is accepted only if its code is that value plus
            // 5000000, e.g. START 1200 → END 5001200.
            int savedAlarmCode = groupInfo.getInt("alarmCode",0);
            // Without a saved START code (0), an END is dropped outright.
            if(CommonUtil.nullToEmpty(this.flag).equals("END") && savedAlarmCode == 0) return;
            else if(CommonUtil.nullToEmpty(this.flag).equals("END") && savedAlarmCode > 0){
                int endCode = savedAlarmCode + 5000000;
                Log.d("myLog","-->" + endCode + "," + this.alarmCode);
                if(endCode != this.alarmCode){
                    return;
                }
            }


            // 일정을 확인하는 값, matchNow가 true일때만 해당 일정을 발화
            boolean matchNow = false;
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month  = cal.get(Calendar.MONTH)+1;
            int day = cal.get(Calendar.DAY_OF_MONTH);

            String nowDate = year + "-" + CommonUtil.twoDigits(month) + "-" + CommonUtil.twoDigits(day);
            // getDayOfWeek turns the date string into a day number, which is compared as text
            // against the numbers in checkDay.
            int todayNum = CommonUtil.getDayOfWeek(nowDate);

            // 일정의 시작인 경우 - 오늘날짜와 안들어오면 아래에 있는 작업들 못하도록 처리
            if(CommonUtil.nullToEmpty(this.flag).equals("START")){
                String[] checkSplit;
                // checkDay is either a single day number or a comma-separated list. For example,
                // "1,3,5" with todayNum 3 sets matchNow, while "2" matches only when todayNum is
                // 2.
                if(checkDay.length() != 1) {// 특정일 지속일 경우 그옆
                    checkSplit = checkDay.split(",");

                    for (int j = 0; j < checkSplit.length; j++) {
                        String tempCheckDayNo = checkSplit[j];
                        if (tempCheckDayNo.equals(todayNum + "")) {
                            matchNow = true;
                        }
                    }
                }else{
                    if(checkDay.equals(todayNum + "")){
                        matchNow = true;
                    }
                }
            }else{
                SharedPreferences oriInfo = this.context.getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
                int oriGroupIdx = oriInfo.getInt("oriGroupIdx",0);
                String oriGroupName = oriInfo.getString("oriGroupName","");

                // END fires only while an original group saved by START is still present.
                if(oriGroupIdx <= 0 ){
                    // 기찬이 없는 상태이므로 아무일도 하지 않음
                }else{ // 종료 시간에서 딱 일치하는 것만 해줌
                    matchNow = true;
                }
            }

            // 알람 시각이 현재보다 이전이면 발화하지 않음
            String realAlarmTime = CommonUtil.twoDigits(hour) + ":" + CommonUtil.twoDigits(minute);

            // 현재 시간 확인을 위해 필요한 데이터
            Calendar now = Calendar.getInstance();
            int nYear = now.get(Calendar.YEAR);
            int nMonth = now.get(Calendar.MONTH);
            int nDay = now.get(Calendar.DAY_OF_MONTH);

            // Combines the current date with the alarm's hour and minute into one string, so that
            // it can be compared with now.
            String nowDateTime = nYear + "-" + CommonUtil.twoDigits(nMonth) + "-" + CommonUtil.twoDigits(nDay) + " '" + realAlarmTime + ":00";

            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowDateTime);
                // Both sides are reduced to whole seconds before they are compared.
                long alarmTime = date.getTime() / 1000;
                long nowTime = now.getTimeInMillis() / 1000;


                if (alarmTime < nowTime) {
                    matchNow = false;
                }
            } catch (ParseException e) {
                // If the string cannot be parsed, the time check is skipped and matchNow keeps the
                // value set by the day or END check.
                e.printStackTrace();
            }

            if(matchNow) {

                // 진동
                if (appVibrate) {
                    try {
                        // The vibration lasts one second. From API 26 (O) it goes through
                        // VibrationEffect, and earlier versions use vibrate(long).
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE));

                        } else {
                            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
                        }
                    } catch (Exception e) {
                    } // 방어적 코드
                }


                // The notification switch happens only after every check passes, so a rejected
                // alarm leaves the group fields in "groupInfo" untouched.
                this.updateGroupInfo();
            }
        }
    }
}
