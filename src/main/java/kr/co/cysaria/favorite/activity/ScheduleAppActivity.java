/*
 * Lets the user pick one of the stored groups and returns it to the caller. loadGroups reads every
 * group from FavoriteDao, attaches each group's apps, marks the group whose idx matches "groupIdx"
 * in the "groupInfo" preferences, and refreshes ScheduleAppAdapter. Tapping a row sets RESULT_OK
 * with the group's idx and name and closes the screen without animation. Tapping the root layout
 * or pressing back closes it without setting a result.
 */
package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.cysaria.favorite.FavoriteApplication;
import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.adapter.ScheduleAppAdapter;
import kr.co.cysaria.favorite.c.AppItem;
import kr.co.cysaria.favorite.c.GroupInfo;
import kr.co.cysaria.favorite.util.FavoriteDao;

public class ScheduleAppActivity extends Activity {
	private FavoriteApplication app;
	private ListView listView;
	private LinearLayout rootLayout;
	
	private ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
	/**
	 * Holds the same list object as groups, so refilling that list in place and calling
	 * notifyDataSetChanged updates the rows.
	 */
	private ScheduleAppAdapter groupAdapter;
	
	/**
	 * Read from preferences with a default of 0; used only to flag the matching group as selected.
	 */
	private int selectedGroupIdx = 0;
	
	private FavoriteDao dbHelper;
	
	private void setBackListener() {
		rootLayout.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v)
	        {
	        	finish();
            	overridePendingTransition(0, 0);
	        }
	    });
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_schedule_app);
        
    	app = (FavoriteApplication) getApplication();
    	// Adds this instance to the application-wide startedActivities list.
    	app.startedActivities.add(this);
    	
    	listView = (ListView) findViewById(R.id.lv_info);
    	rootLayout = (LinearLayout) findViewById(R.id.ll_root);
    	
    	// The handler is passed in so the adapter can post messages back to this activity.
    	groupAdapter = new ScheduleAppAdapter(ScheduleAppActivity.this, groups, handler);
    	listView.setAdapter(groupAdapter);
    	listView.setOnItemClickListener(itemClickListener);
    	
    	// The DAO has to exist before loadGroups, which queries it straight away.
    	dbHelper = new FavoriteDao(ScheduleAppActivity.this);
    	
    	loadGroups();
    	
    	setBackListener();
    }
	
	// 뒤로 키는 애니메이션 없이 화면을 닫고, 메뉴 키는 무시한다.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes the screen without calling setResult, so the caller gets the default
        // RESULT_CANCELED.
        switch(keyCode)
        {
        	case KeyEvent.KEYCODE_BACK:
        	{
        		finish();
            	overridePendingTransition(0, 0);
        		return true;
        	}
        	case KeyEvent.KEYCODE_MENU:
        	{
        		return true;
        	}
        }

        return super.onKeyDown(keyCode, event);
    }
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			
			Intent intent = new Intent();
			// The clicked position is used directly as an index into groups, the list the adapter
			// shows.
			intent.putExtra("selectGroupIdx", groups.get(position).idx);
			intent.putExtra("selectGroupName", groups.get(position).name);
			setResult(Activity.RESULT_OK, intent);  
			finish();
			overridePendingTransition(0, 0);
			
		}
	};
	
	private void loadGroups() {
		SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
		selectedGroupIdx = sharedPref.getInt("groupIdx", 0);
		
		// Cleared first so that a reload does not append duplicate rows.
		groups.clear();
		ArrayList<AppItem> apps = new ArrayList<AppItem>();
		ArrayList<GroupInfo> storedGroups = dbHelper.getGroups();
		
		for (int i = 0; i < storedGroups.size(); i++) {
			// One DAO query per group, so the number of queries grows with the number of groups.
			apps = dbHelper.getAppsByGroup(storedGroups.get(i).idx);
			GroupInfo info = new GroupInfo();
			info.name = storedGroups.get(i).name;
			info.idx = storedGroups.get(i).idx;
			// Example: if "groupIdx" holds 3, only the group with idx 3 is flagged; if no group
			// has that idx, no row is marked.
			if (selectedGroupIdx == storedGroups.get(i).idx) {
				info.isSelected = true;
			} else {
				info.isSelected = false;
			}	
			info.apps.addAll(apps);
			this.groups.add(info);
		}
		
		this.groupAdapter.notifyDataSetChanged();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 0 is matched, and it does nothing; every other code is ignored
			// too.
			switch (msg.what) {
			case 0:
				
				break;
			}
		}
	};
}
