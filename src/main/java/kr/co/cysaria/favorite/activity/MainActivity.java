/*
 * Shows the stored app groups as a list, lets the user pick which group drives the app's
 * notification, and opens the screens for adding, editing, help, settings and payment. The
 * "groupInfo" SharedPreferences file is the shared state. reloadGroups reads groupIdx and
 * groupName from it to mark the selected row. selectGroup and the schedule dialogs write it, and
 * updateNotification reads it again before refreshNotification hands the group to
 * FavoriteNotificationHelper. Group and app data come from FavoriteDao, and GroupListAdapter
 * reports taps on a row's settings control back through the Handler. The banner shown depends on
 * AdConfig.adType, and the banners are paused, resumed and destroyed along with the activity.
 */
package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kakao.adfit.ads.ba.BannerAdView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.cysaria.favorite.FavoriteApplication;
import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.adapter.GroupListAdapter;
import kr.co.cysaria.favorite.b.MultipartRequest;
import kr.co.cysaria.favorite.c.AlarmInfo;
import kr.co.cysaria.favorite.c.AppItem;
import kr.co.cysaria.favorite.c.GroupInfo;
import kr.co.cysaria.favorite.util.AdConfig;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.FavoriteDao;
import kr.co.cysaria.favorite.util.FavoriteNotificationHelper;
import kr.co.cysaria.favorite.util.JsonUtil;

import org.json.JSONObject;

public class MainActivity extends Activity {
    private FavoriteApplication app;
    private LinearLayout emptyLayout, listMsgLayout, splashLayout;
    /**
     * groupIdx mirrors the stored selection, where 0 means no group is selected. selectedGroupIdx
     * holds the group whose settings control was tapped, and openGroupSetting passes it on.
     */
    private int groupIdx = 0, displayWidth = 0, selectedGroupIdx = 0;
    private String groupName = "";
    private RelativeLayout settingLayout, helpLayout;
    private LinearLayout saveLayout;
    private ListView listView;
    private GroupListAdapter adapter;
    /**
     * The adapter is built from this same list, so reloadGroups refills it in place instead of
     * assigning a new list.
     */
    private ArrayList<GroupInfo> groups = new ArrayList<>();
    private FavoriteDao groupDatabase;
    private RemoteViews remoteViews;
    private Notification notification;
    private NotificationManager notificationManager;
    private AdView adView;
    private BannerAdView daumAdView;
    private RelativeLayout daumAdLayout, closeLayout;
    private RelativeLayout adLayout;
    private LinearLayout caulyAdLayout, fullDaumAdLayout;
    private InterstitialAd interstitialAd;
    private FavoriteApplication favoriteApplication;
    private BannerAdView daumFullAdView;
    /**
     * Gates banner loading in onCreate and banner resuming in onResume. Each navigation helper
     * sets it to false before starting another screen.
     */
    private boolean skipAd = false;
    /**
     * While this is true, onKeyDown swallows Back.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        app = (FavoriteApplication) getApplication();

        // True only when the launch intent says it came from the splash screen. Only such a launch
        // can start the notice fetch further down.
        boolean isSplash = getIntent().getBooleanExtra("splash", false);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;

        // The screen width is persisted next to the group selection; refreshNotification also
        // passes it straight to the notification helper.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("groupInfo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("displayWidth", displayWidth);
        editor.commit();

        favoriteApplication = ((FavoriteApplication) getApplication());
        // Cleared each time this screen is created.
        favoriteApplication.purchaseChecked = false;

        // Finishes every activity recorded in the application's startedActivities list and empties
        // it, so this instance becomes its only entry. onBackPressed walks the same list to close
        // everything.
        if (favoriteApplication.startedActivities != null) {
            for (int i = 0; i < favoriteApplication.startedActivities.size(); i++) {
                favoriteApplication.startedActivities.get(i).finish();
            }
            favoriteApplication.startedActivities.clear();
        }
        favoriteApplication.startedActivities.add(this);

        saveLayout = (LinearLayout) findViewById(R.id.ll_save);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        listMsgLayout = (LinearLayout) findViewById(R.id.ll_list_msg);
        settingLayout = (RelativeLayout) findViewById(R.id.rl_setting);
        listView = (ListView) findViewById(R.id.lv_info);
        splashLayout = (LinearLayout) findViewById(R.id.ll_splash);
        adView = (AdView) findViewById(R.id.adview);
        adLayout = (RelativeLayout) findViewById(R.id.rl_ad);
        helpLayout = (RelativeLayout) findViewById(R.id.rl_help);
        caulyAdLayout = (LinearLayout) findViewById(R.id.ll_cauly_ad);
        daumAdLayout = (RelativeLayout) findViewById(R.id.rl_daum_ad);
        daumAdView = (BannerAdView) findViewById(R.id.daumAdView);
        fullDaumAdLayout = (LinearLayout) findViewById(R.id.ll_full_daum_ad);
        daumFullAdView = (BannerAdView) findViewById(R.id.daumFullAdView);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_close);

        // The adapter receives the Handler so that a row can post message 2005 with its position.
        adapter = new GroupListAdapter(this, groups, handler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onGroupClickListener);

        // The DAO must exist before reloadGroups runs two lines down, because reloadGroups queries
        // it and then notifies the adapter built above.
        groupDatabase = new FavoriteDao(this);

        setClickListeners();
        reloadGroups();

        // The splash and the full-screen ad overlay both start hidden. This matters because
        // onKeyDown checks their visibility.
        splashLayout.setVisibility(View.GONE);
        fullDaumAdLayout.setVisibility(View.GONE);

        // The help screen opens on every creation until "init" is true in "initInfo". This screen
        // only reads that flag and never writes it.
        SharedPreferences initSettings = getApplicationContext().getSharedPreferences("initInfo", Activity.MODE_PRIVATE);
        if (!initSettings.getBoolean("init", false)) {
            Intent helpIntent = new Intent(MainActivity.this, HelpActivity.class);
            helpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(helpIntent);
        }

        // freeMode is used here as a once-only latch. The first splash launch starts
        // FetchNoticeTask and sets freeMode to true, so later splash launches skip the fetch while
        // the same application object lives.
        if (isSplash && app != null && app.freeMode == false) {
            new FetchNoticeTask().execute();
            app.freeMode = true;
        }

        // adType 1 loads the Google banner and 3 loads the AdFit banner; 2 and any other value
        // load nothing. onCreate runs before onResume, so this check sees adType as it stood
        // before onResume restores it from preferences. Exceptions are swallowed so ad setup
        // cannot stop the screen from opening.
        try {
            if (skipAd == false) {
                if (AdConfig.getInstance().adType == 1) {
                    loadGoogleAd();
                }else if (AdConfig.getInstance().adType == 2) {

                }else if (AdConfig.getInstance().adType == 3) {
                    loadDaumAd();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the interstitial listener and clears paymentPending, the same flag that the
        // overlay's close button and Back clear.
        try {
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
            }
            if (favoriteApplication != null) {
                favoriteApplication.paymentPending = false;
            }
        }catch (Exception e) {

        }

        // Type 1 destroys all three banner views, and type 3 destroys only the two AdFit views.
        // This matches the views each type pauses and resumes.
        try {
            if (AdConfig.getInstance().adType == 1) {
                if (adView != null) {
                    adView.destroy();
                }
                if (daumAdView != null) {
                    daumAdView.destroy();
                }
                if (daumFullAdView != null) {
                    daumFullAdView.destroy();
                }
            }else if (AdConfig.getInstance().adType == 2) {

            }else if (AdConfig.getInstance().adType == 3) {
                if (daumAdView != null) {
                    daumAdView.destroy();
                }
                if (daumFullAdView != null) {
                    daumFullAdView.destroy();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish the screen while the splash is visible or while isLoading is true.
        // If the full-screen overlay is showing, Back only hides it and clears paymentPending. In
        // every other case the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (splashLayout.getVisibility() == View.VISIBLE) {
                //splash 종료
                return false;
            }
            if (isLoading == true) {
                return false;
            }

            if (fullDaumAdLayout.getVisibility() == View.VISIBLE) {
                if (favoriteApplication != null) {
                    favoriteApplication.paymentPending = false;
                }
                fullDaumAdLayout.setVisibility(View.GONE);
                return false;
            }

            finish();
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Uses the same per-type split as onDestroy, so only the views that the current ad
            // type uses are paused.
            if (AdConfig.getInstance().adType == 1) {
                if (adView != null) {
                    adView.pause();
                }
                if (daumAdView != null) {
                    daumAdView.pause();
                }
                if (daumFullAdView != null) {
                    daumFullAdView.pause();
                }
            }else if (AdConfig.getInstance().adType == 2) {

            }else if (AdConfig.getInstance().adType == 3) {
                if (daumAdView != null) {
                    daumAdView.pause();
                }
                if (daumFullAdView != null) {
                    daumFullAdView.pause();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An adType of 0 means the config has not been filled yet. In that case the ad type and
        // both full-screen counters are restored from "adCountInfo", and each defaults to 0 when
        // absent.
        if (AdConfig.getInstance().adType == 0) {
            SharedPreferences countAd = getSharedPreferences("adCountInfo", Activity.MODE_PRIVATE);
            AdConfig.getInstance().adType = countAd.getInt("ad", 0);
            AdConfig.getInstance().fullAdCount = countAd.getInt("fullAdCount", 0);
            AdConfig.getInstance().fullAppAdCount = countAd.getInt("fullAppAdCount", 0);
        }

        SharedPreferences settingInfo = getApplicationContext().getSharedPreferences("settingInfo", Activity.MODE_PRIVATE);
        boolean appNoti = settingInfo.getBoolean("appNoti", false);

        // With the app notification turned on, every resume rebuilds it from the stored selection.
        // This picks up group changes that other screens saved while they were in front.
        if (appNoti == true) {
            updateNotification();
        }

        // For paid users the banner containers are hidden and no banner is resumed. Otherwise the
        // banners are resumed by ad type, as in onPause.
        if (CommonUtil.isPaidUser(MainActivity.this) == true) {
            adLayout.setVisibility(View.GONE);
            caulyAdLayout.setVisibility(View.GONE);
        }else {
            try {
                if (skipAd == false) {
                    if (AdConfig.getInstance().adType == 1) {
                        if (adView != null) {
                            adView.resume();
                        }
                        if (daumAdView != null) {
                            daumAdView.resume();
                        }
                        if (daumFullAdView != null) {
                            daumFullAdView.resume();
                        }
                    }else if (AdConfig.getInstance().adType == 2) {

                    }else if (AdConfig.getInstance().adType == 3) {
                        if (daumAdView != null) {
                            daumAdView.resume();
                        }
                        if (daumFullAdView != null) {
                            daumFullAdView.resume();
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1000, started by openGroupSetting, is handled. Request 0 from the
        // notification-settings dialog falls through; the next onResume rechecks the notification
        // anyway.
        switch (requestCode) {
            case 1000:
                // An OK result must carry an intent here, because data is read without a null
                // check.
                if (resultCode == Activity.RESULT_OK) {
                    boolean isGroupDelete = data.getBooleanExtra("isGroupDelete", false);
                    if (isGroupDelete == true) {
                        // If the deleted group was the selected one, the stored selection is reset
                        // to 0 with an empty name before reloading, so no row is marked. Example:
                        // with group 5 selected, deleting 5 stores 0, then the toast asks the user
                        // to pick another group, or to add one if none remain.
                        int delGroupIdx = data.getIntExtra("delGroupIdx", 0);
                        if (delGroupIdx == groupIdx) {
                            SharedPreferences settings = getApplicationContext().getSharedPreferences("groupInfo", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putInt("groupIdx", 0);
                            editor.putString("groupName", "");
                            editor.commit();

                            reloadGroups();
                            if (groups.size() > 0) {
                                CommonUtil.showToast(getApplicationContext(), getString(R.string.group_d_select_msg), Toast.LENGTH_LONG);
                            }else {
                                CommonUtil.showToast(getApplicationContext(), getString(R.string.group_d_add_msg), Toast.LENGTH_LONG);
                            }
                        }else {
                            // If a different group was deleted, the selection is kept and only the
                            // list is rebuilt.
                            reloadGroups();
                            if (groups.size() == 0) {
                                CommonUtil.showToast(getApplicationContext(), getString(R.string.group_d_add_msg), Toast.LENGTH_LONG);
                            }else {
                                CommonUtil.showToast(getApplicationContext(), getString(R.string.group_delete), Toast.LENGTH_LONG);
                            }
                        }
                    }else {
                        // This branch handles an edit. When the edited group is the selected one,
                        // its new name is stored so the list and notification show it. groupIdx is
                        // written back unchanged.
                        int saveGroupIdx = data.getIntExtra("groupIdx", 0);
                        String saveGroupName = CommonUtil.nullToEmpty(data.getStringExtra("groupName"));

                        if (saveGroupIdx == groupIdx) {
                            SharedPreferences settings = getApplicationContext().getSharedPreferences("groupInfo", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putInt("groupIdx", groupIdx);
                            editor.putString("groupName", saveGroupName);
                            editor.commit();
                        }
                        reloadGroups();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super. Instead it finishes every tracked activity, and this one is among
        // them because onCreate added it.
        if (favoriteApplication.startedActivities != null) {
            for (int i = 0; i < favoriteApplication.startedActivities.size(); i++) {
                Activity activity = favoriteApplication.startedActivities.get(i);
                activity.finish();
            }
            favoriteApplication.startedActivities.clear();
        }
    }

    private void loadGoogleAd() {
        // Paid users see no banner container. Other users see only the Google container, with the
        // AdFit and third containers hidden.
        if (CommonUtil.isPaidUser(MainActivity.this) == true) {
            adLayout.setVisibility(View.GONE);
            daumAdLayout.setVisibility(View.GONE);
            caulyAdLayout.setVisibility(View.GONE);
        }else {
            daumAdLayout.setVisibility(View.GONE);
            caulyAdLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // The listener only logs a failed load, so a failed banner leaves its container
            // visible and empty.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("myLog", "onAdFailedToLoad :: errorCode = " + errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
            adView.loadAd(adRequest);
        }
    }

    private void loadDaumAd() {
        // Mirrors loadGoogleAd, except that the AdFit container is the one made visible.
        if (CommonUtil.isPaidUser(MainActivity.this) == true) {
            adLayout.setVisibility(View.GONE);
            daumAdLayout.setVisibility(View.GONE);
            caulyAdLayout.setVisibility(View.GONE);
        }else {
            adLayout.setVisibility(View.GONE);
            caulyAdLayout.setVisibility(View.GONE);
            daumAdLayout.setVisibility(View.VISIBLE);

            daumAdView.setClientId("YOUR_ADFIT_CLIENT_ID"); // 광고 단위 아이디 설정
            daumAdView.setAdListener(new com.kakao.adfit.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d("myLog", "Banner is loaded");
                }

                @Override
                public void onAdFailed(int errorCode) {
                    Log.d("myLog", "Failed to load banner :: errorCode = " + errorCode);
                }

                @Override
                public void onAdClicked() {
                    Log.d("myLog", "Banner is clicked");
                }
            });
            daumAdView.loadAd();
        }
    }

    private void setClickListeners() {
        // An empty listener makes the overlay clickable, so it consumes taps instead of letting
        // them reach the list beneath it.
        fullDaumAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //nothing.
            }
        });

        // Closing the overlay has the same effect as Back while the overlay shows: hide it and
        // clear paymentPending.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullDaumAdLayout.setVisibility(View.GONE);
                if (favoriteApplication != null) {
                    favoriteApplication.paymentPending = false;
                }
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent helpIntent = new Intent(MainActivity.this, HelpActivity.class);
                helpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(helpIntent);
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddGroupClicked();
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets skipAd before leaving, as openAppSettings and openGroupSetting do.
                skipAd = false;
                Intent settingIntent = new Intent(MainActivity.this, SettingActivity.class);
                settingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(settingIntent);
            }
        });
    }

    /**
     * Used by updateNotification when no group is stored. It adopts the group that FavoriteDao
     * reports as the last one and persists it as the selection. If that still yields 0, the caller
     * cancels the notification.
     */
    private void saveCurrentGroup() {
        groupIdx = groupDatabase.getLastGroupIdx();
        groupName = groupDatabase.getGroupName(groupIdx);

        SharedPreferences settings = getApplicationContext().getSharedPreferences("groupInfo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("groupIdx", groupIdx);
        editor.putString("groupName", groupName);
        editor.commit();
    }

    private void onGroupSettingRequested() {
        openGroupSetting();
    }

    private void onAddGroupClicked() {
        if (CommonUtil.isPaidUser(MainActivity.this) == false) {
            // free users may keep at most two groups
            if (groupDatabase.countGroups() >= 2) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.free_group_msg))
                        .setPositiveButton(getString(R.string.payment_move), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent paymentIntent = new Intent(MainActivity.this, PaymentActivity.class);
                                paymentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(paymentIntent);
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
                return;
            }
            // Paid users skip the count check and always reach the add screen.
            openAppSettings();
        }else {
            openAppSettings();
        }
    }

    /**
     * Rebuilds the list from FavoriteDao with one GroupInfo per stored group, each holding its
     * apps. It marks the row whose idx equals the stored groupIdx, so a stored value that matches
     * no group leaves every row unmarked.
     */
    private void reloadGroups() {
        SharedPreferences appInfo = getApplicationContext().getSharedPreferences("groupInfo", Activity.MODE_PRIVATE);
        groupIdx = appInfo.getInt("groupIdx", 0);
        groupName = appInfo.getString("groupName", "");

        // Cleared first so that repeated calls, from onCreate and onActivityResult, do not
        // duplicate rows.
        groups.clear();
        ArrayList<GroupInfo> tempGroups = groupDatabase.getGroups();
        for (int i = 0; i < tempGroups.size(); i++) {
            // Issues one DAO query per group, on the main thread.
            ArrayList<AppItem> tempApps = groupDatabase.getAppsByGroup(tempGroups.get(i).idx);

            GroupInfo groupInfo = new GroupInfo();
            groupInfo.name = tempGroups.get(i).name;
            groupInfo.idx = tempGroups.get(i).idx;

            if (groupIdx == tempGroups.get(i).idx) {
                groupInfo.isSelected = true;
            }else {
                groupInfo.isSelected = false;
            }
            groupInfo.apps.addAll(tempApps);

            groups.add(groupInfo);
        }
        adapter.notifyDataSetChanged();

        // Only one of the two layouts shows: the empty-state layout when no groups exist,
        // otherwise the list message.
        if (groups.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listMsgLayout.setVisibility(View.GONE);
        }else {
            emptyLayout.setVisibility(View.GONE);
            listMsgLayout.setVisibility(View.VISIBLE);
        }
    }

    private void openAppSettings() {
        skipAd = false;
        Intent addGroupIntent = new Intent(MainActivity.this, AppSettingActivity.class);
        addGroupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(addGroupIntent);
    }

    private void openGroupSetting() {
        skipAd = false;
        Intent modifyGroupIntent = new Intent(MainActivity.this, GroupSettingActivity.class);
        modifyGroupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // selectedGroupIdx was set by the Handler just before this call. The result comes back to
        // onActivityResult under request code 1000.
        modifyGroupIntent.putExtra("groupIdx", selectedGroupIdx);
        startActivityForResult(modifyGroupIntent, 1000);
    }

    /**
     * Rereads the stored selection because other screens may have changed it.
     */
    private void updateNotification() {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("groupInfo", Activity.MODE_PRIVATE);
        groupIdx = settings.getInt("groupIdx", 0);
        groupName = settings.getString("groupName", "");

        // Example for the else branch: the stored groupIdx is 0 and the DAO's last group is 3.
        // saveCurrentGroup stores 3 and reloadGroups marks it. The recursive call then reads 3 and
        // takes this first branch, so the recursion runs at most one level deep.
        if (groupIdx > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                try {
                    // On Android 8 and later, the user is warned when this channel is blocked or
                    // app notifications are off. getNotificationChannel returns null for a channel
                    // that has not been created yet. The resulting exception is swallowed, so no
                    // dialog appears in that case.
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel("favorite_channel");
                    if (notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE || NotificationManagerCompat.from(MainActivity.this).areNotificationsEnabled() == false) {
                        new AlertDialog.Builder(this)
                                .setMessage(getString(R.string.noti_disable_msg))
                                .setPositiveButton(getString(R.string.setting_msg), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Opens the system's app details page. The result is not
                                        // handled; the next onResume checks again.
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(android.net.Uri.parse("package:" + getPackageName()));
                                        startActivityForResult(intent, 0);
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).show();
                    }
                }catch (Exception e) {

                }
            }

            // Only syncs the selection flags on the rows already loaded; it does not query the DAO
            // again.
            for (int i = 0; i < groups.size(); i++) {
                if (groupIdx == groups.get(i).idx) {
                    groups.get(i).isSelected = true;
                }else {
                    groups.get(i).isSelected = false;
                }
            }
            adapter.notifyDataSetChanged();

            refreshNotification();
        }else {
            saveCurrentGroup();

            // No group exists even after the fallback, so the notification shown under ID 30057 is
            // removed.
            if (groupIdx == 0) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(30057);
                return;
            }else {
                reloadGroups();
                SharedPreferences settingInfo = getApplicationContext().getSharedPreferences("settingInfo", Activity.MODE_PRIVATE);
                // Recurses only while appNoti is still on, which onResume has already checked.
                if (settingInfo.getBoolean("appNoti", false) == true) {
                    updateNotification();
                }
            }
        }
    }

    /**
     * The helper builds and posts the notification. This method only supplies the current group
     * fields, the DAO, and the width measured in onCreate.
     */
    private void refreshNotification() {
        FavoriteNotificationHelper.showGroupNotification(
                MainActivity.this, remoteViews, notification, notificationManager,
                groupDatabase, groupIdx, groupName, displayWidth);
    }

    /**
     * Posts to the notice endpoint off the main thread. On the main thread it opens NoticeActivity
     * when the result code is "00" and the IDX differs from the one stored as noticeIdx in
     * "noticeInfo".
     */
    public class FetchNoticeTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(String... args) {
            HashMap<String, String> dataMap = new HashMap<String, String>();
            // The request always carries this single fixed entry and no real parameters.
            dataMap.put("", "");

            MultipartRequest request = new MultipartRequest("http://api.example/api/noticeInfo_favorite.php", dataMap);
            JSONObject json = request.post();
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A null response, such as a failed request, produces no notice and no message.
            if (json != null) {
                try {
                    String resultCode = CommonUtil.nullToEmpty(JsonUtil.getString(json, "RESULT_CODE"));
                    if (resultCode.equals("00")) {
                        SharedPreferences settings = getSharedPreferences("noticeInfo", Activity.MODE_PRIVATE);
                        // This class only reads noticeIdx, and its default is 0. Example: server
                        // IDX 7 against stored 0 opens the notice, and it keeps opening on later
                        // splash launches until noticeIdx stores 7.
                        if (settings.getInt("noticeIdx", 0) != JsonUtil.getInt(json, "IDX")) {
                            Intent noticeIntent = new Intent(MainActivity.this, NoticeActivity.class);
                            noticeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            noticeIntent.putExtra("idx", JsonUtil.getInt(json, "IDX"));
                            noticeIntent.putExtra("url", JsonUtil.getString(json, "URL"));
                            noticeIntent.putExtra("comment", JsonUtil.getString(json, "COMMENT"));
                            startActivity(noticeIntent);
                            overridePendingTransition(0, 0);
                        }
                    }else if (resultCode.equals("01")) {

                    }else {
                        String message = json.getString("message");
                        if (!CommonUtil.nullToEmpty(message).equals("")) {
                            CommonUtil.showToast(MainActivity.this, message, Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Tapping a row switches the selected group. When a schedule is active and an original group
     * is stored (oriGroupIdx > 0), the user must first choose how to handle the schedule. In every
     * other case the switch happens at once with a toast.
     */
    private AdapterView.OnItemClickListener onGroupClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, final int position, long id) {
            // oriGroupIdx and oriGroupName are read but only the index is used, to decide whether
            // to prompt.
            if (groupDatabase.countActiveSchedules() > 0) {
                SharedPreferences groupSettings = getApplicationContext().getSharedPreferences("groupInfo", Activity.MODE_PRIVATE);
                final int oriGroupIdx = groupSettings.getInt("oriGroupIdx", 0);
                final String oriGroupName = groupSettings.getString("oriGroupName", "");

                if (oriGroupIdx > 0) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(getString(R.string.sch_cancel_msg))
                            .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                // Cancel leaves the selection, schedules and alarms untouched.
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .setNeutralButton(getString(R.string.sch_all_stop), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The neutral button cancels the system alarm behind every
                                    // stored AlarmInfo and resets schedule usage in the DAO. Both
                                    // the neutral and the apply button clear oriGroupIdx, schIdx
                                    // and alarmCode.
                                    ArrayList<AlarmInfo> alarms = groupDatabase.getAlarms();
                                    for (int j = 0; j < alarms.size(); j++) {
                                        CommonUtil.cancelAlarm(MainActivity.this, alarms.get(j).alarmCode);
                                    }

                                    SharedPreferences settings = getSharedPreferences("groupInfo", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings.edit();
                                    // Writes the same groupIdx and groupName that selectGroup
                                    // writes again below. The final position must still index the
                                    // tapped row when the button is pressed.
                                    editor.putInt("groupIdx", groups.get(position).idx);
                                    editor.putString("groupName", groups.get(position).name);
                                    editor.putInt("oriGroupIdx", 0);
                                    editor.putString("oriGroupName", "");
                                    editor.putInt("schIdx", 0);
                                    editor.putInt("alarmCode", 0);
                                    editor.commit();

                                    groupDatabase.resetScheduleUseYn();

                                    selectGroup(position);

                                    new AlertDialog.Builder(MainActivity.this)
                                            .setMessage(getString(R.string.sch_all_stop_msg))
                                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                }
                                            }).show();
                                }
                            })
                            .setNegativeButton(getString(R.string.apply), new DialogInterface.OnClickListener() {
                                // Apply switches the group and clears the schedule keys but does
                                // not cancel any alarms.
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPreferences settings = getSharedPreferences("groupInfo", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putInt("groupIdx", groups.get(position).idx);
                                    editor.putString("groupName", groups.get(position).name);
                                    editor.putInt("oriGroupIdx", 0);
                                    editor.putString("oriGroupName", "");
                                    editor.putInt("schIdx", 0);
                                    editor.putInt("alarmCode", 0);
                                    editor.commit();

                                    selectGroup(position);

                                    new AlertDialog.Builder(MainActivity.this)
                                            .setMessage(getString(R.string.sch_stop_msg))
                                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                }
                                            }).show();
                                }
                            }).show();
                }else {
                    selectGroup(position);

                    CommonUtil.showToast(getApplicationContext(), getString(R.string.noti_change_msg), Toast.LENGTH_SHORT);
                }
            }else {
                selectGroup(position);

                CommonUtil.showToast(getApplicationContext(), getString(R.string.noti_change_msg), Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Stores the chosen group, marks its row and rebuilds the notification. Unlike onResume, it
     * calls refreshNotification without checking appNoti.
     */
    private void selectGroup(int position) {
        groupIdx = groups.get(position).idx;
        groupName = groups.get(position).name;

        SharedPreferences settings = getApplicationContext().getSharedPreferences("groupInfo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("groupIdx", groupIdx);
        editor.putString("groupName", groupName);
        editor.commit();

        for (int i = 0; i < groups.size(); i++) {
            if (groupIdx == groups.get(i).idx) {
                groups.get(i).isSelected = true;
            }else {
                groups.get(i).isSelected = false;
            }
        }
        adapter.notifyDataSetChanged();

        refreshNotification();
    }

    /**
     * Created with the no-argument constructor while the fields are initialised, so it runs on the
     * looper of the thread that constructs the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2002:
                    break;
                case 2005:
                    // arg1 is the row position sent by the adapter. It indexes groups directly, so
                    // the list must not have changed since the adapter rendered that row.
                    selectedGroupIdx = groups.get(msg.arg1).idx;
                    onGroupSettingRequested();

                    break;
            }
        }
    };
}
