/*
 * Routes broadcasts that carry a shortcut index in the "idx" extra. A positive value with one of
 * the seven app actions loads that shortcut from FavoriteDao and launches it; -1000 opens
 * FolderActivity for the group, -100 does nothing, and any other value opens DummyActivity.
 * launchShortcut first counts launches for unpaid users and may send them through AdCheckActivity.
 * It then dials, opens a URL, starts an installed app or opens the app's store page. onReceive
 * sets the fields launchShortcut reads, such as shortcutIdx for the ad intent, so it must run
 * first.
 */
package kr.co.cysaria.favorite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

import kr.co.cysaria.favorite.FavoriteApplication;
import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.activity.AdCheckActivity;
import kr.co.cysaria.favorite.activity.DummyActivity;
import kr.co.cysaria.favorite.activity.FolderActivity;
import kr.co.cysaria.favorite.c.AppItem;
import kr.co.cysaria.favorite.util.AdConfig;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.FavoriteDao;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Stays 0 when the intent has no idx extra. That falls to the DummyActivity branch, since 0 is
     * neither positive nor -100 nor -1000.
     */
    private int shortcutIdx = 0;
    private String groupId = "";

    private FavoriteDao dbHelper;
    private FavoriteApplication app;

    @Override
    public void onReceive(Context context, Intent intent) {
        dbHelper = new FavoriteDao(context);
        shortcutIdx = intent.getIntExtra("idx", 0);
        // Null when the extra is absent; it is passed on to FolderActivity unchanged as a string.
        groupId = intent.getStringExtra("groupIdx");
        app = (FavoriteApplication)context.getApplicationContext();

        // A positive index with any action other than these seven does nothing.
        if (shortcutIdx > 0) {
            // All seven actions take the same path; only the action string differs.
            if (intent.getAction().equals("kr.co.cysaria.favorite.app1")) {
                launchShortcut(context, loadShortcut(shortcutIdx));
            } else if (intent.getAction().equals("kr.co.cysaria.favorite.app2")) {
                launchShortcut(context, loadShortcut(shortcutIdx));
            } else if (intent.getAction().equals("kr.co.cysaria.favorite.app3")) {
                launchShortcut(context, loadShortcut(shortcutIdx));
            } else if (intent.getAction().equals("kr.co.cysaria.favorite.app4")) {
                launchShortcut(context, loadShortcut(shortcutIdx));
            } else if (intent.getAction().equals("kr.co.cysaria.favorite.app5")) {
                launchShortcut(context, loadShortcut(shortcutIdx));
            } else if (intent.getAction().equals("kr.co.cysaria.favorite.app6")) {
                launchShortcut(context, loadShortcut(shortcutIdx));
            } else if (intent.getAction().equals("kr.co.cysaria.favorite.app7")) {
                launchShortcut(context, loadShortcut(shortcutIdx));
            }
        } else {
            if (shortcutIdx == -100) {
            } else if (shortcutIdx == -1000) {
                Intent mainIntent = new Intent(context, FolderActivity.class);
                // Combined with NEW_TASK, CLEAR_TASK removes the activities of the existing task
                // before FolderActivity starts.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mainIntent.putExtra("groupIdx", groupId);
                context.startActivity(mainIntent);
                // This system broadcast collapses the notification shade after the screen has been
                // started.
                Intent closeIntent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                context.getApplicationContext().sendBroadcast(closeIntent);
            } else {
                Intent mainIntent = new Intent(context, DummyActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                Intent closeIntent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                context.getApplicationContext().sendBroadcast(closeIntent);
            }
        }
    }

    private AppItem loadShortcut(int idx) {
        return dbHelper.getApp(idx);
    }

    public void launchShortcut(Context context, AppItem shortcut) {
        if(app != null) {
            app.purchaseChecked = true;
        }

        // An unpaid user's launch fullAppAdCount+1 goes through the full-screen ad first, counted
        // in "adInfo" as GroupSettingActivity counts its openings (settings refilled from
        // "adCountInfo" when this process has not read them yet). A fullAppAdCount of -999 shows no
        // ad and counts nothing, as GroupSettingActivity treats -999 for its own count.
        if (!CommonUtil.isPaidUser(context)) {
            SharedPreferences preferences = context.getSharedPreferences("adInfo", Context.MODE_PRIVATE);
            int fullCount = preferences.getInt("full_app_count", 0);
            // 0 marks settings not yet read in this process. A stored 0 is therefore re-read on
            // each launch, and it then shows the ad every time, since any count is at least 0.
            if (AdConfig.fullAppAdCount == 0) {
                SharedPreferences adCountInfo = context.getSharedPreferences("adCountInfo", Context.MODE_PRIVATE);
                AdConfig.adType = adCountInfo.getInt("ad", 0);
                AdConfig.fullAppAdCount = adCountInfo.getInt("fullAppAdCount", 0);
            }
            if (AdConfig.fullAppAdCount != -999) {
                // With fullAppAdCount 3 and a stored count of 0, launches one to three raise the
                // count to 1, 2 and 3 and open the shortcut. The fourth sees 3 >= 3, resets the
                // count to 0 and opens the ad.
                if (fullCount >= AdConfig.fullAppAdCount) {
                    preferences.edit().putInt("full_app_count", 0).commit();
                    // The ad screen receives only the index from the field, not the loaded
                    // shortcut. The return skips the launch below, so this branch sends its own
                    // close broadcast.
                    Intent adIntent = new Intent(context, AdCheckActivity.class).putExtra("idx", shortcutIdx);
                    adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(adIntent);
                    context.getApplicationContext().sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                    return;
                }
                preferences.edit().putInt("full_app_count", fullCount + 1).commit();
            }
        }

        // Reserved package names mark shortcuts that are not apps; for these, shortcut.value holds
        // the number or the URL.
        if (shortcut.packageName.equals("favorite_custom_call")) {
            Intent dialIntent = new Intent("android.intent.action.DIAL");
            dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialIntent);
        } else if (shortcut.packageName.equals("favorite_custom_call_auto")) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // and the direct variant below does the same.
            Intent dialIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + shortcut.value));
            dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialIntent);
        } else if (shortcut.packageName.equals("favorite_custom_call_direct")) {
            Intent dialIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + shortcut.value));
            dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialIntent);
        } else if (shortcut.packageName.equals("favorite_custom_web")) {
            // The stored value is parsed as it is, so the scheme it carries decides which app
            // handles it.
            Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(shortcut.value));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
        } else {
            PackageManager pm = context.getPackageManager();

            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            int installCount = 0;

            // Flag 0 lists every launcher activity visible to this app. A shortcut counts as
            // installed only if one of these activities belongs to its package.
            List<ResolveInfo> allApps = pm.queryIntentActivities(i, 0);
            try {
                for (int k = 0; k < allApps.size(); k++) {
                    if (allApps.get(k).activityInfo.packageName
                        .equals(shortcut.packageName)) {
                        // Used as a 0/1 flag, so stopping at the first match is enough.
                        installCount = 1;
                        break;
                    }
                }
            } catch (Exception e) {
            }

            if (installCount == 1) {
                Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(shortcut.packageName);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            } else {
                // Otherwise a toast is shown and the market: URI opens the package's store page.
                CommonUtil.showToast(context, context.getString(R.string.store_move_msg), Toast.LENGTH_LONG);

                Intent marketIntent = new Intent(
                    "android.intent.action.VIEW", Uri.parse("market://details?id=" + shortcut.packageName));
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(marketIntent);
            }
        }

        // Sent after every launch path that did not already return for the ad.
        Intent closeIntent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        context.getApplicationContext().sendBroadcast(closeIntent);
    }
}
