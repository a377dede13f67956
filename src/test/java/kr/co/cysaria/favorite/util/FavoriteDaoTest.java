package kr.co.cysaria.favorite.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kr.co.cysaria.favorite.c.AlarmInfo;
import kr.co.cysaria.favorite.c.AppItem;
import kr.co.cysaria.favorite.c.FavoriteItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoriteDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final FavoriteDao dao = new FavoriteDao(context);

	private static AppItem app(int groupIdx, int order, String pkg, String label, String value, String customLabel) {
		AppItem a = new AppItem();
		a.groupIdx = groupIdx;
		a.order = order;
		a.packageName = pkg;
		a.label = label;
		a.value = value;
		a.customLabel = customLabel;
		a.sortKey = "" + order;
		a.icon = "/icons/" + pkg + ".png";
		return a;
	}

	@Test
	public void groupAndShortcutsAreStoredReadBackAndDeleted() {
		assertEquals(1, dao.insertGroup("empty"));
		int group = dao.getLastGroupIdx();
		assertEquals(1, dao.updateGroupName("Work", group));
		assertEquals("Work", dao.getGroupName(group));
		assertEquals("Work", dao.getGroups().get(0).name);

		// Saved out of slot order: the read comes back by order.
		assertEquals(1, dao.insertApps(new ArrayList<AppItem>(Arrays.asList(
				app(group, 3, "favorite_group_folder", "Folder", "7", null),
				app(group, 1, "com.example.mail", "Mail", null, null),
				app(group, 2, "favorite_custom_call", "Call", "0101234", "Mom")))));

		ArrayList<AppItem> apps = dao.getAppsByGroup(group);
		assertEquals(3, apps.size());
		assertEquals("com.example.mail", apps.get(0).packageName);
		assertEquals("favorite_group_folder", apps.get(2).packageName);
		assertEquals("7", apps.get(2).value);
		AppItem call = dao.getApp(apps.get(1).idx);
		assertEquals("favorite_custom_call", call.packageName);
		assertEquals("Call", call.label);
		assertEquals("0101234", call.value);
		assertEquals("Mom", call.customLabel);
		assertEquals("2", call.sortKey);
		assertEquals("/icons/favorite_custom_call.png", call.icon);
		assertEquals(group, call.groupIdx);

		assertEquals(1, dao.deleteAppsByGroup(group));
		assertEquals(1, dao.deleteGroup(group));
		assertTrue(dao.getAppsByGroup(group).isEmpty());
		assertNull(dao.getApp(call.idx));
		assertEquals(0, dao.countGroups());
	}

	@Test
	public void schedulesAndAlarms() {
		FavoriteItem s = new FavoriteItem();
		s.count = 4;
		s.title = "Work";
		s.packageName = "1,3,5";
		s.action = "09:00";
		s.iconUrl = "18:00";
		s.label = "Y";
		assertEquals(1, dao.insertSchedule(s));
		int first = dao.getLastScheduleIdx();
		s.label = "N";
		dao.insertSchedule(s);
		int second = dao.getLastScheduleIdx();

		assertEquals(second, dao.getSchedules().get(0).index);
		FavoriteItem read = dao.getSchedule(first);
		assertEquals(4, read.count);
		assertEquals("Work", read.title);
		assertEquals("1,3,5", read.packageName);
		assertEquals("09:00", read.action);
		assertEquals("18:00", read.iconUrl);
		assertEquals("Y", read.label);
		ArrayList<FavoriteItem> byIds = dao.getSchedulesByIds(first + "," + second);
		assertEquals(2, byIds.size());
		assertNull(byIds.get(0).title);
		assertEquals("Y", byIds.get(0).label);

		assertEquals(1, dao.updateScheduleUseYn(second, "Y"));
		assertEquals(2, dao.countActiveSchedules());
		assertEquals(1, dao.resetScheduleUseYn());
		assertEquals(0, dao.countActiveSchedules());
		assertEquals("N", dao.getScheduleUseYn(first));

		assertEquals(1, dao.insertAlarm(first, 9, 5, "start", "S", 9, 0, "1,3,5", 1001));
		dao.insertAlarm(first, 18, 0, "end", "E", 18, 0, "1,3,5", 1002);
		AlarmInfo alarm = dao.getAlarm(dao.getLastAlarmIdx());
		assertEquals(first, alarm.schIdx);
		assertEquals(18, alarm.hour);
		assertEquals(0, alarm.minute);
		assertEquals("end", alarm.msg);
		assertEquals("E", alarm.flag);
		assertEquals("1,3,5", alarm.checkDay);
		assertEquals(1002, alarm.alarmCode);
		assertEquals(2, dao.getAlarmsBySchedule(first).size());
		assertEquals(1, dao.deleteAlarmsBySchedule(first));
		assertTrue(dao.getAlarmsBySchedule(first).isEmpty());
	}

	@Test
	public void failingInsertRollsBackTheWholeBatch() {
		// A trigger makes the second row of the batch fail.
		FavoriteDbHelper helper = new FavoriteDbHelper(context);
		helper.getWritableDatabase().execSQL("CREATE TRIGGER no_bad BEFORE INSERT ON NOTI_APP_INFO_T "
				+ "WHEN NEW.appPackage = 'bad' BEGIN SELECT RAISE(ABORT, 'bad'); END");
		helper.close();

		assertEquals(-1, dao.insertApps(new ArrayList<AppItem>(Arrays.asList(
				app(1, 1, "com.example.mail", "Mail", null, null),
				app(1, 2, "bad", "Bad", null, null)))));
		assertTrue(dao.getAppsByGroup(1).isEmpty());
	}
}
