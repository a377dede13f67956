/*
 * After this app's package is replaced, rebuilds the group notification from saved state.
 * onReceive stores the context, opens a FavoriteDao and reads displayWidth from the "groupInfo"
 * preferences. refreshNotification then reads the saved group index and name, falls back to the
 * database through syncGroupInfo when the index is 0, and either shows the group notification or
 * cancels notification 30057. The steps pass state through fields, so context and dbHelper must be
 * set before refreshNotification runs. Exceptions from every step are swallowed.
 */
package kr.co.cysaria.favorite.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import kr.co.cysaria.favorite.util.FavoriteDao;
import kr.co.cysaria.favorite.util.FavoriteNotificationHelper;

public class AppUpdateReceiver extends BroadcastReceiver {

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
        // Any other action does nothing.
        if (intent.getAction().equals("android.intent.action.MY_PACKAGE_REPLACED")) {
            this.context = context;
            try {
                dbHelper = new FavoriteDao(context);

                SharedPreferences groupInfo = context.getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
                displayWidth = groupInfo.getInt("displayWidth", 0);

                refreshNotification();
            } catch (Exception e) {
            }
        }
    }

    private void refreshNotification() {
        SharedPreferences groupInfo = context.getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
        groupIdx = groupInfo.getInt("groupIdx", 0);
        groupName = groupInfo.getString("groupName", "");

        // 0 is the getInt default, so it stands for no saved group.
        if (groupIdx == 0) {
            syncGroupInfo();
        }

        // If the database also yields no positive index, the notification is removed instead.
        if (groupIdx > 0) {
            showNotification();
        } else {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(30057);
        }
    }

    private void syncGroupInfo() {
        groupIdx = dbHelper.getLastGroupIdx();
        groupName = dbHelper.getGroupName(groupIdx);

        SharedPreferences.Editor groupInfo = context.getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE).edit();
        groupInfo.putInt("groupIdx", groupIdx);
        groupInfo.putString("groupName", groupName);
        // commit writes before returning, so the fallback group is stored before the notification
        // is built.
        groupInfo.commit();
    }

    private void showNotification() {
        try {
            // remoteViews, notification and notificationManager are still null on this path, since
            // only the cancel branch assigns the manager.
            FavoriteNotificationHelper.showGroupNotification(context, remoteViews, notification, notificationManager, dbHelper, groupIdx, groupName, displayWidth);
        } catch (Exception e) {
        }
    }
}
