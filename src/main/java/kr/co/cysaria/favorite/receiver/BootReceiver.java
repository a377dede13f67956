/*
 * After the device boots, restores the group notification and re-registers every stored alarm. The
 * notification step runs only when both the "appBoot" setting (default true) and the "appNoti"
 * setting (default false) are on. That step reads the saved group from "groupInfo", falls back to
 * the database's last group when none is saved, then shows the notification or cancels 30057.
 * Alarm restore follows whatever the settings are. Nothing is caught here, so an exception in the
 * notification step also skips the alarms.
 */
package kr.co.cysaria.favorite.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import java.util.ArrayList;

import kr.co.cysaria.favorite.c.AlarmInfo;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.FavoriteDao;
import kr.co.cysaria.favorite.util.FavoriteNotificationHelper;

public class BootReceiver extends BroadcastReceiver {

    private Context context = null;
    private FavoriteDao dbHelper;

    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    private Notification notification;
    private int displayWidth = 0;

    private int groupIdx = 0;
    private String groupName = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            this.context = context;
            SharedPreferences settingInfo = context.getSharedPreferences("settingInfo", Context.MODE_PRIVATE);
            boolean useAutoRun = settingInfo.getBoolean("appBoot", true);
            boolean useNotification = settingInfo.getBoolean("appNoti", false);

            // Created before the settings check because restoreAlarms needs it even when the
            // notification is off.
            dbHelper = new FavoriteDao(context);
            if (useAutoRun && useNotification) {
                SharedPreferences groupInfo = context.getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
                displayWidth = groupInfo.getInt("displayWidth", 0);
                restoreNotification();
            }

            restoreAlarms();
        }
    }

    private void restoreNotification() {
        SharedPreferences groupInfo = context.getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
        groupIdx = groupInfo.getInt("groupIdx", 0);
        groupName = groupInfo.getString("groupName", "");

        // 0 is the getInt default and means no group has been saved.
        if (groupIdx == 0) {
            syncGroupInfo();
        }

        // If the database fallback still gives no positive index, the notification is removed.
        if (groupIdx > 0) {
            showNotification();
        } else {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(30057);
        }
    }

    private void restoreAlarms() {
        ArrayList<AlarmInfo> alarms = dbHelper.getAlarms();
        // Each stored alarm is registered by its idx alone. Three alarms make three calls in list
        // order, and an empty list makes none.
        for (int i = 0; i < alarms.size(); i++) {
            CommonUtil.registerAlarm(context, dbHelper, alarms.get(i).idx);
        }
    }

    private void syncGroupInfo() {
        groupIdx = dbHelper.getLastGroupIdx();
        groupName = dbHelper.getGroupName(groupIdx);

        SharedPreferences.Editor groupInfo = context.getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE).edit();
        groupInfo.putInt("groupIdx", groupIdx);
        groupInfo.putString("groupName", groupName);
        // The fallback group is written back so that later reads find a saved index.
        groupInfo.commit();
    }

    private void showNotification() {
        // There is no try block here, so an exception from the helper leaves onReceive before
        // restoreAlarms runs.
        FavoriteNotificationHelper.showGroupNotification(context, remoteViews, notification, notificationManager, dbHelper, groupIdx, groupName, displayWidth);
    }

}
