/*
 * Lets the user pick one of three status-bar icon options, marks the chosen one with push_on and
 * saves its code (0, 10 or 20) under "icon" in the "statusIcon" preferences. Each pick then runs
 * loadGroupInfo. That method reads the saved group from the "groupInfo" preferences, falling back
 * to the DAO's last group through saveGroupInfo. It then either posts the group notification
 * through FavoriteNotificationHelper or cancels notification 30057. The DAO is created in onCreate
 * before the listeners are set up, since every click can reach it.
 */
package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.util.FavoriteNotificationHelper;
import kr.co.cysaria.favorite.util.FavoriteDao;

public class StatusBarIconActivity extends Activity {

    //UI object
    private RelativeLayout backLayout;
    private RelativeLayout statusLayout1;
    private RelativeLayout statusLayout2;
    private RelativeLayout statusLayout3;

    private ImageView statusIcon1;
    private ImageView statusIcon2;
    private ImageView statusIcon3;

    //Notification
    private RemoteViews remoteViews;
    private Notification notification;
    private NotificationManager notificationManager;

    //variable
    private FavoriteDao groupManager;

    /**
     * Passed unchanged to the helper with each notification.
     */
    private int iconType = 0;
    /**
     * groupIdx and groupName hold the group last read from preferences or the DAO; a groupIdx of 0
     * means there is no group.
     */
    private int groupIdx = 0;
    private String groupName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_icon);

        //UI Object
        backLayout = (RelativeLayout)findViewById(R.id.rl_back);
        statusLayout1 = (RelativeLayout)findViewById(R.id.rl_status_1);
        statusIcon1 = (ImageView)findViewById(R.id.iv_status_1);
        statusLayout2 = (RelativeLayout)findViewById(R.id.rl_status_2);
        statusIcon2 = (ImageView)findViewById(R.id.iv_status_2);
        statusLayout3 = (RelativeLayout)findViewById(R.id.rl_status_3);
        statusIcon3 = (ImageView)findViewById(R.id.iv_status_3);

        //variable
        try {
            // Codes 0, 10 and 20 light the first, second and third icon; for example, a stored 10
            // lights statusIcon2. Any other value, or a read that throws (such as a non-int under
            // "icon"), falls back to the first.
            SharedPreferences sharedPreferences = getSharedPreferences("statusIcon", Context.MODE_PRIVATE);
            int savedIcon = sharedPreferences.getInt("icon", 0);
            if(savedIcon == 0)
                statusIcon1.setImageResource(R.drawable.push_on);
            else if(savedIcon == 10)
                statusIcon2.setImageResource(R.drawable.push_on);
            else if(savedIcon == 20)
                statusIcon3.setImageResource(R.drawable.push_on);
            else
                statusIcon1.setImageResource(R.drawable.push_on);
        }
        catch (Exception e){
            statusIcon1.setImageResource(R.drawable.push_on);
        }


        groupManager = new FavoriteDao(this);


        setupListeners();
    }


    //저장된 그룹 정보로 알림을 표시하거나 취소함
    private void loadGroupInfo() {
        boolean isGroup = false;
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
        groupIdx = sharedPreferences.getInt("groupIdx", 0);
        groupName = sharedPreferences.getString("groupName", "");

        // A groupIdx of 0 means no group is saved yet, so saveGroupInfo takes the last group from
        // the DAO. Only a result above 0 shows the notification; otherwise notification id 30057
        // is cancelled.
        if(groupIdx == 0)
            saveGroupInfo();

        // Example: if preferences hold 0 and the DAO's last group is 5, saveGroupInfo stores 5,
        // and 5 > 0 shows the notification; if the DAO also gives 0, the notification is
        // cancelled.
        if(groupIdx > 0) {
            isGroup = true;
        }

        if(isGroup == true) {
            showNotification();
        }
        else{
            // The manager is fetched only in this branch and kept in the field that
            // showNotification also passes on.
            notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(30057);
        }
    }


    //저장된 그룹이 없으면 마지막 그룹 정보를 읽어와 preference에 저장함
    private void saveGroupInfo() {
        // The DAO result is saved even when it is 0, so the next loadGroupInfo asks the DAO again
        // instead of keeping an empty group.
        groupIdx = groupManager.getLastGroupIdx();
        groupName = groupManager.getGroupName(groupIdx);

        SharedPreferences share = getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("groupIdx", groupIdx);
        editor.putString("groupName", groupName);
        editor.commit();
    }


    //notification 표시
    private void showNotification() {
        // Hands the current group, the DAO and the activity's notification fields to the helper,
        // which does the actual notification work.
        FavoriteNotificationHelper.showGroupNotification(StatusBarIconActivity.this, remoteViews, notification, notificationManager, groupManager, groupIdx, groupName, iconType);
    }


    /**
     * Every option handler first sets all three icons to push_off and then lights its own, so
     * exactly one stays on. It saves that choice before refreshing the notification.
     */
    private void setupListeners(){
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving needs no save, because each pick is already committed when it is
                // clicked.
                finish();
            }
        });

        statusLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusIcon1.setImageResource(R.drawable.push_off);
                statusIcon2.setImageResource(R.drawable.push_off);
                statusIcon3.setImageResource(R.drawable.push_off);
                statusIcon1.setImageResource(R.drawable.push_on);

                //아이콘 정보 preference에 저장
                SharedPreferences share = getSharedPreferences("statusIcon", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = share.edit();
                editor.putInt("icon", 0);
                editor.commit();

                loadGroupInfo();
            }
        });

        statusLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusIcon1.setImageResource(R.drawable.push_off);
                statusIcon2.setImageResource(R.drawable.push_off);
                statusIcon3.setImageResource(R.drawable.push_off);
                statusIcon2.setImageResource(R.drawable.push_on);

                SharedPreferences share = getSharedPreferences("statusIcon", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = share.edit();
                editor.putInt("icon", 10);
                editor.commit();

                loadGroupInfo();
            }
        });

        statusLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusIcon1.setImageResource(R.drawable.push_off);
                statusIcon2.setImageResource(R.drawable.push_off);
                statusIcon3.setImageResource(R.drawable.push_off);
                statusIcon3.setImageResource(R.drawable.push_on);

                SharedPreferences share = getSharedPreferences("statusIcon", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = share.edit();
                editor.putInt("icon", 20);
                editor.commit();

                loadGroupInfo();
            }
        });
    }
}
