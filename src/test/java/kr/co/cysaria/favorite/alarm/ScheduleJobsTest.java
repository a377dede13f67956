/*
 * Robolectric tests for schedules. Each test adds schedules either through ScheduleActivity and
 * its group and time pickers or through JobHelper.addSchedule, then checks rows in FavoriteDao,
 * alarms in the shadow AlarmManager and the posted notification. setUp inserts the groups Home and
 * Work and stores Home as the group the notification shows. A schedule's START alarm carries the
 * schedule index as its "code" extra, and its END alarm carries that index plus JobHelper.END.
 * fire plays the system's part: it removes the matching alarm and hands its intent to
 * AlarmReceiver.onReceive. Clicks and broadcasts are followed by idle() before assertions run.
 */
package kr.co.cysaria.favorite.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static kr.co.cysaria.favorite.JobHelper.idle;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.cysaria.favorite.JobHelper;
import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.activity.PaymentActivity;
import kr.co.cysaria.favorite.activity.ScheduleActivity;
import kr.co.cysaria.favorite.activity.ScheduleAppActivity;
import kr.co.cysaria.favorite.activity.ScheduleListActivity;
import kr.co.cysaria.favorite.activity.SettingActivity;
import kr.co.cysaria.favorite.activity.TimePickerActivity;
import kr.co.cysaria.favorite.c.AlarmInfo;
import kr.co.cysaria.favorite.c.FavoriteItem;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.FavoriteDao;

/** Schedules: create, the START/END alarms, the schedule list, boot and update. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

	/**
	 * Offset that gives a schedule's END alarm a code distinct from its START alarm; schedule 3
	 * arms code 3 for START and 3 + END for END.
	 */
	private static final int END = JobHelper.END;

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Uses the application context, so it reads the same store the activities write to.
	 */
	private final FavoriteDao dao = new FavoriteDao(ctx);
	private final AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
	private int home;
	private int work;

	@Before
	public void setUp() {
		idle(); // the app's billing start: nothing bought yet
		dao.insertGroup("Home");
		// getLastGroupIdx is read straight after each insert, so home and work get their own
		// indices.
		home = dao.getLastGroupIdx();
		dao.insertGroup("Work");
		work = dao.getLastGroupIdx();
		// Home is the group the notification shows
		ctx.getSharedPreferences("groupInfo", 0).edit().putInt("groupIdx", home).putString("groupName", "Home").commit();
	}

	@After
	public void tearDown() {
		JobHelper.reset();
	}

	@Test
	public void createSchedule() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.ll_schedule).performClick();
		assertEquals(ctx.getString(R.string.setting_free_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(PaymentActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		JobHelper.buy();
		setting.findViewById(R.id.ll_schedule).performClick();
		Intent started = shadowOf(setting).getNextStartedActivity();
		// The intent started here is kept and reused to open a second schedule screen further
		// down.
		ScheduleActivity sch = Robolectric.buildActivity(ScheduleActivity.class, started).setup().get();
		assertEquals("Home", ((TextView) sch.findViewById(R.id.tv_name)).getText().toString());

		// the group picker tags the current group and returns the tapped one
		sch.findViewById(R.id.ll_group_select).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(sch).getNextStartedActivityForResult();
		ScheduleAppActivity picker = Robolectric.buildActivity(ScheduleAppActivity.class, pick.intent).setup().get();
		ListView list = picker.findViewById(R.id.lv_info);
		// Picker rows follow the groups: row 0 (Home, the current group) shows tv_selected, row 1
		// (Work) does not.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_selected).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_selected).getVisibility());
		list.performItemClick(null, 1, 1);
		// Hands the picker's result back to the schedule screen, as the system would after
		// finishing it.
		shadowOf(sch).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("Work", ((TextView) sch.findViewById(R.id.tv_name)).getText().toString());

		save(sch);
		assertEquals(ctx.getString(R.string.week_msg), ShadowToast.getTextOfLatestToast());
		sch.findViewById(R.id.rl_weekdays).performClick();
		save(sch);
		assertEquals(ctx.getString(R.string.start_time_msg), ShadowToast.getTextOfLatestToast());
		pickTime(sch, R.id.tv_s_time, 9, 0);
		save(sch);
		assertEquals(ctx.getString(R.string.end_time_msg), ShadowToast.getTextOfLatestToast());
		pickTime(sch, R.id.tv_e_time, 10, 0);
		save(sch);

		ArrayList<FavoriteItem> schedules = dao.getSchedules();
		assertEquals(1, schedules.size());
		FavoriteItem s = schedules.get(0);
		assertEquals(work, s.count);
		// The schedule reuses FavoriteItem fields: count holds the group index; packageName,
		// action, iconUrl and label hold the days, start time, end time and use flag.
		assertEquals("1,2,3,4,5|09:00|10:00|Y", s.packageName + "|" + s.action + "|" + s.iconUrl + "|" + s.label);
		ArrayList<AlarmInfo> alarms = dao.getAlarmsBySchedule(s.index);
		assertEquals(2, alarms.size());
		assertEquals(2, shadowOf(am).getScheduledAlarms().size());
		// START is armed under the schedule index with flag "START"; END is armed under index +
		// END; both carry schIdx.
		assertNext(9, 0, armedAt(s.index, "START", s.index));
		assertNext(10, 0, armedAt(s.index + END, "END", s.index));

		// Monday 09:30-11:00 clashes: nothing saved, the clash listed
		ScheduleActivity sch2 = Robolectric.buildActivity(ScheduleActivity.class, started).setup().get();
		sch2.findViewById(R.id.rl_day1).performClick();
		pickTime(sch2, R.id.tv_s_time, 9, 30);
		pickTime(sch2, R.id.tv_e_time, 11, 0);
		save(sch2);
		assertEquals(1, dao.getSchedules().size());
		AlertDialog overlap = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.sch_overlap_msg), shadowOf(overlap).getTitle());
		ViewGroup rows = shadowOf(overlap).getView().findViewById(R.id.ll_item);
		assertEquals(1, rows.getChildCount());
		// The overlap dialog lists one row per clashing schedule, named by its group.
		assertEquals("Work", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void startSwitchesTheGroupAndEndRestoresIt() {
		int idx = JobHelper.addSchedule(work, "1,2,3,4,5,6,7", "09:00", "10:00");

		fire(idx);
		SharedPreferences g = ctx.getSharedPreferences("groupInfo", 0);
		assertEquals(work, g.getInt("groupIdx", 0));
		assertEquals(home, g.getInt("oriGroupIdx", 0));
		assertEquals(idx, g.getInt("schIdx", 0));
		assertEquals(idx, g.getInt("alarmCode", 0));
		assertEquals("Work (09:00~10:00)", notificationGroup());
		assertEquals(1000, shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// fire removed this alarm first, so finding it again shows the receiver re-armed START for
		// the next day.
		assertNext(9, 0, armedAt(idx, "START", idx));

		fire(idx + END);
		assertEquals(home, g.getInt("groupIdx", 0));
		assertEquals(0, g.getInt("schIdx", 0));
		assertEquals("Home ", notificationGroup());
	}

	@Test
	public void endOfAnotherScheduleIsIgnored() {
		int a = JobHelper.addSchedule(work, "1,2,3,4,5,6,7", "09:00", "10:00");
		int b = JobHelper.addSchedule(work, "1,2,3,4,5,6,7", "11:00", "12:00");

		fire(a);
		fire(b + END);
		SharedPreferences g = ctx.getSharedPreferences("groupInfo", 0);
		assertEquals(work, g.getInt("groupIdx", 0));
		assertEquals(a, g.getInt("schIdx", 0));
		fire(a + END);
		assertEquals(home, g.getInt("groupIdx", 0));
	}

	@Test
	public void scheduleList() {
		int a = JobHelper.addSchedule(work, "1,2,3,4,5,6,7", "09:00", "10:00");
		int b = JobHelper.addSchedule(home, "6", "11:00", "12:00");
		fire(a);

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.ll_schedule_update).performClick();
		assertEquals(ctx.getString(R.string.setting_free_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		JobHelper.buy();
		setting.findViewById(R.id.ll_schedule_update).performClick();
		ScheduleListActivity listAct = Robolectric.buildActivity(ScheduleListActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		ListView list = listAct.findViewById(R.id.lv_info);
		// newest first
		assertEquals("Home|Sat|11:00 AM ~ 12:00 PM| On", row(list, 0));
		assertEquals("Work|Mon,Tue,Wed,Thu,Fri,Sat,Sun|9:00 AM ~ 10:00 AM| Running", row(list, 1));

		// switching the applied schedule off cancels its alarms and brings Home back
		clickInRow(list, 1, R.id.rl_switch);
		assertEquals("N", dao.getScheduleUseYn(a));
		// The flag argument is only checked when an alarm is found, so null is passed where none
		// is expected.
		assertEquals(-1L, armedAt(a, null, a));
		assertEquals(-1L, armedAt(a + END, null, a));
		assertEquals(home, ctx.getSharedPreferences("groupInfo", 0).getInt("groupIdx", 0));
		assertEquals("Home ", notificationGroup());
		// Field 3 of the joined row is the state text.
		assertEquals(" Off", row(list, 1).split("\\|")[3]);
		clickInRow(list, 1, R.id.rl_switch);
		assertEquals("Y", dao.getScheduleUseYn(a));
		assertNext(9, 0, armedAt(a, "START", a));
		assertNext(10, 0, armedAt(a + END, "END", a));

		// tick b and delete it with its alarms
		clickInRow(list, 0, R.id.rl_del);
		listAct.findViewById(R.id.rl_del).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, dao.getSchedules().size());
		assertEquals(0, dao.getAlarmsBySchedule(b).size());
		assertEquals(-1L, armedAt(b, null, b));
		assertEquals(-1L, armedAt(b + END, null, b));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void bootRestoresNotificationAndAlarms_updateRestoresNotification() {
		int idx = JobHelper.addSchedule(work, "1", "09:00", "10:00");
		// Both alarms are cancelled first, so any alarm found after the boot broadcast was armed
		// by the boot handling.
		CommonUtil.cancelAlarm(ctx, idx);
		CommonUtil.cancelAlarm(ctx, idx + END);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		// appNoti is stored as true before each broadcast, and the test then expects the
		// notification reposted.
		ctx.getSharedPreferences("settingInfo", 0).edit().putBoolean("appNoti", true).commit();
		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals("Home ", notificationGroup());
		assertNext(9, 0, armedAt(idx, "START", idx));
		assertNext(10, 0, armedAt(idx + END, "END", idx));

		// The notification is cleared so the check after the package-replaced broadcast shows it
		// posted again.
		nm.cancelAll();
		ctx.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		idle();
		assertEquals("Home ", notificationGroup());
	}

	// ---- helpers ----

	private static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	private static void save(ScheduleActivity sch) {
		sch.findViewById(R.id.ll_save).performClick();
		idle();
	}

	private static void pickTime(ScheduleActivity sch, int textId, int hour, int minute) {
		sch.findViewById(textId).performClick();
		ShadowActivity.IntentForResult req = shadowOf(sch).getNextStartedActivityForResult();
		TimePickerActivity picker = Robolectric.buildActivity(TimePickerActivity.class, req.intent).setup().get();
		TimePicker tp = picker.findViewById(R.id.time_picker);
		tp.setHour(hour);
		tp.setMinute(minute);
		picker.findViewById(R.id.tv_ok).performClick();
		shadowOf(sch).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Checks that an armed alarm's trigger is at hour:minute, within the next 24 hours. */
	private static void assertNext(int hour, int minute, long triggerAt) {
		long now = Calendar.getInstance().getTimeInMillis();
		// The trigger must fall within (now, now + one day]; at 10:30, for example, a 09:00 alarm
		// must be tomorrow's.
		assertTrue(triggerAt > now && triggerAt <= now + AlarmManager.INTERVAL_DAY);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(triggerAt);
		// Both sides are built without zero padding, so 9 and 0 compare as "9:0".
		assertEquals(hour + ":" + minute, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
	}

	/** Trigger time of the armed alarm with this code (checking its flag and schedule), -1 if none. */
	private long armedAt(int code, String flag, int schIdx) {
		// Finds the first armed alarm whose "code" extra matches and asserts its flag and schIdx
		// before returning its trigger time.
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (i.getIntExtra("code", 0) == code) {
				assertEquals(flag, i.getStringExtra("flag"));
				assertEquals(schIdx, i.getIntExtra("schIdx", 0));
				return a.getTriggerAtMs();
			}
		}
		return -1L;
	}

	/** The system takes the alarm off and delivers it to AlarmReceiver. */
	private void fire(int code) {
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (i.getIntExtra("code", 0) == code) {
				// Cancelling before onReceive mirrors a one-shot alarm leaving the queue, so any
				// alarm found later under this code was armed by the receiver.
				am.cancel(a.operation);
				new AlarmReceiver().onReceive(ctx, i);
				return;
			}
		}
		// Fails the test when no armed alarm carries this code.
		throw new AssertionError("no alarm " + code);
	}

	/** The group row of the posted notification. */
	private String notificationGroup() {
		// Applies the notification's RemoteViews to a fresh layout and reads the group name from
		// tv_name.
		Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(30057);
		View v = n.contentView.apply(ctx, new FrameLayout(ctx));
		return ((TextView) v.findViewById(R.id.tv_name)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.tv_name) + "|" + text(row, R.id.tv_days) + "|" + text(row, R.id.tv_time) + "|" + text(row, R.id.tv_state);
	}

	private static void clickInRow(ListView list, int position, int id) {
		// Clicks a freshly built view for the row, then idles so the click's effects are in place.
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
		idle();
	}
}
