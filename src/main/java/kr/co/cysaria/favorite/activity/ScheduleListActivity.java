/*
 * Shows the stored schedules as a checkable list where the user can switch each one on or off or
 * delete the checked ones. loadSchedules rebuilds the shared items list from FavoriteDao on every
 * resume and after a delete. The adapter reports row events back through handler, which changes
 * items in place and redraws. The groupInfo preferences are shared state: schIdx marks the
 * schedule currently applied, and when that schedule is switched off or deleted, resetDefaultGroup
 * restores the saved original group and refreshes the group notification.
 */
package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.cysaria.favorite.FavoriteApplication;
import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.adapter.ScheduleListAdapter;
import kr.co.cysaria.favorite.c.AlarmInfo;
import kr.co.cysaria.favorite.c.AppItem;
import kr.co.cysaria.favorite.c.FavoriteItem;
import kr.co.cysaria.favorite.c.GroupInfo;
import kr.co.cysaria.favorite.util.AdConfig;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.FavoriteDao;
import kr.co.cysaria.favorite.util.FavoriteNotificationHelper;

public class ScheduleListActivity extends Activity {
	private FavoriteApplication app;
	private FavoriteDao dbManager;
	private ScheduleListAdapter adapter;
	/**
	 * The adapter gets this same list by reference, so it is cleared and refilled in place rather
	 * than replaced; a new list object would leave the adapter drawing the old rows.
	 */
	private ArrayList<GroupInfo> items = new ArrayList<GroupInfo>();
	private ListView listView;
	private RelativeLayout backButton;
	private RelativeLayout deleteButton;
	private RemoteViews remoteViews;
	private Notification notification;
	private NotificationManager notificationManager;
	/**
	 * Filled from groupInfo by resetDefaultGroup just before showNotification reads them, so they
	 * hold meaningful values only after that call.
	 */
	private int displayWidth = 0;
	private int oriGroupIdx = 0;
	private String oriGroupName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_list);
		
		app = (FavoriteApplication) getApplication();
		app.startedActivities.add(this);
		
		listView = (ListView) findViewById(R.id.lv_info);
        backButton = (RelativeLayout) findViewById(R.id.rl_back);
        deleteButton = (RelativeLayout) findViewById(R.id.rl_del);
        
        // The handler is handed over so rows can post events back; handleMessage reads msg.what as
        // the event and msg.arg1 as the row position.
        adapter = new ScheduleListAdapter(this, items, handler);
        
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        
        dbManager = new FavoriteDao(this);
        
        bindClickListeners();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    // Ad settings are read from preferences only while adType is still 0. A stored value of 0
	    // leaves it 0, so the read repeats on the next resume.
	    if(AdConfig.getInstance().adType == 0) {
	    	SharedPreferences adCountInfo = getSharedPreferences("adCountInfo", Context.MODE_PRIVATE);
			
			AdConfig.getInstance().adType = adCountInfo.getInt("ad", 0);
			AdConfig.getInstance().fullAdCount = adCountInfo.getInt("fullAdCount", 0);
			AdConfig.getInstance().fullAppAdCount = adCountInfo.getInt("fullAppAdCount", 0);
	    }
	    
	    // Rebuilding on every resume picks up schedules added or changed since the list was last
	    // shown.
	    loadSchedules();
	}
	
	private void bindClickListeners() {
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counting first lets the nothing-checked case end in a toast without opening the
				// confirm dialog.
				int checkedCnt = 0;
				for(int i = 0; i < items.size(); i++) {
					if(items.get(i).checked) {
						checkedCnt++;
					}
				}
				
				if(checkedCnt == 0) {
					CommonUtil.showToast(getApplicationContext(), getString(R.string.sch_del_check_msg), Toast.LENGTH_SHORT);
				}
				else {
					AlertDialog.Builder alert = new AlertDialog.Builder(ScheduleListActivity.this);
				    alert.setMessage(getString(R.string.sch_del_msg));
				    alert.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int which) {
							SharedPreferences groupInfo = getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
							String message = "";
							
							// Both values are read once, before any row is deleted. oriGroupIdx >
							// 0 means a schedule has replaced the user's group and the original is
							// saved; only then does deleting the applied schedule (schIdx) need
							// that group put back.
							int savedOriGroupIdx = groupInfo.getInt("oriGroupIdx", 0);
							int schIdx = groupInfo.getInt("schIdx", 0);
							
				    		for(int i = 0; i < items.size(); i++) {
				    			if(items.get(i).checked) {
		    						if(savedOriGroupIdx > 0 && schIdx == items.get(i).scheduleIdx) {
		    							message = getString(R.string.sch_del_setting_msg);
		    							// Restores the original group, clears schIdx and alarmCode
		    							// and refreshes the notification before the schedule's
		    							// rows are removed.
		    							resetDefaultGroup(message);
		    		        		}
				    				
				    				deleteSchedule(items.get(i).scheduleIdx);
				    			}
				    		}
				    		
				    		// New GroupInfo objects from the database replace the old ones, so the
				    		// checked flags of deleted rows go with them.
				    		loadSchedules();
				    		
				    		SharedPreferences currentGroupInfo = getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
							int currentSchIdx = currentGroupInfo.getInt("schIdx", 0);
							
				    		adapter.setSelectedScheduleIdx(currentSchIdx);
							adapter.notifyDataSetChanged();
				    	}
				    });
					
					alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {}
					});
					alert.show();
				}
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	};
	
	/**
	 * Built without a Looper argument, so it uses the looper of the thread that constructs the
	 * activity (the main thread), and its callbacks may touch items and views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 must be a valid index into items or get() throws.
			final int position = msg.arg1;
			int schIdx = 0;
			
			switch(msg.what) {
			// toggle the check mark of a row
			case 2009:
				if(items.get(position).checked) {
					items.get(position).checked = false;
				}
				else {
					items.get(position).checked = true;
				}
				
				// Each event re-reads schIdx so the highlight follows whichever schedule is
				// applied now.
				SharedPreferences prefs = getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
				schIdx = prefs.getInt("schIdx", 0);
				adapter.setSelectedScheduleIdx(schIdx);
				adapter.notifyDataSetChanged();
				break;
			// switch a schedule on or off
			case 2008:
				// label carries the schedule's use flag. After CommonUtil.nullToEmpty, anything
				// but "Y" counts as off. Example: "Y" becomes "N" and the alarms are cancelled;
				// "N" becomes "Y" and they are registered.
				String schUseChk = items.get(position).label;
				int schGroupIdx = items.get(position).scheduleIdx;
				String useYn = CommonUtil.nullToEmpty(schUseChk);
				
				if(useYn.equals("Y")) {
					useYn = "N";
					cancelAlarms(schGroupIdx);
				}
				else {
					useYn = "Y";
					registerAlarms(schGroupIdx);
				}
				
				// Both the database row and the in-memory label change, so the list shows the new
				// state without a reload.
				dbManager.updateScheduleUseYn(schGroupIdx, useYn);
				items.get(position).label = useYn;
				
				prefs = getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
				schIdx = prefs.getInt("schIdx", 0);
				adapter.setSelectedScheduleIdx(schIdx);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	/**
	 * Makes the saved original group the active groupIdx/groupName again and clears oriGroupIdx,
	 * oriGroupName, schIdx and alarmCode, so no schedule is marked as applied. The values copied
	 * into the fields are what showNotification then displays.
	 */
	private void resetDefaultGroup(String message) {
		SharedPreferences prefs = getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		oriGroupIdx = prefs.getInt("oriGroupIdx", 0);
		oriGroupName = prefs.getString("oriGroupName", "");
		displayWidth = prefs.getInt("displayWidth", 0);
		
		editor.putInt("groupIdx", oriGroupIdx);
		editor.putString("groupName", oriGroupName);
		editor.putInt("oriGroupIdx", 0);
		editor.putString("oriGroupName", "");
		editor.putInt("schIdx", 0);
		editor.putInt("alarmCode", 0);
		// commit() writes synchronously, so preferences read right after this call already see
		// schIdx 0.
		editor.commit();
		
		showNotification();
		
		CommonUtil.showToast(getApplicationContext(), message, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Maps each FavoriteItem onto a GroupInfo: count is the group index, index the schedule index,
	 * label the use flag, packageName the day codes, action the start time and iconUrl the end
	 * time.
	 */
	private void loadSchedules() {
		items.clear();
		
		ArrayList<FavoriteItem> schedules = dbManager.getSchedules();
		
		for(int i = 0; i < schedules.size(); i++) {
			ArrayList<AppItem> apps = dbManager.getAppsByGroup(schedules.get(i).count);
			
			GroupInfo group = new GroupInfo();
			group.name = schedules.get(i).title;
			group.groupIdx = schedules.get(i).count;
			group.scheduleIdx = schedules.get(i).index;
			group.label = schedules.get(i).label;
			
			String days = "";
			
			// A one-character code is a single day. Otherwise the codes are split on commas, each
			// is named and the names are rejoined with commas; e.g. "1,3" gives dayName("1") + ","
			// + dayName("3").
			if(schedules.get(i).packageName.length() == 1) {
				days = CommonUtil.dayName(this, schedules.get(i).packageName);
			}
			else {
				String[] day = schedules.get(i).packageName.split(",");
				days = "";
				
				for(int j = 0; j < day.length; j++) {
					if(!days.equals("")) {
						days += ",";
					}
					
					days += CommonUtil.dayName(this, day[j]);
				}
			}
			
			group.days = days;
			group.startTime = schedules.get(i).action;
			group.endTime = schedules.get(i).iconUrl;
			
			group.apps.addAll(apps);
			items.add(group);
		}
		
		SharedPreferences prefs = getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
		int schIdx = prefs.getInt("schIdx", 0);
		adapter.setSelectedScheduleIdx(schIdx);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * System alarms are cancelled before the rows are deleted, because their alarmCode values are
	 * read from those rows and could not be looked up afterwards.
	 */
	private void deleteSchedule(int idx) {
		ArrayList<AlarmInfo> alarms = dbManager.getAlarmsBySchedule(idx);
		
		for(int i = 0; i < alarms.size(); i++) {
			CommonUtil.cancelAlarm(this, alarms.get(i).alarmCode);
		}
		
		dbManager.deleteSchedule(idx);
		dbManager.deleteAlarmsBySchedule(idx);
	}
	
	private void showNotification() {
		FavoriteNotificationHelper.showGroupNotification(this, remoteViews, notification, notificationManager, dbManager, oriGroupIdx, oriGroupName, displayWidth);
	}
	
	/**
	 * Registers each alarm by its row idx, whereas cancelling goes by alarmCode.
	 */
	private void registerAlarms(int schGroupIdx) {
		ArrayList<AlarmInfo> alarms = dbManager.getAlarmsBySchedule(schGroupIdx);
		
		for(int i = 0; i < alarms.size(); i++) {
			CommonUtil.registerAlarm(this, dbManager, alarms.get(i).idx);
		}
	}
	
	private void cancelAlarms(int schGroupIdx) {
		ArrayList<AlarmInfo> alarms = dbManager.getAlarmsBySchedule(schGroupIdx);
		
		for(int i = 0; i < alarms.size(); i++) {
			CommonUtil.cancelAlarm(this, alarms.get(i).alarmCode);
		}
		
		SharedPreferences groupInfo = getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
		
		// Switching off the schedule that is currently applied also puts the original group back,
		// with its own toast message.
		if(groupInfo.getInt("schIdx", 0) == schGroupIdx) {
			String message = getString(R.string.set_default_group_msg);
			resetDefaultGroup(message);
		}
	}
}
