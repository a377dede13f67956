/*
 * Data access for an SQLite store of groups, the apps filed under each group, schedules and their
 * alarms, spread over the tables NOTI_GROUP_INFO_T, NOTI_APP_INFO_T, SCH_GROUP_INFO_T and
 * ALARM_INFO_T. Each method builds its own FavoriteDbHelper from the stored Context, opens a
 * readable or writable database, and runs one query or one transaction. On the normal path it
 * closes the database and helper before returning, so the Context is the only state shared between
 * calls. Write methods return 1 on success and -1 on a caught failure. Read methods catch
 * Exception and fall back to an empty or partial list, 0, an empty string or null. Schedule rows
 * travel in FavoriteItem and alarm rows in AlarmInfo, with the column-to-field mapping given at
 * the readers.
 */
package kr.co.cysaria.favorite.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import kr.co.cysaria.favorite.c.AlarmInfo;
import kr.co.cysaria.favorite.c.AppItem;
import kr.co.cysaria.favorite.c.FavoriteItem;
import kr.co.cysaria.favorite.c.GroupInfo;

public class FavoriteDao {

	/**
	 * Used only to construct a FavoriteDbHelper at the start of every call; it is kept for the
	 * object's lifetime.
	 */
	private Context context;

	public FavoriteDao(Context _context) {
		this.context = _context;
	}

	/**
	 * Inserts every AppItem inside one transaction, so either all rows are committed or, after an
	 * SQLException on any row, none are and -1 is returned. An empty list runs no statement and
	 * still returns 1. The VALUES list is positional: null, label, packageName, icon, order,
	 * groupIdx, value, customLabel, sortKey, subData4, subData5. The table's column order must
	 * therefore match this sequence.
	 */
	public int insertApps(ArrayList<AppItem> appItems) {

		int result = 0;
		FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
		// getWritableDatabase runs outside the try, so an exception while opening reaches the
		// caller instead of becoming -1.
		SQLiteDatabase oSqlWrite = oHelper.getWritableDatabase();;
		try {
			oSqlWrite.beginTransaction();

			for (int i = 0; i < appItems.size(); i++) {
				// order and groupIdx are ints concatenated into the SQL text, while the string
				// fields go through bind arguments. getApp and getAppsByGroup read value,
				// customLabel and sortKey back from the columns subData1 to subData3.
				oSqlWrite.execSQL("INSERT INTO NOTI_APP_INFO_T VALUES (null,?,?,?," + appItems.get(i).order + "," + appItems.get(i).groupIdx + ",?,?,?,?,?);",
						new Object[] { appItems.get(i).label, appItems.get(i).packageName, appItems.get(i).icon, appItems.get(i).value, appItems.get(i).customLabel, appItems.get(i).sortKey, appItems.get(i).subData4, appItems.get(i).subData5 });
			}
			oSqlWrite.setTransactionSuccessful();
			result = 1;
		} catch (SQLException e) {
			result = -1; 
		} finally {
			// isDbLockedByCurrentThread is true while this thread holds the transaction begun
			// above, so endTransaction runs only after beginTransaction succeeded. endTransaction
			// commits if setTransactionSuccessful was reached and rolls back otherwise. For
			// example, an SQLException on the third item leaves the first two uncommitted.
			if (oSqlWrite != null && oSqlWrite.isOpen() && oSqlWrite.isDbLockedByCurrentThread()) {
				oSqlWrite.endTransaction();
			}
		}

		// The database and helper are closed after the transaction has ended, on both the 1 and
		// the -1 path.
		if (oSqlWrite != null) {
			oSqlWrite.close();
		}
		oHelper.close();

		return result;
	}

	/**
	 * null goes into the first column and the title is bound, so quotes or other SQL characters in
	 * the title are stored as plain text.
	 */
	public int insertGroup(String title) {

		int result = 0;
		FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
		SQLiteDatabase oSqlWrite = oHelper.getWritableDatabase();
		try {
			oSqlWrite.beginTransaction();
			oSqlWrite.execSQL("INSERT INTO NOTI_GROUP_INFO_T VALUES (null,?);", new Object[] { title });
			oSqlWrite.setTransactionSuccessful();
			result = 1;
		} catch (SQLException e) {
			result = -1;
		} finally {
			if (oSqlWrite != null && oSqlWrite.isOpen() && oSqlWrite.isDbLockedByCurrentThread()) {
				oSqlWrite.endTransaction();
			}
		}

		if (oSqlWrite != null) {
			oSqlWrite.close();
		}
		oHelper.close();

		return result;
	}

	/**
	 * Removes only the NOTI_GROUP_INFO_T row. Apps and schedules with this groupIdx stay until
	 * deleteAppsByGroup and deleteSchedulesByGroup are called. A groupId that matches no row still
	 * returns 1.
	 */
	public int deleteGroup(int groupId) {

		int result = 0;

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlWrite = oHelper.getWritableDatabase();

			oSqlWrite.beginTransaction();

			oSqlWrite.execSQL("DELETE FROM NOTI_GROUP_INFO_T WHERE idx = " + groupId);
			oSqlWrite.setTransactionSuccessful();
			// endTransaction and the closes sit inside the try, so if execSQL throws they are
			// skipped and the method goes straight to -1.
			oSqlWrite.endTransaction();

			oSqlWrite.close();
			oHelper.close();

			result = 1;

		} catch (Exception e) {
			result = -1;
		}

		return result;
	}

	/**
	 * Lists groups in ascending idx order as idx and name pairs. An empty table gives an empty
	 * list, and an exception midway returns the rows read so far.
	 */
	public ArrayList<GroupInfo> getGroups() {

		ArrayList<GroupInfo> list = new ArrayList<GroupInfo>();

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT idx, groupName FROM NOTI_GROUP_INFO_T order by idx ASC", null);

			while (cursor.moveToNext()) {
				GroupInfo info = new GroupInfo();
				info.idx = cursor.getInt(0);
				info.name = cursor.getString(1);

				list.add(info);
			}

			oSqlRead.close();
			cursor.close();
			oHelper.close();

		} catch (Exception e) {

		}

		return list;
	}

	/**
	 * Returns the largest idx in NOTI_GROUP_INFO_T; for example, rows 3, 7 and 5 give 7. An empty
	 * table or a failure gives 0. LIMIT 1 means the loop sees at most one row.
	 */
	public int getLastGroupIdx() {
		
		int result = 0;
		
		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT idx FROM NOTI_GROUP_INFO_T ORDER BY idx desc LIMIT 1", null);
			
			while (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}

			oSqlRead.close();
			cursor.close();
			oHelper.close();

		} catch (Exception e) {

		}

		return result;
	}
	
	/**
	 * Reads all schedules, highest idx first, reusing FavoriteItem fields: index=idx,
	 * count=groupIdx, packageName=checkDay, action=startTime, iconUrl=endTime, title=groupName,
	 * label=useYn. getSchedulesByGroup and getSchedule use the same mapping.
	 */
	public ArrayList<FavoriteItem> getSchedules() {

		ArrayList<FavoriteItem> list = new ArrayList<FavoriteItem>();

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT idx, groupIdx, checkDay, startTime, endTime, groupName, useYn FROM SCH_GROUP_INFO_T ORDER BY idx DESC", null);

			while (cursor.moveToNext()) {
				FavoriteItem item = new FavoriteItem();
				item.index = cursor.getInt(0);
				item.count = cursor.getInt(1);
				item.packageName = cursor.getString(2);
				item.action = cursor.getString(3);
				item.iconUrl = cursor.getString(4);
				item.title = cursor.getString(5);
				item.label = cursor.getString(6);
				list.add(item);
			}
			oSqlRead.close();
			cursor.close();
			oHelper.close();
		} catch (Exception e) {
			Log.d("myLog", "-->" + e.getMessage());
		}

		return list;
	}

	/**
	 * Largest idx in SCH_GROUP_INFO_T, found the same way as in getLastGroupIdx; 0 for an empty
	 * table or a failure.
	 */
	public int getLastScheduleIdx() {
		
		int result = 0;
		
		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT idx FROM SCH_GROUP_INFO_T ORDER BY idx desc LIMIT 1", null);
			
			while (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}

			oSqlRead.close();
			cursor.close();
			oHelper.close();

		} catch (Exception e) {

		}

		return result;
	}
	
	/**
	 * Looks up one app by idx and returns null when no row matches or the query fails. value,
	 * customLabel and sortKey come from subData1, subData2 and subData3. orderNum is not selected,
	 * so the item's order field is not set here.
	 */
	public AppItem getApp(int idx) {

		AppItem item = null;

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT idx, appName, appPackage, appIconPath, groupIdx, subData1, subData2, subData3, subData4, subData5 FROM NOTI_APP_INFO_T WHERE idx = " + idx, null);

			while (cursor.moveToNext()) {
				item = new AppItem();
				item.idx = cursor.getInt(0);
				item.label = cursor.getString(1);
				item.packageName = cursor.getString(2);
				item.icon = cursor.getString(3);
				item.groupIdx = cursor.getInt(4);
				item.value = cursor.getString(5);
				item.customLabel = cursor.getString(6);
				item.sortKey = cursor.getString(7);
				item.subData4 = cursor.getString(8);
				item.subData5 = cursor.getString(9);
			}
			oSqlRead.close();
			cursor.close();
			oHelper.close();
		} catch (Exception e) {

		}

		return item;
	}

	/**
	 * Uses the same column mapping as getApp for every app in the group, sorted by orderNum
	 * ascending. An unknown group gives an empty list.
	 */
	public ArrayList<AppItem> getAppsByGroup(int groupIdx) {

		ArrayList<AppItem> list = new ArrayList<AppItem>();

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT idx, appName, appPackage, appIconPath, groupIdx, subData1, subData2, subData3, subData4, subData5 FROM NOTI_APP_INFO_T WHERE groupIdx = " + groupIdx + " order by orderNum ASC", null);

			while (cursor.moveToNext()) {
				AppItem item = new AppItem();
				item.idx = cursor.getInt(0);
				item.label = cursor.getString(1);
				item.packageName = cursor.getString(2);
				item.icon = cursor.getString(3);
				item.groupIdx = cursor.getInt(4);
				item.value = cursor.getString(5);
				item.customLabel = cursor.getString(6);
				item.sortKey = cursor.getString(7);
				item.subData4 = cursor.getString(8);
				item.subData5 = cursor.getString(9);
				list.add(item);
			}
			oSqlRead.close();
			cursor.close();
			oHelper.close();
		} catch (Exception e) {
			Log.d("myLog", "-->" + e.getMessage());
		}

		return list;
	}

	/**
	 * Returns an empty string when no group has this idx or the query fails; a stored NULL name
	 * comes back as null from getString.
	 */
	public String getGroupName(int groupIdx) {

		String name = "";

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT groupName FROM NOTI_GROUP_INFO_T WHERE idx = " + groupIdx, null);

			while (cursor.moveToNext()) {
				name = cursor.getString(0);
			}

			oSqlRead.close();
			cursor.close();
			oHelper.close();

		} catch (Exception e) {

		}

		return name;
	}

	/**
	 * Returns the schedule's useYn text, which countActiveSchedules compares with 'Y' and
	 * resetScheduleUseYn sets to 'N'. Returns an empty string if the idx is absent.
	 */
	public String getScheduleUseYn(int idx) {

		String result = "";

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT useYn FROM SCH_GROUP_INFO_T WHERE idx = " + idx, null);

			while (cursor.moveToNext()) {
				result = cursor.getString(0);
			}

			oSqlRead.close();
			cursor.close();
			oHelper.close();

		} catch (Exception e) {
			Log.d("myLog", "-->" + e.getMessage());
		}

		return result;
	}

	/**
	 * Schedules of one group, mapped as in getSchedules; there is no ORDER BY, so the row order is
	 * whatever SQLite returns.
	 */
	public ArrayList<FavoriteItem> getSchedulesByGroup(int groupIdx) {

		ArrayList<FavoriteItem> list = new ArrayList<FavoriteItem>();

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT idx, groupIdx, checkDay, startTime, endTime, groupName, useYn FROM SCH_GROUP_INFO_T WHERE groupIdx = " + groupIdx, null);

			while (cursor.moveToNext()) {
				FavoriteItem item = new FavoriteItem();
				item.index = cursor.getInt(0);
				item.count = cursor.getInt(1);
				item.packageName = cursor.getString(2);
				item.action = cursor.getString(3);
				item.iconUrl = cursor.getString(4);
				item.title = cursor.getString(5);
				item.label = cursor.getString(6);
				list.add(item);
			}
			oSqlRead.close();
			cursor.close();
			oHelper.close();
		} catch (Exception e) {
			Log.d("myLog", "-->" + e.getMessage());
		}

		return list;
	}

	/**
	 * A single schedule by idx, using the getSchedules mapping; null when absent or on failure.
	 */
	public FavoriteItem getSchedule(int idx) {

		FavoriteItem item = null;

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT idx, groupIdx, checkDay, startTime, endTime, groupName, useYn FROM SCH_GROUP_INFO_T WHERE idx = " + idx, null);

			while (cursor.moveToNext()) {
				item = new FavoriteItem();
				item.index = cursor.getInt(0);
				item.count = cursor.getInt(1);
				item.packageName = cursor.getString(2);
				item.action = cursor.getString(3);
				item.iconUrl = cursor.getString(4);
				item.title = cursor.getString(5);
				item.label = cursor.getString(6);
			}
			oSqlRead.close();
			cursor.close();
			oHelper.close();
		} catch (Exception e) {
			Log.d("myLog", "-->" + e.getMessage());
		}

		return item;
	}

	/**
	 * COUNT(*) always yields exactly one row, so the loop runs once. The result is 0 only for an
	 * empty table or after a failure.
	 */
	public int countGroups() {

		int result = 0;

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT COUNT(*) FROM NOTI_GROUP_INFO_T ", null);

			while (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}

			oSqlRead.close();
			cursor.close();
			oHelper.close();

		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * Deletes only the schedule row; its alarms in ALARM_INFO_T remain until
	 * deleteAlarmsBySchedule runs. Returns 1 even when no row matched.
	 */
	public int deleteSchedule(int idx) {

		int result = 0;

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlWrite = oHelper.getWritableDatabase();

			oSqlWrite.beginTransaction();

			oSqlWrite.execSQL("DELETE FROM SCH_GROUP_INFO_T WHERE idx = " + idx);
			oSqlWrite.setTransactionSuccessful();
			oSqlWrite.endTransaction();

			oSqlWrite.close();
			oHelper.close();

			result = 1;

		} catch (Exception e) {
			result = -1;
		}

		return result;
	}

	/**
	 * Alarms whose schIdx equals the given schedule idx, in no set order; an unknown schedule
	 * gives an empty list.
	 */
	public ArrayList<AlarmInfo> getAlarmsBySchedule(int scheduleIdx) {

		ArrayList<AlarmInfo> list = new ArrayList<AlarmInfo>();

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT idx, schIdx, hour, minute, flag, msg, oriHour,  oriMinute, checkDay, alarmCode FROM ALARM_INFO_T  WHERE schIdx = " + scheduleIdx, null);

			while (cursor.moveToNext()) {
				AlarmInfo item = new AlarmInfo();
				item.idx = cursor.getInt(0);
				item.schIdx = cursor.getInt(1);
				item.hour = cursor.getInt(2);
				item.minute = cursor.getInt(3);
				item.flag = cursor.getString(4);
				item.msg = cursor.getString(5);
				// Columns 6 and 7, oriHour and oriMinute, are not kept.
				item.checkDay = cursor.getString(8);
				item.alarmCode = cursor.getInt(9);
				list.add(item);
			}
			oSqlRead.close();
			cursor.close();
			oHelper.close();
		} catch (Exception e) {
			Log.d("myLog", "-->" + e.getMessage());
		}

		return list;
	}

	/**
	 * Removes every schedule of the group in one statement; alarms tied to those schedules are not
	 * touched here.
	 */
	public int deleteSchedulesByGroup(int groupIdx) {

		int result = 0;

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlWrite = oHelper.getWritableDatabase();

			oSqlWrite.beginTransaction();

			oSqlWrite.execSQL("DELETE FROM SCH_GROUP_INFO_T WHERE groupIdx = " + groupIdx);
			oSqlWrite.setTransactionSuccessful();
			oSqlWrite.endTransaction();

			oSqlWrite.close();
			oHelper.close();

			result = 1;

		} catch (Exception e) {
			result = -1;
		}

		return result;
	}

	/**
	 * Catches any Exception, not only SQLException. An UPDATE that matches no schedules is not an
	 * error, so a group without schedules still returns 1.
	 */
	public int updateScheduleGroupName(String groupName, int groupIdx) {

		int result = 0;
		FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
		SQLiteDatabase oSqlWrite = oHelper.getWritableDatabase();

		try {
			oSqlWrite.beginTransaction();
			// Every schedule of the group gets the new name; this keeps the groupName copy in
			// SCH_GROUP_INFO_T in step with updateGroupName.
			oSqlWrite.execSQL("UPDATE SCH_GROUP_INFO_T SET groupName = ? WHERE groupIdx = " + groupIdx, new Object[] { groupName });
			oSqlWrite.setTransactionSuccessful();
			result = 1;

		} catch (Exception e) {
			result = -1;

		} finally {
			if (oSqlWrite != null && oSqlWrite.isOpen() && oSqlWrite.isDbLockedByCurrentThread()) {
				oSqlWrite.endTransaction();
			}
		}

		if (oSqlWrite != null) {
			oSqlWrite.close();
		}
		oHelper.close();

		return result;
	}

	/**
	 * One alarm by idx, with the same field mapping as getAlarmsBySchedule; null when no row
	 * matches or the query fails.
	 */
	public AlarmInfo getAlarm(int idx) {

		AlarmInfo item = null;

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT idx, schIdx, hour, minute, flag, msg, oriHour,  oriMinute, checkDay, alarmCode FROM ALARM_INFO_T WHERE idx = " + idx, null);

			while (cursor.moveToNext()) {
				item = new AlarmInfo();
				item.idx = cursor.getInt(0);
				item.schIdx = cursor.getInt(1);
				item.hour = cursor.getInt(2);
				item.minute = cursor.getInt(3);
				item.flag = cursor.getString(4);
				item.msg = cursor.getString(5);
				// Columns 6 and 7, oriHour and oriMinute, are not kept.
				item.checkDay = cursor.getString(8);
				item.alarmCode = cursor.getInt(9);
			}
			oSqlRead.close();
			cursor.close();
			oHelper.close();
		} catch (Exception e) {
			Log.d("myLog", "-->" + e.getMessage());
		}

		return item;
	}

	/**
	 * Counts schedules whose useYn is exactly 'Y'; any other value, NULL included, is not counted.
	 */
	public int countActiveSchedules() {

		int result = 0;

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT COUNT(*) FROM SCH_GROUP_INFO_T WHERE useYn = 'Y' ", null);

			while (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}

			oSqlRead.close();
			cursor.close();
			oHelper.close();

		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * Sets useYn to 'N' on every schedule row in one statement, after which countActiveSchedules
	 * returns 0 until updateScheduleUseYn marks some again.
	 */
	public int resetScheduleUseYn() {

		int result = 0;
		FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
		SQLiteDatabase oSqlWrite = oHelper.getWritableDatabase();

		try {
			oSqlWrite.beginTransaction();
			oSqlWrite.execSQL("UPDATE SCH_GROUP_INFO_T SET useYn = 'N' ");
			oSqlWrite.setTransactionSuccessful();
			result = 1;

		} catch (Exception e) {
			result = -1;

		} finally {
			if (oSqlWrite != null && oSqlWrite.isOpen() && oSqlWrite.isDbLockedByCurrentThread()) {
				oSqlWrite.endTransaction();
			}
		}

		if (oSqlWrite != null) {
			oSqlWrite.close();
		}
		oHelper.close();

		return result;
	}

	/**
	 * The new name is bound, so any characters are stored literally. Only NOTI_GROUP_INFO_T
	 * changes; the copy in SCH_GROUP_INFO_T needs a separate updateScheduleGroupName call.
	 */
	public int updateGroupName(String groupName, int idx) {

		int result = 0;
		FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
		SQLiteDatabase oSqlWrite = oHelper.getWritableDatabase();

		try {
			oSqlWrite.beginTransaction();
			oSqlWrite.execSQL("UPDATE NOTI_GROUP_INFO_T SET groupName = ? WHERE idx = " + idx, new Object[] { groupName });
			oSqlWrite.setTransactionSuccessful();
			result = 1;

		} catch (Exception e) {
			result = -1;

		} finally {
			if (oSqlWrite != null && oSqlWrite.isOpen() && oSqlWrite.isDbLockedByCurrentThread()) {
				oSqlWrite.endTransaction();
			}
		}

		if (oSqlWrite != null) {
			oSqlWrite.close();
		}
		oHelper.close();

		return result;
	}

	/**
	 * Removes all apps filed under the group. With deleteGroup and deleteSchedulesByGroup, this
	 * clears a group from the tables this class touches.
	 */
	public int deleteAppsByGroup(int groupIdx) {

		int result = 0;

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlWrite = oHelper.getWritableDatabase();

			oSqlWrite.beginTransaction();

			oSqlWrite.execSQL("DELETE FROM NOTI_APP_INFO_T WHERE groupIdx = " + groupIdx);
			oSqlWrite.setTransactionSuccessful();
			oSqlWrite.endTransaction();

			oSqlWrite.close();
			oHelper.close();

			result = 1;

		} catch (Exception e) {
			result = -1;
		}

		return result;
	}
	
	/**
	 * Largest idx in ALARM_INFO_T, found the same way as in getLastGroupIdx; 0 for an empty table
	 * or a failure.
	 */
	public int getLastAlarmIdx() {
		
		int result = 0;
		
		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT idx FROM ALARM_INFO_T ORDER BY idx desc LIMIT 1", null);
			
			while (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}

			oSqlRead.close();
			cursor.close();
			oHelper.close();

		} catch (Exception e) {

		}

		return result;
	}
	
	/**
	 * count is written into the SQL text, and the five strings are bound in the order title,
	 * packageName, action, iconUrl, label. The table's column order decides which column each
	 * lands in. Only SQLException is turned into -1.
	 */
	public int insertSchedule(FavoriteItem item) {

		int result = 0;
		FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
		SQLiteDatabase oSqlWrite = oHelper.getWritableDatabase();;
		try {
			oSqlWrite.beginTransaction();

			oSqlWrite.execSQL("INSERT INTO SCH_GROUP_INFO_T VALUES (null," + item.count + ",?,?,?,?,?);",
					new Object[] { item.title, item.packageName, item.action, item.iconUrl, item.label });

			oSqlWrite.setTransactionSuccessful();
			result = 1;
		} catch (SQLException e) {
			Log.d("myLog", "-->" + e.getMessage());
			result = -1; 
		} finally {
			if (oSqlWrite != null && oSqlWrite.isOpen() && oSqlWrite.isDbLockedByCurrentThread()) {
				oSqlWrite.endTransaction();
			}
		}

		if (oSqlWrite != null) {
			oSqlWrite.close();
		}
		oHelper.close();

		return result;
	}

	/**
	 * scheduleIdx is pasted into an IN list, so it must be comma-separated numbers such as
	 * "3,5,9"; the result holds the schedules with those idx values. groupName is not selected, so
	 * title stays unset and useYn is read from column 5 into label.
	 */
	public ArrayList<FavoriteItem> getSchedulesByIds(String scheduleIdx) {

		ArrayList<FavoriteItem> list = new ArrayList<FavoriteItem>();

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT idx, groupIdx, checkDay, startTime, endTime, useYn FROM SCH_GROUP_INFO_T WHERE idx in (" + scheduleIdx + ")", null);

			while (cursor.moveToNext()) {
				FavoriteItem item = new FavoriteItem();
				item.index = cursor.getInt(0);
				item.count = cursor.getInt(1);
				item.packageName = cursor.getString(2);
				item.action = cursor.getString(3);
				item.iconUrl = cursor.getString(4);
				item.label = cursor.getString(5);
				list.add(item);
			}
			oSqlRead.close();
			cursor.close();
			oHelper.close();
		} catch (Exception e) {
			Log.d("myLog", "-->" + e.getMessage());
		}

		return list;
	}

	/**
	 * Every alarm in the table, in no set order, mapped the same way as in getAlarmsBySchedule.
	 */
	public ArrayList<AlarmInfo> getAlarms() {

		ArrayList<AlarmInfo> list = new ArrayList<AlarmInfo>();

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlRead = oHelper.getReadableDatabase();

			Cursor cursor = oSqlRead.rawQuery("SELECT idx, schIdx, hour, minute, flag, msg, oriHour,  oriMinute, checkDay, alarmCode FROM ALARM_INFO_T ", null);

			while (cursor.moveToNext()) {
				AlarmInfo item = new AlarmInfo();
				item.idx = cursor.getInt(0);
				item.schIdx = cursor.getInt(1);
				item.hour = cursor.getInt(2);
				item.minute = cursor.getInt(3);
				item.flag = cursor.getString(4);
				item.msg = cursor.getString(5);
				// Columns 6 and 7, oriHour and oriMinute, are not kept.
				item.checkDay = cursor.getString(8);
				item.alarmCode = cursor.getInt(9);
				list.add(item);
			}
			oSqlRead.close();
			cursor.close();
			oHelper.close();
		} catch (Exception e) {
			Log.d("myLog", "-->" + e.getMessage());
		}

		return list;
	}

	/**
	 * The int arguments are concatenated into the SQL, while msg, flag and checkDay are bound. The
	 * positional VALUES order is null, scheduleIdx, hour, minute, msg, flag, oriHour, oriMinute,
	 * checkDay, alarmCode. oriHour and oriMinute are stored here even though the alarm readers do
	 * not keep them.
	 */
	public int insertAlarm(int scheduleIdx, int hour, int minute, String msg, String flag, int oriHour, int oriMinute, String checkDay, int alarmCode) {

		int result = 0;
		FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
		SQLiteDatabase oSqlWrite = oHelper.getWritableDatabase();;
		try {
			oSqlWrite.beginTransaction();

			oSqlWrite.execSQL("INSERT INTO ALARM_INFO_T VALUES (null," + scheduleIdx + "," + hour + "," + minute + ",?,?," + oriHour + "," + oriMinute + ",?," + alarmCode + ");",
					new Object[] { msg, flag, checkDay });

			oSqlWrite.setTransactionSuccessful();
			result = 1;
		} catch (SQLException e) {
			Log.d("myLog", "-->" + e.getMessage());
			result = -1; 
		} finally {
			if (oSqlWrite != null && oSqlWrite.isOpen() && oSqlWrite.isDbLockedByCurrentThread()) {
				oSqlWrite.endTransaction();
			}
		}

		if (oSqlWrite != null) {
			oSqlWrite.close();
		}
		oHelper.close();

		return result;
	}

	/**
	 * Deletes every alarm whose schIdx is the schedule's idx, and returns 1 when none matched too.
	 */
	public int deleteAlarmsBySchedule(int scheduleIdx) {

		int result = 0;

		try {

			FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
			SQLiteDatabase oSqlWrite = oHelper.getWritableDatabase();

			oSqlWrite.beginTransaction();

			oSqlWrite.execSQL("DELETE FROM ALARM_INFO_T WHERE schIdx = " + scheduleIdx);
			oSqlWrite.setTransactionSuccessful();
			oSqlWrite.endTransaction();

			oSqlWrite.close();
			oHelper.close();

			result = 1;

		} catch (Exception e) {
			result = -1;
		}

		return result;
	}

	/**
	 * useYn is bound, so any string is stored, but countActiveSchedules counts only rows set to
	 * 'Y'.
	 */
	public int updateScheduleUseYn(int idx, String useYn) {

		int result = 0;
		FavoriteDbHelper oHelper = new FavoriteDbHelper(context);
		SQLiteDatabase oSqlWrite = oHelper.getWritableDatabase();

		try {
			oSqlWrite.beginTransaction();
			oSqlWrite.execSQL("UPDATE SCH_GROUP_INFO_T SET useYn = ? WHERE idx = " + idx, new Object[] { useYn });
			oSqlWrite.setTransactionSuccessful();
			result = 1;

		} catch (Exception e) {
			result = -1;

		} finally {
			if (oSqlWrite != null && oSqlWrite.isOpen() && oSqlWrite.isDbLockedByCurrentThread()) {
				oSqlWrite.endTransaction();
			}
		}

		if (oSqlWrite != null) {
			oSqlWrite.close();
		}
		oHelper.close();

		return result;
	}

}
