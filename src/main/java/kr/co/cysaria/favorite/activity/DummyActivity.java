package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

import kr.co.cysaria.favorite.FavoriteApplication;
import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.util.FavoriteDao;
import kr.co.cysaria.favorite.util.FavoriteNotificationHelper;

/**
 * Invisible trampoline that never stays open, because every path in onCreate ends in finish().
 * With a pending payment it only refreshes the group notification. Otherwise it restarts
 * MainActivity in a fresh task.
 */
public class DummyActivity extends Activity {

    private RemoteViews currentViews;
    private Notification notification;
    private NotificationManager nm;

    private FavoriteApplication app;
    private FavoriteDao repository;
    //디바이스 해상도 넓이
    private int displayWidth = 0;
    //선택된 그룹 키
    private int groupIdx = 0;
    //선택된 그룹 이름
    private String groupName = "";

    private void updateGroupInfo(){
        //Preference에 저장된 최신 그룹 정보 읽기
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
        // 0 is the "nothing saved" value for groupIdx, and it triggers a reload from the database
        // below.
        groupIdx = sharedPref.getInt("groupIdx", 0);
        groupName = sharedPref.getString("groupName", "");
        displayWidth = sharedPref.getInt("displayWidth", 0);

        //저장된 그룹이 없으면 초기 그룹 정보를 가져온다.
        if (groupIdx == 0) {
            initGroupInfo();
        }

        //그룹바로가기의 경우 그룹 알림을 실시간으로 갱신한다.
        if (groupIdx > 0){
            // initGroupInfo can still yield 0 or less. In that case the notification is cancelled
            // instead of refreshed.
            updateGroupNotification();
        }else{
            //노티피케이션을 초기화한다.
            nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(30057);
        }
    }
    //Preference 초기 데이터를 가저온다.
    private void initGroupInfo(){
        //최신 그룹 인덱스
        groupIdx = repository.getLastGroupIdx();
        groupName = repository.getGroupName(groupIdx);

        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("groupIdx", groupIdx);
        editor.putString("groupName", groupName);
        // commit() writes synchronously, so the stored group matches the one shown before the
        // activity finishes.
        editor.commit();
    }

    //그룹 알림을 갱신한다.
    private void updateGroupNotification(){
        // currentViews, notification and nm are not assigned before this point on this path, so all
        // three are passed as null.
        FavoriteNotificationHelper.showGroupNotification(this, currentViews, notification, nm, repository, groupIdx, groupName, displayWidth);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dummy);

        app = (FavoriteApplication) this.getApplication();
        app.purchaseChecked = false;

        //Close dialogs and window shade, so this is fluid
        Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getApplicationContext().sendBroadcast(closeDialog);

        if (app.paymentPending) {
            repository = new FavoriteDao(this);
            updateGroupInfo();
            finish();
            // Zero animations keep the trampoline from flashing on screen.
            overridePendingTransition(0, 0);
        }else{
            //현재 열려 있는 모든 액티비티를 닫는다.
            if (app != null && app.startedActivities != null){
                for (int i=0; i<app.startedActivities.size(); i++){
                    app.startedActivities.get(i).finish();
                }
                // The list is emptied after finishing so the finished activities are neither
                // finished again nor kept referenced.
                app.startedActivities.clear();
            }

            app.billingReady = true;
            Intent i = new Intent(this, MainActivity.class);
            // CLEAR_TASK only works together with NEW_TASK. Together they make MainActivity the
            // only activity of its task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
