/*
 * Lets the user build a weekly schedule for one app group and stores it together with a start
 * alarm and an end alarm. onCreate reads the last group index and name from the "groupInfo"
 * preferences and sets both times to the current clock. showSelectedGroup then shows that group's
 * name and up to seven app icons. Seven per-day 0/1 flags drive the day buttons and are kept in
 * step with the weekday and weekend check boxes. Group and time choices come back through
 * onActivityResult from ScheduleAppActivity (request 1000) and TimePickerActivity (request 2000).
 * Saving turns the flags into a comma-separated day list and compares it with every stored
 * schedule: with no conflict the schedule is inserted and its alarms are registered, otherwise the
 * conflicting schedules are listed in a dialog.
 */
package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import kr.co.cysaria.favorite.FavoriteApplication;
import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.c.AppItem;
import kr.co.cysaria.favorite.c.FavoriteItem;
import kr.co.cysaria.favorite.c.GroupInfo;
import kr.co.cysaria.favorite.util.BitmapUtil;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.FavoriteDao;
import kr.co.cysaria.favorite.util.TimeOverlapUtil;

public class ScheduleActivity extends Activity {
    private FavoriteApplication app;

    private RelativeLayout backLayout;
    private LinearLayout groupSelectLayout;
    private ScrollView scrollBody;
    private TextView emptyText;
    private TextView nameText;
    private ImageView appIcon1;
    private ImageView appIcon2;
    private ImageView appIcon3;
    private ImageView appIcon4;
    private ImageView appIcon5;
    private ImageView appIcon6;
    private ImageView appIcon7;

    private RelativeLayout weekdaysLayout;
    private ImageView weekdaysIcon;
    private RelativeLayout weekendLayout;
    private ImageView weekendIcon;

    private RelativeLayout dayLayout1;
    private RelativeLayout dayLayout2;
    private RelativeLayout dayLayout3;
    private RelativeLayout dayLayout4;
    private RelativeLayout dayLayout5;
    private RelativeLayout dayLayout6;
    private RelativeLayout dayLayout7;
    private TextView dayText1;
    private TextView dayText2;
    private TextView dayText3;
    private TextView dayText4;
    private TextView dayText5;
    private TextView dayText6;
    private TextView dayText7;

    private LinearLayout saveLayout;
    private TextView startTimeText;
    private TextView endTimeText;

    private FavoriteDao scheduleDao;

    /**
     * groupIdx and groupName keep the values read from preferences. The selectedGroup* pair is
     * what gets saved; it starts as a copy of them in onCreate and is replaced by the group
     * picker's result, so its -1 default is overwritten before any use.
     */
    private int groupIdx = 0;
    private String groupName = "";
    private int selectedGroupIdx = -1;
    private String selectedGroupName = "";

    /**
     * Each flag is 0 or 1, and 1 means the day button is highlighted. On save, Monday through
     * Sunday become the numbers 1 through 7 in the stored day list.
     */
    private int mondaySelected = 0;
    private int tuesdaySelected = 0;
    private int wednesdaySelected = 0;
    private int thursdaySelected = 0;
    private int fridaySelected = 0;
    private int saturdaySelected = 0;
    private int sundaySelected = 0;

    /**
     * Each one mirrors its check icon. It is set to 1 only when all of its days are on, and set
     * back to 0 as soon as any of those days is turned off.
     */
    private int weekdaysSelected = 0;
    private int weekendSelected = 0;

    /**
     * The hour is 0 to 23 as delivered by the picker. onCreate fills these fields with the current
     * time, so they hold a value even before the user picks one.
     */
    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 0;
    private int endMinute = 0;

    /**
     * Rebuilt from the day flags on every save tap, for example "1,3,6".
     */
    private String selectedDays = "";

    /**
     * Stays null when the selected index matches none of the stored groups.
     */
    private GroupInfo selectedGroup;

    /**
     * Filled with one GroupInfo per conflicting schedule each time showOverlapDialog runs.
     */
    private ArrayList<GroupInfo> overlapGroups = new ArrayList<GroupInfo>();

    /**
     * Stores the picked start time and refreshes its label through CommonUtil.formatTime, the same
     * way the request 2000 result does.
     */
    private TimePickerDialog.OnTimeSetListener listenerStartTime = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            startHour = hourOfDay;
            startMinute = minute;

            startTimeText.setText(CommonUtil.formatTime(ScheduleActivity.this, startHour, startMinute));
        }
    };

    /**
     * Counterpart of the start listener for the end time and its label.
     */
    private TimePickerDialog.OnTimeSetListener listenerEndTime = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            endHour = hourOfDay;
            endMinute = minute;

            endTimeText.setText(CommonUtil.formatTime(ScheduleActivity.this, endHour, endMinute));
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Only RESULT_OK results are handled, so a cancelled picker leaves the group and times
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                // If the extra is missing the index falls back to 0, and showSelectedGroup then
                // looks for a group with index 0.
                selectedGroupIdx = data.getIntExtra("selectGroupIdx", 0);
                selectedGroupName = data.getStringExtra("selectGroupName");

                showSelectedGroup();
            } else if (requestCode == 2000) {
                String flag = data.getStringExtra("flag");
                int hour = data.getIntExtra("hour", 0);
                int minute = data.getIntExtra("minute", 0);

                // Any flag other than "START", such as "END", updates the end time.
                if (flag.equals("START")) {
                    startHour = hour;
                    startMinute = minute;

                    startTimeText.setText(CommonUtil.formatTime(ScheduleActivity.this, startHour, startMinute));
                } else {
                    endHour = hour;
                    endMinute = minute;

                    endTimeText.setText(CommonUtil.formatTime(ScheduleActivity.this, endHour, endMinute));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        app = (FavoriteApplication) getApplication();
        // Adds this screen to the application-wide list of started activities held by
        // FavoriteApplication.
        app.startedActivities.add(this);

        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        groupSelectLayout = (LinearLayout) findViewById(R.id.ll_group_select);

        emptyText = (TextView) findViewById(R.id.tv_empty);
        nameText = (TextView) findViewById(R.id.tv_name);
        appIcon1 = (ImageView) findViewById(R.id.iv_app1);
        appIcon2 = (ImageView) findViewById(R.id.iv_app2);
        appIcon3 = (ImageView) findViewById(R.id.iv_app3);
        appIcon4 = (ImageView) findViewById(R.id.iv_app4);
        appIcon5 = (ImageView) findViewById(R.id.iv_app5);
        appIcon6 = (ImageView) findViewById(R.id.iv_app6);
        appIcon7 = (ImageView) findViewById(R.id.iv_app7);

        scrollBody = (ScrollView) findViewById(R.id.sv_body);

        weekdaysLayout = (RelativeLayout) findViewById(R.id.rl_weekdays);
        weekdaysIcon = (ImageView) findViewById(R.id.iv_weekdays);
        weekendLayout = (RelativeLayout) findViewById(R.id.rl_weekend);
        weekendIcon = (ImageView) findViewById(R.id.iv_weekend);

        dayLayout1 = (RelativeLayout) findViewById(R.id.rl_day1);
        dayLayout2 = (RelativeLayout) findViewById(R.id.rl_day2);
        dayLayout3 = (RelativeLayout) findViewById(R.id.rl_day3);
        dayLayout4 = (RelativeLayout) findViewById(R.id.rl_day4);
        dayLayout5 = (RelativeLayout) findViewById(R.id.rl_day5);
        dayLayout6 = (RelativeLayout) findViewById(R.id.rl_day6);
        dayLayout7 = (RelativeLayout) findViewById(R.id.rl_day7);

        dayText1 = (TextView) findViewById(R.id.tv_day1);
        dayText2 = (TextView) findViewById(R.id.tv_day2);
        dayText3 = (TextView) findViewById(R.id.tv_day3);
        dayText4 = (TextView) findViewById(R.id.tv_day4);
        dayText5 = (TextView) findViewById(R.id.tv_day5);
        dayText6 = (TextView) findViewById(R.id.tv_day6);
        dayText7 = (TextView) findViewById(R.id.tv_day7);

        saveLayout = (LinearLayout) findViewById(R.id.ll_save);
        startTimeText = (TextView) findViewById(R.id.tv_s_time);
        endTimeText = (TextView) findViewById(R.id.tv_e_time);
        TextView startNotiText = (TextView) findViewById(R.id.tv_s_noti);
        TextView endNotiText = (TextView) findViewById(R.id.tv_e_noti);

        // Listeners are bound only after every view field above is assigned, because the handlers
        // read those fields.
        bindListeners();

        // The empty message stays up until showSelectedGroup finds a matching group and swaps it
        // for the body.
        emptyText.setVisibility(View.VISIBLE);
        scrollBody.setVisibility(View.GONE);

        // Start and end both begin at the current minute. If the user picks neither, for example,
        // both become 14:05.
        Calendar c = Calendar.getInstance();
        startHour = c.get(Calendar.HOUR_OF_DAY);
        startMinute = c.get(Calendar.MINUTE);

        endHour = c.get(Calendar.HOUR_OF_DAY);
        endMinute = c.get(Calendar.MINUTE);

        // The DAO must exist before showSelectedGroup runs below, since that method queries groups
        // through it.
        scheduleDao = new FavoriteDao(this);

        // With no saved group the index is 0 and the name is empty.
        SharedPreferences appPrefs = getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
        groupIdx = appPrefs.getInt("groupIdx", 0);
        groupName = appPrefs.getString("groupName", "");

        selectedGroupIdx = groupIdx;
        selectedGroupName = groupName;

        showSelectedGroup();
    }

    /**
     * Does a linear search of scheduleDao.getGroups() for the group whose idx equals
     * selectedGroupIdx, and builds a fresh GroupInfo with that group's apps. If nothing matches,
     * selectedGroup stays null and the views keep whatever visibility they had before.
     */
    private void showSelectedGroup() {
        ArrayList<GroupInfo> groupList = scheduleDao.getGroups();
        selectedGroup = null;

        for (int i = 0; i < groupList.size(); i++) {
            if (selectedGroupIdx == groupList.get(i).idx) {
                ArrayList<AppItem> appList = scheduleDao.getAppsByGroup(groupList.get(i).idx);

                selectedGroup = new GroupInfo();

                selectedGroup.name = groupList.get(i).name;
                selectedGroup.idx = groupList.get(i).idx;

                selectedGroup.apps.addAll(appList);

                // Stops at the first match, so a later group with the same idx is never
                // considered.
                break;
            }
        }

        if (selectedGroup != null) {
            emptyText.setVisibility(View.GONE);
            scrollBody.setVisibility(View.VISIBLE);

            nameText.setText(selectedGroup.name);

            // All seven slots are cleared before filling. Moving from a five-app group to a
            // three-app group therefore leaves slots four and five blank instead of showing the
            // old icons.
            appIcon1.setImageResource(0);
            appIcon2.setImageResource(0);
            appIcon3.setImageResource(0);
            appIcon4.setImageResource(0);
            appIcon5.setImageResource(0);
            appIcon6.setImageResource(0);
            appIcon7.setImageResource(0);

            // Any exception while clearing drawables is swallowed, and the fill below still runs.
            try {
                appIcon1.setImageDrawable(null);
                appIcon2.setImageDrawable(null);
                appIcon3.setImageDrawable(null);
                appIcon4.setImageDrawable(null);
                appIcon5.setImageDrawable(null);
                appIcon6.setImageDrawable(null);
                appIcon7.setImageDrawable(null);
            } catch (Exception e) {
            }

            // iconIdx tracks j, so apps after the seventh are counted but get no slot.
            int iconIdx = 0;
            for (int j = 0; j < selectedGroup.apps.size(); j++) {
                if (iconIdx == 0) {
                    appIcon1.setImageBitmap(BitmapUtil.toBitmap(selectedGroup.apps.get(j).icon));
                } else if (iconIdx == 1) {
                    appIcon2.setImageBitmap(BitmapUtil.toBitmap(selectedGroup.apps.get(j).icon));
                } else if (iconIdx == 2) {
                    appIcon3.setImageBitmap(BitmapUtil.toBitmap(selectedGroup.apps.get(j).icon));
                } else if (iconIdx == 3) {
                    appIcon4.setImageBitmap(BitmapUtil.toBitmap(selectedGroup.apps.get(j).icon));
                } else if (iconIdx == 4) {
                    appIcon5.setImageBitmap(BitmapUtil.toBitmap(selectedGroup.apps.get(j).icon));
                } else if (iconIdx == 5) {
                    appIcon6.setImageBitmap(BitmapUtil.toBitmap(selectedGroup.apps.get(j).icon));
                } else if (iconIdx == 6) {
                    appIcon7.setImageBitmap(BitmapUtil.toBitmap(selectedGroup.apps.get(j).icon));
                }
                iconIdx++;
            }
        }
    }

    /**
     * Only ever turns the weekday check on. Turning it off happens in the day handlers' else
     * branches.
     */
    private void updateWeekdaysState() {
        if (mondaySelected == 1 && tuesdaySelected == 1 && wednesdaySelected == 1 &&
                thursdaySelected == 1 && fridaySelected == 1) {
            weekdaysSelected = 1;
            weekdaysIcon.setBackgroundResource(R.drawable.check_on);
        }
    }

    /**
     * Same one-way rule for the weekend check, which needs both Saturday and Sunday on.
     */
    private void updateWeekendState() {
        if (saturdaySelected == 1 && sundaySelected == 1) {
            weekendSelected = 1;
            weekendIcon.setBackgroundResource(R.drawable.check_on);
        }
    }

    /**
     * Wires every click handler on the screen. The weekday and weekend buttons work by calling
     * performClick on the day buttons, so they rely on the day handlers set further down.
     */
    private void bindListeners() {
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on each tap so a second save attempt does not append to the previous list.
                selectedDays = "";

                // For example, Monday, Wednesday and Saturday on gives "1,3,6,", and the trailing
                // comma is trimmed just below to "1,3,6".
                if (mondaySelected == 1) selectedDays += "1,";
                if (tuesdaySelected == 1) selectedDays += "2,";
                if (wednesdaySelected == 1) selectedDays += "3,";
                if (thursdaySelected == 1) selectedDays += "4,";
                if (fridaySelected == 1) selectedDays += "5,";
                if (saturdaySelected == 1) selectedDays += "6,";
                if (sundaySelected == 1) selectedDays += "7,";

                if (!selectedDays.equals(""))
                    selectedDays = selectedDays.substring(0, selectedDays.length() - 1);

                // With no day selected, a toast is shown and nothing is saved.
                if (selectedDays.equals("")) {
                    CommonUtil.showToast(getApplicationContext(), getString(R.string.week_msg), Toast.LENGTH_SHORT);
                    return;
                }

                // This checks the visible label text, not the hour and minute fields, which always
                // hold a number.
                if (startTimeText.getText().toString().equals("")) {
                    CommonUtil.showToast(getApplicationContext(), getString(R.string.start_time_msg), Toast.LENGTH_SHORT);
                    return;
                }

                if (endTimeText.getText().toString().equals("")) {
                    CommonUtil.showToast(getApplicationContext(), getString(R.string.end_time_msg), Toast.LENGTH_SHORT);
                    return;
                }

                // The two times are built from the padded hour and minute fields joined by a
                // colon. TimeOverlapUtil compares these strings and registerAlarm receives them.
                String startTime = CommonUtil.twoDigits(startHour) + ":" +
                        CommonUtil.twoDigits(startMinute);

                String endTime = CommonUtil.twoDigits(endHour) + ":" +
                        CommonUtil.twoDigits(endMinute);

                // FavoriteItem fields carry schedule data: count is the group index, title the
                // group name, packageName the day list, action the start time, iconUrl the end
                // time, and label "Y". The overlap loop and showOverlapDialog read them back with
                // the same mapping.
                FavoriteItem schedule = new FavoriteItem();

                schedule.count = selectedGroupIdx;
                schedule.title = selectedGroupName;
                schedule.packageName = selectedDays;
                schedule.action = startTime;
                schedule.iconUrl = endTime;
                schedule.label = "Y";

                // Every stored schedule is compared, including schedules of the group now
                // selected.
                ArrayList<FavoriteItem> scheduleList = scheduleDao.getSchedules();

                String overlapIdx = "";

                for (int i = 0; i < scheduleList.size(); i++) {
                    String scheduleDaysCmp = scheduleList.get(i).packageName;
                    String scheduleStartTimeCmp = scheduleList.get(i).action;
                    String scheduleEndTimeCmp = scheduleList.get(i).iconUrl;

                    boolean overlapDay = false;

                    // A stored schedule with a null or empty day list is skipped and never counts
                    // as a conflict. Otherwise one shared day number is enough; for example, "1,3"
                    // and "3,5" share "3".
                    if (!CommonUtil.nullToEmpty(scheduleDaysCmp).equals("")) {
                        String[] scheduleDaysCmpArr = scheduleDaysCmp.split(",");
                        String[] selectedDayArr = selectedDays.split(",");

                        for (int j = 0; j < scheduleDaysCmpArr.length; j++) {
                            for (int k = 0; k < selectedDayArr.length; k++) {
                                if (CommonUtil.nullToEmpty(scheduleDaysCmpArr[j]).equals(CommonUtil.nullToEmpty(selectedDayArr[k])))
                                    overlapDay = true;
                            }
                        }
                    }

                    // A schedule conflicts only when it shares a day and TimeOverlapUtil also
                    // reports that the time ranges overlap.
                    if (overlapDay == true) {
                        if (TimeOverlapUtil.isOverlapped(startTime, endTime, scheduleStartTimeCmp, scheduleEndTimeCmp)) {
                            // Conflicting index values are joined with commas, for example "4,9",
                            // which is the form passed to getSchedulesByIds.
                            if (!overlapIdx.equals("")) overlapIdx += ",";

                            overlapIdx += scheduleList.get(i).index;
                        }
                    }
                }

                // The schedule is inserted only when no stored schedule conflicts.
                if (overlapIdx.equals("")) {
                    scheduleDao.insertSchedule(schedule);

                    // The last schedule index is read right after the insert. It serves both as
                    // the start alarm's request code base and as the schedule reference passed to
                    // both alarms.
                    int lastScheduleIdx = scheduleDao.getLastScheduleIdx();

                    // End alarms use an offset request code so they don't collide with start alarms
                    int alarmStartId = lastScheduleIdx;
                    // For example, schedule 12 gets request codes 12 for its start alarm and
                    // 5000012 for its end alarm.
                    int alarmEndId = lastScheduleIdx + 5000000;

                    // Both alarms get the same day list and schedule index, and differ in type,
                    // message and time.
                    CommonUtil.registerAlarm(ScheduleActivity.this, alarmStartId,
                            "START", getString(R.string.sch_start_msg), selectedDays, startTime, scheduleDao, lastScheduleIdx);

                    CommonUtil.registerAlarm(ScheduleActivity.this, alarmEndId,
                            "END", getString(R.string.sch_end_msg), selectedDays, endTime, scheduleDao, lastScheduleIdx);

                    // Both the OK button and cancelling the dialog call finish, so the screen
                    // closes either way after a successful save.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ScheduleActivity.this);
                    alertDialogBuilder.setMessage(getString(R.string.sch_save_msg)).setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    finish();
                                }
                            })
                            .show();
                } else {
                    // Nothing is saved on this path. The conflicting rows are loaded by their
                    // comma-joined indexes and shown instead.
                    ArrayList<FavoriteItem> overlapScheduleList = scheduleDao.getSchedulesByIds(overlapIdx);

                    showOverlapDialog(overlapScheduleList);
                }
            }
        });

        // Opens the time picker seeded with the current start time. The choice comes back through
        // onActivityResult under request 2000, with flag "START". overridePendingTransition(0, 0)
        // removes the transition animation.
        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ScheduleActivity.this, TimePickerActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("flag", "START");
                i.putExtra("hour", startHour);
                i.putExtra("minute", startMinute);

                startActivityForResult(i, 2000);
                overridePendingTransition(0, 0);
            }
        });

        // Same as the start label, but sends flag "END" and the end time.
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ScheduleActivity.this, TimePickerActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("flag", "END");
                i.putExtra("hour", endHour);
                i.putExtra("minute", endMinute);

                startActivityForResult(i, 2000);
                overridePendingTransition(0, 0);
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The picked group comes back through onActivityResult under request 1000 and is shown by
        // showSelectedGroup.
        groupSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ScheduleActivity.this, ScheduleAppActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                startActivityForResult(i, 1000);
            }
        });

        // Example: with the check off and only Monday on, all five flags are first set to 0. Each
        // of the five performClick calls then turns its day on, and the fifth call finds all five
        // on through updateWeekdaysState. Turning the check off instead sets all five to 1, so
        // each click takes the off branch.
        weekdaysLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Day flags are set to the opposite state so the performClick calls below toggle them to the target state
                if (weekdaysSelected == 0) {
                    weekdaysSelected = 1;
                    weekdaysIcon.setBackgroundResource(R.drawable.check_on);

                    mondaySelected = 0;
                    tuesdaySelected = 0;
                    wednesdaySelected = 0;
                    thursdaySelected = 0;
                    fridaySelected = 0;
                } else {
                    weekdaysSelected = 0;
                    weekdaysIcon.setBackgroundResource(R.drawable.check_off);

                    mondaySelected = 1;
                    tuesdaySelected = 1;
                    wednesdaySelected = 1;
                    thursdaySelected = 1;
                    fridaySelected = 1;
                }

                dayLayout1.performClick();
                dayLayout2.performClick();
                dayLayout3.performClick();
                dayLayout4.performClick();
                dayLayout5.performClick();
            }
        });

        // Works like the weekday button, applied to Saturday and Sunday through dayLayout6 and
        // dayLayout7.
        weekendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weekendSelected == 0) {
                    weekendSelected = 1;
                    weekendIcon.setBackgroundResource(R.drawable.check_on);

                    saturdaySelected = 0;
                    sundaySelected = 0;
                } else {
                    weekendSelected = 0;
                    weekendIcon.setBackgroundResource(R.drawable.check_off);

                    saturdaySelected = 1;
                    sundaySelected = 1;
                }

                dayLayout6.performClick();
                dayLayout7.performClick();
            }
        });

        // Toggles Monday. Turning it on highlights it and may complete the weekday set; turning it
        // off also clears the weekday check, because the set is no longer complete. The Tuesday to
        // Friday handlers below repeat this pattern with their own flag and label.
        dayLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mondaySelected == 0) {
                    mondaySelected = 1;
                    dayText1.setBackgroundResource(R.drawable.btn8);
                    dayText1.setTextColor(Color.parseColor("#ffffff"));

                    updateWeekdaysState();
                } else {
                    weekdaysSelected = 0;
                    weekdaysIcon.setBackgroundResource(R.drawable.check_off);

                    mondaySelected = 0;
                    dayText1.setBackgroundResource(0);
                    dayText1.setTextColor(Color.parseColor("#777777"));
                }
            }
        });

        dayLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tuesdaySelected == 0) {
                    tuesdaySelected = 1;
                    dayText2.setBackgroundResource(R.drawable.btn8);
                    dayText2.setTextColor(Color.parseColor("#ffffff"));

                    updateWeekdaysState();
                } else {
                    weekdaysSelected = 0;
                    weekdaysIcon.setBackgroundResource(R.drawable.check_off);

                    tuesdaySelected = 0;
                    dayText2.setBackgroundResource(0);
                    dayText2.setTextColor(Color.parseColor("#777777"));
                }
            }
        });

        dayLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wednesdaySelected == 0) {
                    wednesdaySelected = 1;
                    dayText3.setBackgroundResource(R.drawable.btn8);
                    dayText3.setTextColor(Color.parseColor("#ffffff"));

                    updateWeekdaysState();
                } else {
                    weekdaysSelected = 0;
                    weekdaysIcon.setBackgroundResource(R.drawable.check_off);

                    wednesdaySelected = 0;
                    dayText3.setBackgroundResource(0);
                    dayText3.setTextColor(Color.parseColor("#777777"));
                }
            }
        });

        dayLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thursdaySelected == 0) {
                    thursdaySelected = 1;
                    dayText4.setBackgroundResource(R.drawable.btn8);
                    dayText4.setTextColor(Color.parseColor("#ffffff"));

                    updateWeekdaysState();
                } else {
                    weekdaysSelected = 0;
                    weekdaysIcon.setBackgroundResource(R.drawable.check_off);

                    thursdaySelected = 0;
                    dayText4.setBackgroundResource(0);
                    dayText4.setTextColor(Color.parseColor("#777777"));
                }
            }
        });

        dayLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fridaySelected == 0) {
                    fridaySelected = 1;
                    dayText5.setBackgroundResource(R.drawable.btn8);
                    dayText5.setTextColor(Color.parseColor("#ffffff"));

                    updateWeekdaysState();
                } else {
                    weekdaysSelected = 0;
                    weekdaysIcon.setBackgroundResource(R.drawable.check_off);

                    fridaySelected = 0;
                    dayText5.setBackgroundResource(0);
                    dayText5.setTextColor(Color.parseColor("#777777"));
                }
            }
        });

        // Saturday and Sunday follow the weekday pattern but update the weekend check instead.
        dayLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saturdaySelected == 0) {
                    saturdaySelected = 1;
                    dayText6.setBackgroundResource(R.drawable.btn8);
                    dayText6.setTextColor(Color.parseColor("#ffffff"));

                    updateWeekendState();
                } else {
                    weekendSelected = 0;
                    weekendIcon.setBackgroundResource(R.drawable.check_off);

                    saturdaySelected = 0;
                    dayText6.setBackgroundResource(0);
                    dayText6.setTextColor(Color.parseColor("#777777"));
                }
            }
        });

        dayLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sundaySelected == 0) {
                    sundaySelected = 1;
                    dayText7.setBackgroundResource(R.drawable.btn8);
                    dayText7.setTextColor(Color.parseColor("#ffffff"));

                    updateWeekendState();
                } else {
                    weekendSelected = 0;
                    weekendIcon.setBackgroundResource(R.drawable.check_off);

                    sundaySelected = 0;
                    dayText7.setBackgroundResource(0);
                    dayText7.setTextColor(Color.parseColor("#777777"));
                }
            }
        });
    }

    /**
     * Builds one GroupInfo per conflicting schedule, then inflates one row for each. A row shows
     * the group name, the time range, the day text and up to seven app icons, all inside a scroll
     * area whose height depends on the number of rows.
     */
    public void showOverlapDialog(ArrayList<FavoriteItem> scheduleList) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.sch_check_alert_view, (ViewGroup) findViewById(R.id.popup_root));

        LinearLayout mainLayout = (LinearLayout) layout.findViewById(R.id.ll_item);
        ScrollView scrollBody = (ScrollView) layout.findViewById(R.id.sv_body);

        // Below Lollipop the builder gets theme 0, which uses its default dialog theme; later
        // versions use R.style.AppDialog.
        int dialogStyle = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialogStyle = 0;
        } else {
            dialogStyle = R.style.AppDialog;
        }

        // The height is 130dp per row: three conflicts give 390dp, and eight conflicts are capped
        // below at 650dp.
        int scrollHeight = scheduleList.size() * ((int) CommonUtil.dpToPx(130, this));

        // Show at most five items before the list scrolls
        if (scheduleList.size() > 5)
            scrollHeight = 5 * ((int) CommonUtil.dpToPx(130, this));

        scrollBody.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scrollHeight));

        // Cleared first so rows from an earlier dialog are not added again.
        overlapGroups.clear();

        for (int s = 0; s < scheduleList.size(); s++) {
            ArrayList<AppItem> appList = scheduleDao.getAppsByGroup(scheduleList.get(s).count);

            GroupInfo group = new GroupInfo();
            group.name = scheduleList.get(s).title;
            group.idx = scheduleList.get(s).count;
            group.startTime = scheduleList.get(s).action;
            group.endTime = scheduleList.get(s).iconUrl;

            // Marks each schedule that belongs to the group currently selected on this screen.
            if (selectedGroupIdx == scheduleList.get(s).count) {
                group.isSelected = true;
            } else {
                group.isSelected = false;
            }
            group.days = scheduleList.get(s).packageName;
            group.apps.addAll(appList);

            overlapGroups.add(group);
        }

        for (int g = 0; g < overlapGroups.size(); g++) {
            View dialogView = inflater.inflate(R.layout.schedule_app_check_item, null);

            TextView nameText = (TextView) dialogView.findViewById(R.id.tv_name);
            ImageView appImage1 = (ImageView) dialogView.findViewById(R.id.iv_app1);
            ImageView appImage2 = (ImageView) dialogView.findViewById(R.id.iv_app2);
            ImageView appImage3 = (ImageView) dialogView.findViewById(R.id.iv_app3);
            ImageView appImage4 = (ImageView) dialogView.findViewById(R.id.iv_app4);
            ImageView appImage5 = (ImageView) dialogView.findViewById(R.id.iv_app5);
            ImageView appImage6 = (ImageView) dialogView.findViewById(R.id.iv_app6);
            ImageView appImage7 = (ImageView) dialogView.findViewById(R.id.iv_app7);

            TextView timeText = (TextView) dialogView.findViewById(R.id.tv_selected);
            TextView daysText = (TextView) dialogView.findViewById(R.id.tv_day);

            // The name shown is read again from the DAO by group index, not taken from the title
            // stored with the schedule.
            String name = scheduleDao.getGroupName(overlapGroups.get(g).idx);

            // A stored name equal to a single apostrophe is shown as the group_name_empty string
            // instead.
            if (CommonUtil.nullToEmpty(name).equals("'")) {
                name = getString(R.string.group_name_empty);
            }

            nameText.setText(name);
            // For example, "<act_time> : 09:00 ~ 10:30", using the stored start and end strings as
            // they are.
            timeText.setText(getString(R.string.act_time) + " : " + overlapGroups.get(g).startTime + " ~ " + overlapGroups.get(g).endTime);

            timeText.setTextColor(Color.parseColor("#000000"));

            // CommonUtil.getDaysText turns the stored comma-separated day numbers into display
            // text.
            daysText.setText(getString(R.string.week) + " : " + CommonUtil.getDaysText(ScheduleActivity.this, overlapGroups.get(g).days));
            daysText.setTextColor(Color.parseColor("#000000"));

            // Same seven-slot rule as showSelectedGroup: apps after the seventh are not shown.
            int iconIdx = 0;
            for (int j = 0; j < overlapGroups.get(g).apps.size(); j++) {
                if (iconIdx == 0) {
                    appImage1.setImageBitmap(BitmapUtil.toBitmap(overlapGroups.get(g).apps.get(j).icon));
                } else if (iconIdx == 1) {
                    appImage2.setImageBitmap(BitmapUtil.toBitmap(overlapGroups.get(g).apps.get(j).icon));
                } else if (iconIdx == 2) {
                    appImage3.setImageBitmap(BitmapUtil.toBitmap(overlapGroups.get(g).apps.get(j).icon));
                } else if (iconIdx == 3) {
                    appImage4.setImageBitmap(BitmapUtil.toBitmap(overlapGroups.get(g).apps.get(j).icon));
                } else if (iconIdx == 4) {
                    appImage5.setImageBitmap(BitmapUtil.toBitmap(overlapGroups.get(g).apps.get(j).icon));
                } else if (iconIdx == 5) {
                    appImage6.setImageBitmap(BitmapUtil.toBitmap(overlapGroups.get(g).apps.get(j).icon));
                } else if (iconIdx == 6) {
                    appImage7.setImageBitmap(BitmapUtil.toBitmap(overlapGroups.get(g).apps.get(j).icon));
                }
                iconIdx++;
            }

            // Rows are added to ll_item inside the fixed-height scroll area, in the order
            // getSchedulesByIds returned them.
            mainLayout.addView(dialogView);
        }

        // OK and cancel only close the dialog. The activity stays open, so the user can change
        // days or times and save again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogStyle);
        builder.setTitle(getString(R.string.sch_overlap_msg));
        builder.setView(layout);
        builder.setNegativeButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The soft input mode is set after show(), on the window of the dialog created by
        // create().
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
