/*
 * Creates four tables on first open: shortcut groups, their apps linked by groupIdx, schedules
 * linked to a group, and alarms linked to a schedule by schIdx.
 */
package kr.co.cysaria.favorite.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. Columns follow the positional INSERTs of FavoriteDao.
 */
public class FavoriteDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "favorite.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which does nothing, so installed
	 * databases keep the tables they already have.
	 */
	private static final int DB_VERSION = 1;

	public FavoriteDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE NOTI_GROUP_INFO_T (idx INTEGER PRIMARY KEY AUTOINCREMENT, groupName TEXT)");
		db.execSQL("CREATE TABLE NOTI_APP_INFO_T (idx INTEGER PRIMARY KEY AUTOINCREMENT, appName TEXT, appPackage TEXT, appIconPath TEXT, "
				+ "orderNum INTEGER, groupIdx INTEGER, subData1 TEXT, subData2 TEXT, subData3 TEXT, subData4 TEXT, subData5 TEXT)");
		// useYn holds Y (on), N (off) or R (one-time); CommonUtil.disableOneTimeAlarm turns R into
		// N once the schedule's alarm has gone off.
		db.execSQL("CREATE TABLE SCH_GROUP_INFO_T (idx INTEGER PRIMARY KEY AUTOINCREMENT, groupIdx INTEGER, groupName TEXT, checkDay TEXT, "
				+ "startTime TEXT, endTime TEXT, useYn TEXT)");
		// alarmCode is the schedule idx for a START alarm and idx + 5000000 for an END alarm, so
		// each schedule's two alarms get distinct request codes.
		db.execSQL("CREATE TABLE ALARM_INFO_T (idx INTEGER PRIMARY KEY AUTOINCREMENT, schIdx INTEGER, hour INTEGER, minute INTEGER, "
				+ "msg TEXT, flag TEXT, oriHour INTEGER, oriMinute INTEGER, checkDay TEXT, alarmCode INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
