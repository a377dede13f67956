/*
 * Lets the user pick up to seven entries for a launcher group and then either returns them to the
 * caller or stores them as a group; the entries are launcher apps, existing group folders, and
 * call and web shortcuts. LoadAppsTask builds the entries on a worker thread into allItems, which
 * holds every entry. The items list holds what the search shows and backs the list adapter, and
 * both lists hold the same AppItem objects. messageHandler takes messages that carry a position in
 * items and selects, opens, copies or deletes entries, keeping each selected entry's slot number
 * in order. Saving runs the permission check, then either the result hand-back or the name dialog,
 * the group write and the completion screen.
 */
package kr.co.cysaria.favorite.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.kakao.adfit.ads.ba.BannerAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import kr.co.cysaria.favorite.FavoriteApplication;
import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.adapter.AppListAdapter;
import kr.co.cysaria.favorite.c.AppItem;
import kr.co.cysaria.favorite.c.GroupInfo;
import kr.co.cysaria.favorite.util.AdConfig;
import kr.co.cysaria.favorite.util.BitmapUtil;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.FavoriteDao;
import kr.co.cysaria.favorite.util.FavoriteNotificationHelper;
import kr.co.cysaria.favorite.util.LoadingDialog2;
import kr.co.cysaria.favorite.util.SoftKeyboardLsnedRelativeLayout;

public class AppSettingActivity extends Activity {

    private AdView               adView;
    /**
     * Each input dialog binds this field anew when it opens, and the OK handlers read the field
     * rather than a local, so they see the text field of the dialog opened last.
     */
    private EditText             inputEdit;
	private FavoriteApplication  app;
    /**
     * Holds the entries the search currently shows, in list order; this is the adapter's list, and
     * handler messages give positions in it through arg1. It holds the same AppItem objects as
     * allItems, so a field set through one list is seen through the other.
     */
    private ArrayList<AppItem>   items          = new ArrayList<AppItem>();
    /**
     * Holds every entry, whether or not the search shows it. Selection counts, slot drawing and
     * saving read this list, so an entry hidden by a search stays selected and is still saved.
     */
    private ArrayList<AppItem>   allItems       = new ArrayList<AppItem>();
    /**
     * Scratch list, reused on each deselect, that sorts the selectedAt stamps of the entries still
     * selected.
     */
    private ArrayList<Long>      clickTimes     = new ArrayList<Long>();
    private AppListAdapter       adapter;

    /**
     * Holds the entries of the group being edited, as passed in by the caller; loadApps marks the
     * matching fresh entries selected and rebuilds saved copies. The list stays empty when the
     * extra is absent.
     */
    private ArrayList<AppItem>      savedItems  =  new ArrayList<AppItem>();
    /**
     * Running count of selections. A new selection takes the count after increment as its slot
     * number, and a deselect lowers the count after renumbering, so the next pick lands right
     * after the last used slot.
     */
    private int                  selectedCount  = 0;

    /**
     * Zero means no group exists yet; saveGroup then creates one and stores the new id here, which
     * launchCompleteActivity writes out.
     */
    private int                  groupIdx = 0;
    private FavoriteDao         groupManager;

    private ListView             listView;
    private TextView             appLabel1,appLabel2,appLabel3,appLabel4;
    private TextView             appLabel5,appLabel6,appLabel7,saveText;
    private EditText             searchEdit;
    private Button               allButton;
    private ImageButton          appButton1,appButton2,appButton3,appButton4;
    private ImageButton          appButton5,appButton6,appButton7;
    private RelativeLayout       adLayout,backLayout;
    private LinearLayout         buttonLayout,selectionLayout,saveLayout;
    private SoftKeyboardLsnedRelativeLayout keyboardLayout;

    /**
     * Passed to the notification helper when the first group is created.
     */
    private int                     screenWidth = 0;
    /**
     * Set when an emptied search has already restored the full list. The reset through allButton
     * clears the text again, and this flag keeps that second pass from starting another reset.
     */
    private boolean                 searchReset = false;

    // group
    private boolean                 isGroupAdd = false;

    /**
     * saveGroup sets this to the default group name, and the name dialog replaces it with the
     * typed name when there is one; launchCompleteActivity stores it.
     */
    private String                  groupName = "";
    private RemoteViews 			remoteViews;
    private Notification            notification;
    private NotificationManager     notificationManager;

    private boolean                    adShown = false;
    private RelativeLayout              daumAdLayout;
    private BannerAdView                daumAdView;

    //loading
    private LoadingDialog2 loadingDialog;

    /**
     * Reads the extras, binds the views and defers the entry load and ad setup; the list stays
     * empty until LoadAppsTask posts its result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_app_setting);

        Intent intent = getIntent();
        // isGroupAdd chooses the save path: true returns the picks to the caller, and false stores
        // a group.
        isGroupAdd = intent.getBooleanExtra("isGroupAdd",false);
        groupIdx = intent.getIntExtra("groupIdx",0);

        if(intent.hasExtra("groupAppItemArr")){
            // The extra is a serialized list of AppItem; loadApps matches its entries against the
            // freshly loaded ones.
            savedItems = (ArrayList)intent.getSerializableExtra("groupAppItemArr");
        }

	    app = (FavoriteApplication) getApplication();
        app.purchaseChecked = false;
	    app.startedActivities.add(this);

	    // Only the width is kept, for the notification helper.
	    Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;

        screenWidth = width;

        listView     = (ListView) findViewById(R.id.lv_info);
        saveText     = (TextView) findViewById(R.id.tv_save);
        saveLayout  = (LinearLayout)findViewById(R.id.ll_save);
        searchEdit   = (EditText) findViewById(R.id.et_search);
        allButton    = (Button) findViewById(R.id.bt_all);
        backLayout   = (RelativeLayout) findViewById(R.id.rl_back);
        keyboardLayout = (SoftKeyboardLsnedRelativeLayout) findViewById(R.id.sk_layout);
        adView         = (AdView) findViewById(R.id.adview);
        adLayout       = (RelativeLayout)findViewById(R.id.rl_ad);

        buttonLayout     =  (LinearLayout) findViewById(R.id.ll_btn);
        selectionText    =  (TextView)     findViewById(R.id.tv_selection);
        daumAdLayout     =  (RelativeLayout) findViewById(R.id.rl_daum_ad);
        daumAdView        = (BannerAdView) findViewById(R.id.daumAdView);

        appButton1       = (ImageButton)findViewById(R.id.ib_app1);
        appButton2       = (ImageButton)findViewById(R.id.ib_app2);
        appButton3       = (ImageButton)findViewById(R.id.ib_app3);
        appButton4       = (ImageButton)findViewById(R.id.ib_app4);
        appButton5       = (ImageButton)findViewById(R.id.ib_app5);
        appButton6       = (ImageButton)findViewById(R.id.ib_app6);
        appButton7       = (ImageButton)findViewById(R.id.ib_app7);

        appLabel1       = (TextView)findViewById(R.id.tv_app1);
        appLabel2       = (TextView)findViewById(R.id.tv_app2);
        appLabel3       = (TextView)findViewById(R.id.tv_app3);
        appLabel4       = (TextView)findViewById(R.id.tv_app4);
        appLabel5       = (TextView)findViewById(R.id.tv_app5);
        appLabel6       = (TextView)findViewById(R.id.tv_app6);
        appLabel7       = (TextView)findViewById(R.id.tv_app7);

        selectionLayout  =  (LinearLayout) findViewById(R.id.ll_selection);

        // The adapter gets items and messageHandler; messages 2000, 2001, 2006 and 2007 read their
        // arg1 as a position in items.
        adapter = new AppListAdapter(this, items, messageHandler, 1);
        listView.setAdapter(adapter);

        // The same button reads "ok" when the picks go back to the caller and "save" when a group
        // is stored.
        if(isGroupAdd){
             saveText.setText(getString(R.string.ok));
        } else {
             saveText.setText(getString(R.string.save));
        }

        // The DAO supplies the groups for the folder entries and receives the group on save.
        groupManager = new FavoriteDao(this);

        setClickListeners();

        //키보드 visible
        keyboardLayout.setKeyboardVisibilityListener(new SoftKeyboardLsnedRelativeLayout.KeyboardVisibilityListener() {
            // The button row is shown only while the soft keyboard is up.
            @Override
            public void onKeyboardHidden() {
                buttonLayout.setVisibility(View.GONE);
            }
            @Override
            public void onKeyboardShown() {
                buttonLayout.setVisibility(View.VISIBLE);
            }
        });

        // Starts LoadAppsTask 100 ms later through the handler; until its onPostExecute runs,
        // items and allItems stay empty and no row exists to act on.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoadAppsTask().execute();
            }
        }, 100);

        //광고 (애드몹 or 카카오)
        try{
            // AdConfig.adType picks the banner: 1 loads AdMob, 3 loads Kakao AdFit, and 2 or any
            // other value loads none. Any exception during loading is dropped, so the screen still
            // opens.
            if(AdConfig.adType == 1){
                loadAdMobBanner();
            } else{
                if(AdConfig.adType == 2){

                } else{
                    if(AdConfig.adType == 3){
                        loadKakaoAd();
                    }
                }
            }
        } catch (Exception e){

        }
    }

    /**
     * Loads the entries off the main thread. onPreExecute and onPostExecute run on the main thread
     * and doInBackground on a worker, so only onPostExecute touches the adapter's list.
     */
    public class LoadAppsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // A loading dialog covers the screen until onPostExecute dismisses it.
            showLoading();
        }

        @Override
        protected String doInBackground(String... strings) {
            loadApps();
            return "";
        }

        @Override
        protected void onPostExecute(String result){
            dismissLoading();
            // items gets the same objects that loadApps put into allItems, so the full list shows
            // and both lists share their entries.
            items.addAll(allItems);
            adapter.notifyDataSetChanged();
            try {
                // Slots are drawn only when a group was passed in, since a new group starts with
                // nothing selected.
                if(savedItems.size()>0){
                    refreshSelectedSlots();
                }
            } catch(Exception e){

            }
        }

        /**
         * Builds items in this order: custom entries (folders, call and web), then one entry per
         * launcher package, then savedItems applied when editing a group. It runs on the worker
         * thread and fills a list of its own into allItems; onPostExecute hands them to the
         * adapter's list on the main thread.
         */
        private void loadApps()	{
            // This local list shadows the items field, so the field is never touched on the worker
            // thread.
            ArrayList<AppItem> items = new ArrayList<AppItem>();
            PackageManager manager = getPackageManager();
            Intent        i        = new Intent(Intent.ACTION_MAIN, null);

            i.addCategory(Intent.CATEGORY_LAUNCHER);

            // Asks the package manager for every activity that answers ACTION_MAIN with
            // CATEGORY_LAUNCHER, so one app can yield several results.
            List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);

            try {
                // Custom Items
                addCustomItems(items);

                //앱
                String backPackageName = "";

                for(int j = 0; j < availableActivities.size(); j++) {

                    // Skips a result whose package equals the one added just before, so
                    // consecutive activities of one package give one entry. Results of the same
                    // package that are not adjacent each give an entry.
                    if (backPackageName.equals(availableActivities.get(j).activityInfo.packageName)) {
                    } else {
                        //본앱 PASS
                        try {
                            // Leaves this app itself out of the list.
                            if (availableActivities.get(j).activityInfo.packageName.equals(getPackageName())) {
                                continue;
                            }
                        } catch (Exception e) {

                        }

                        AppItem app = new AppItem();
                        // id is the result's position plus one, so launcher ids start at 1, while
                        // custom entries use ids above 9999999.
                        app.id          = j + 1;
                        app.label       = getAppLabel(availableActivities.get(j).activityInfo.packageName);
                        app.packageName = availableActivities.get(j).activityInfo.packageName;
                        app.selected    = false;
                        // Type 100 marks a launcher app: message 2001 starts it and getItemIcon
                        // reads its installed icon. index 0 marks it as an original, not a copy.
                        app.type = 100;
                        app.index = 0;

                        backPackageName = availableActivities.get(j).activityInfo.packageName;

                        items.add(app);
                    }
                }
            } catch(Exception e){

            }

            //저장된 앱
             ArrayList<AppItem> remainArr = new ArrayList<AppItem>();

            // Applies each saved entry, in saved order, to the freshly built entries. Example:
            // saved [app A with sortKey "0", web with "0", web with "7"] puts A in slot 1 and the
            // original web entry in slot 2 with its URL and label, and queues the third entry as a
            // copy for slot 3; selectedCount ends at 3.
            if(savedItems.size()>0){
                for(int j = 0 ; j < savedItems.size() ; j++){
                    for(int k = 0 ; k < items.size() ; k++){
                        if(savedItems.get(j).packageName.equals(items.get(k).packageName)){
                            // Folders share one packageName, so a saved folder is matched by its
                            // value, the group id, and only a match adds to selectedCount.
                            if(savedItems.get(j).packageName.equals("favorite_group_folder")) {
                                if (savedItems.get(j).value.equals(items.get(k).value)) {
                                    items.get(k).order = j + 1;
                                    items.get(k).selected = true;
                                    // now + j gives each restored entry a stamp above the one
                                    // before it, so a later deselect renumbers them in saved
                                    // order.
                                    items.get(k).selectedAt = System.currentTimeMillis() + j;
                                    items.get(k).value = savedItems.get(j).value;
                                    items.get(k).customLabel = savedItems.get(j).customLabel;
                                    items.get(k).sortKey = savedItems.get(j).sortKey;
                                    selectedCount += 1;
                                }
                            } else {
                                // sortKey "0" marks an original, which takes the saved state in
                                // place. Any other sortKey marks a copy, which is rebuilt below
                                // because the fresh list holds no copies.
                                if(CommonUtil.nullToEmpty(savedItems.get(j).sortKey).equals("0")){
                                    items.get(k).order = j + 1;
                                    items.get(k).selected = true;
                                    items.get(k).selectedAt = System.currentTimeMillis() + j;
                                    items.get(k).value = savedItems.get(j).value;
                                    items.get(k).customLabel = savedItems.get(j).customLabel;
                                    items.get(k).sortKey = savedItems.get(j).sortKey;
                                } else {
                                    // Queues the saved object itself, with its saved slot number
                                    // and a rising stamp.
                                    savedItems.get(j).order = j + 1;
                                    savedItems.get(j).selectedAt = System.currentTimeMillis() + j;
                                    remainArr.add(savedItems.get(j));
                                }
                                // Originals and copies both add to the count.
                                selectedCount += 1;
                            }
                        }
                    }
                }
            }

            //나머지 복원
            for(int j = 0 ; j < remainArr.size() ; j++){
                 //현재키
                String currentKey = remainArr.get(j).packageName;
                int copyIdx = 0;

                // Finds the last entry with this key so the copy goes right after it. A second
                // copy of the same key then lands after the first one. If no entry has the key,
                // copyIdx stays 0 and the copy is inserted at position 1.
                for(int k = 0 ; k < items.size() ; k++){
                      if(items.get(k).packageName.equals(currentKey)){
                           copyIdx = k;
                      }
                }

                copyIdx = copyIdx + 1;

                //복원
                if(currentKey.equals("favorite_custom_call_auto")){
                    //새로 담는다.
                    AppItem app = new AppItem();
                    // A rebuilt copy takes its new position as index and sortKey, not its saved
                    // sortKey; its slot, stamp, value and label come from the saved entry. Only
                    // the auto call, web, direct call and folder keys are rebuilt, and a queued
                    // entry with any other key is dropped. The branches differ only in label, icon
                    // and type.
                    app.id = 9999999 + copyIdx;
                    app.label = getString(R.string.call_app_auto);
                    app.packageName = "favorite_custom_call_auto";
                    app.selected = true;
                    app.iconRes = R.drawable.call_icon_auto;
                    app.type = 200;
                    app.custom = true;
                    app.selectedAt = remainArr.get(j).selectedAt;
                    app.order = remainArr.get(j).order;
                    app.index = copyIdx;
                    app.value = remainArr.get(j).value;
                    app.customLabel = remainArr.get(j).customLabel;
                    app.sortKey     = ""+copyIdx;
                    items.add(copyIdx,app);
                } else if(currentKey.equals("favorite_custom_web")){
                    //새로 담는다.
                    AppItem app = new AppItem();
                    app.id = 9999999 + copyIdx;
                    app.label = getString(R.string.web_app);
                    app.packageName = "favorite_custom_web";
                    app.selected = true;
                    app.iconRes = R.drawable.web_icon;
                    app.type = 200;
                    app.custom = true;
                    app.selectedAt = remainArr.get(j).selectedAt;
                    app.order = remainArr.get(j).order;
                    app.index = copyIdx;
                    app.value = remainArr.get(j).value;
                    app.customLabel = remainArr.get(j).customLabel;
                    app.sortKey     = ""+copyIdx;
                    items.add(copyIdx,app);
                } else if(currentKey.equals("favorite_custom_call_direct")){
                    //새로 담는다.
                    AppItem app = new AppItem();
                    app.id = 9999999 + copyIdx;
                    app.label = getString(R.string.call_app_direct);
                    app.packageName = "favorite_custom_call_direct";
                    app.selected = true;
                    app.iconRes = R.drawable.call_icon_direct;
                    app.type = 200;
                    app.custom = true;
                    app.selectedAt = remainArr.get(j).selectedAt;
                    app.order = remainArr.get(j).order;
                    app.index = copyIdx;
                    app.value = remainArr.get(j).value;
                    app.customLabel = remainArr.get(j).customLabel;
                    app.sortKey     = ""+copyIdx;
                    items.add(copyIdx,app);
                } else if(currentKey.equals("favorite_group_folder")){
                    //새로 담는다.
                    AppItem app = new AppItem();
                    app.id = 9999999 + copyIdx;
                    app.label = remainArr.get(j).label;
                    app.packageName = "favorite_group_folder";
                    app.selected = true;
                    app.iconRes = R.drawable.folder;
                    app.type = 50;
                    app.custom = true;
                    app.selectedAt = remainArr.get(j).selectedAt;
                    app.order = remainArr.get(j).order;
                    app.index = copyIdx;
                    app.value = remainArr.get(j).value;
                    app.customLabel = remainArr.get(j).customLabel;
                    app.sortKey     = ""+copyIdx;
                    items.add(copyIdx,app);
                }
            }

            //백업리스트 복원
            allItems.addAll(items);
        }
    }

    /**
     * Releases the banner views that match the ad type: both views for type 1, only the Kakao view
     * for type 3, and none for other types. Errors are dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if(AdConfig.adType == 1){
                if(adView != null){
                    adView.destroy();
                }
                if(daumAdView != null){
                    daumAdView.destroy();
                }
            } else{
                if(AdConfig.adType == 2){
                } else{
                    if(AdConfig.adType == 3){
                        if(daumAdView != null){
                            daumAdView.destroy();
                        }
                    }
                }
            }
        } catch (Exception e){
        }
    }

    /**
     * Pauses the same banner views that onDestroy releases, by the same type rule.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if(AdConfig.adType == 1){
                if(adView != null){
                    adView.pause();
                }
                if(daumAdView != null){
                    daumAdView.pause();
                }
            } else{
                if(AdConfig.adType == 2){
                } else{
                    if(AdConfig.adType == 3){
                        if(daumAdView != null){
                            daumAdView.pause();
                        }
                    }
                }
            }
        } catch (Exception e){
        }
    }

    /**
     * While adType is still 0, fills the ad settings from the "adCountInfo" preferences. It then
     * hides the AdMob area for paid users, or resumes the banners by the type rule. onCreate picks
     * its banner before this runs, so a type first read here loads no banner in this instance.
     */
    @Override
    protected void onResume() {

        super.onResume();

        if(AdConfig.adType == 0){
            SharedPreferences adCountInfo = this.getSharedPreferences("adCountInfo",Context.MODE_PRIVATE);
            AdConfig.adType  = adCountInfo.getInt("ad",0);
            AdConfig.fullAdCount  = adCountInfo.getInt("fullAdCount",0);
            AdConfig.fullAppAdCount  = adCountInfo.getInt("fullAppAdCount",0);
        }

        if(CommonUtil.isPaidUser(this)){
            adLayout.setVisibility(View.GONE);
        } else {
            try {
                if(AdConfig.adType == 1){
                    if(adView != null){
                        adView.resume();
                    }
                    if(daumAdView != null){
                        daumAdView.resume();
                    }
                } else{
                    if(AdConfig.adType == 2){
                    } else{
                        if(AdConfig.adType == 3){
                            if(daumAdView != null){
                                daumAdView.resume();
                            }
                        }
                    }
                }
            } catch (Exception e){
            }
        }
    }

    /**
     * Adds one folder entry per stored group, then the plain call, auto call, direct call and web
     * entries. Folders get index 1, 2, and so on, so the key-and-index match in message 2000 tells
     * them apart; the four fixed entries get index 0. With two groups, the folder ids are 10000000
     * and 10000001, and call, auto call, direct call and web get 10000002 to 10000005.
     */
    private void addCustomItems(ArrayList<AppItem> items){
        int              index  = 1;

        //그룹폴더
        ArrayList<GroupInfo> groups = groupManager.getGroups();

        for(int i = 0 ; i < groups.size() ; i++){
            AppItem app = new AppItem();
            app.id          = 9999999 + index;
            app.label       = CommonUtil.nullToEmpty(groups.get(i).name);
            app.packageName = "favorite_group_folder";
            app.selected    = false;
            app.iconRes     = R.drawable.folder;
            app.type = 50;
            app.index = index;
            // value holds the group id as text; message 2001 passes it to FolderActivity, and
            // restore matches saved folders by it.
            app.value = ""+groups.get(i).idx;
            items.add(app);
            index += 1;
        }

        //전화앱
        AppItem app = new AppItem();
        app.id          = 9999999 + index;
        app.label       = getString(R.string.call_app);
        app.packageName = "favorite_custom_call";
        app.selected    = false;
        app.iconRes     = R.drawable.call_icon;
        app.type = 200;
        app.index = 0;
        items.add(app);
        index += 1;

        //전화앱(자동)
        AppItem app2 = new AppItem();
        app2.id          = 9999999 + index;
        app2.label       = getString(R.string.call_app_auto);
        app2.packageName = "favorite_custom_call_auto";
        app2.selected    = false;
        app2.iconRes     = R.drawable.call_icon_auto;
        app2.type = 200;
        app2.index = 0;
        items.add(app2);
        index += 1;

        //전화앱(바로)
        AppItem app3 = new AppItem();
        app3.id          = 9999999 + index;
        app3.label       = getString(R.string.call_app_direct);
        app3.packageName = "favorite_custom_call_direct";
        app3.selected    = false;
        app3.iconRes     = R.drawable.call_icon_direct;
        app3.type = 200;
        app3.index = 0;
        items.add(app3);
        index += 1;

        //웹
        AppItem app4 = new AppItem();
        app4.id          = 9999999 + index;
        app4.label       = getString(R.string.web_app);
        app4.packageName = "favorite_custom_web";
        app4.selected    = false;
        app4.iconRes     = R.drawable.web_icon;
        app4.type = 200;
        app4.index = 0;
        items.add(app4);
    }

    /**
     * Both save buttons land here. Saving continues only after WRITE_EXTERNAL_STORAGE is granted:
     * it then returns the picks when adding to a group, or checks the selection before asking for
     * a name. A denial shows a toast and saves nothing.
     */
    private void requestStoragePermission() {

        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

                if(isGroupAdd){
                    finishWithResult();
                } else {
                    validateSelection();
                }
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                CommonUtil.showToast(getApplicationContext(),getString(R.string.permi_msg),Toast.LENGTH_SHORT);
            }
        };

        TedPermission.Builder tedPermission = TedPermission.with(this);
        tedPermission.setPermissionListener(permissionListener);
        tedPermission.setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        tedPermission.check();
    }

    /**
     * Errors from dismissing are dropped, so this can run when no dialog is up.
     */
    private void dismissLoading() {
        try{
            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
        } catch(Exception e){

        }
    }

    private void showLoading(){

      // Closes any dialog still open before making a new one, so only one loading dialog is held
      // at a time.
      dismissLoading();

      try {
          loadingDialog = LoadingDialog2.show(this, "", "",
                  true, true, null);
      } catch(Exception e){

      }
    }

    /**
     * Created along with the activity on the main thread, so every message below runs on the main
     * thread, one at a time. 2000 toggles selection (obj "delete" also removes the entry), 2001
     * opens the entry, 2006 adds a copy and 2007 deletes.
     */
    private Handler messageHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
             if(msg.what == 2000){
                 int position = msg.arg1;
                 // obj is optional, and only "delete" is acted on; null counts as no action. With
                 // arg2 0, the call and web entries open their input dialog first; arg2 1 is sent
                 // after a dialog's OK and selects directly.
                 String type  = (String)msg.obj;

                 //구매버전 비구매유저 체크
			     if(items.get(position).packageName.equals("favorite_group_folder") && !CommonUtil.isPaidUser(AppSettingActivity.this)){
                     // Folder entries need a paid user for both select and deselect. Anyone else
                     // gets a prompt that can open PaymentActivity, and the entry stays as it was.
                     AlertDialog dialog = new AlertDialog.Builder(AppSettingActivity.this)
                             .setMessage(getString(R.string.group_folder_payment))
                             .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                     Intent mIntent = new Intent(AppSettingActivity.this, PaymentActivity.class);
                                     mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                     startActivity(mIntent);
                                 }
                             })
                             .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                 }
                             }).show();
				    return;
			     }

                 // An unselected entry goes through the limit check, asks for input where needed,
                 // and then takes the next slot. A selected entry frees its slot, and the
                 // remaining slots are renumbered.
                 if(items.get(position).selected == false){
				      //제한체크
				    int selectCount = 0;

				    for(int i = 0 ; i < allItems.size() ; i++){
					   if(allItems.get(i).selected){
						  selectCount += 1;
					  }
				    }

                     // Seven matches the number of slots. Entries a search hides count too. A tap
                     // that would make an eighth selection only shows a toast.
                     if(selectCount >= 7){
					   CommonUtil.showToast(getApplicationContext(),getString(R.string.limit_msg),Toast.LENGTH_SHORT);
					   return;
				    }

                     // The auto call, direct call and web entries collect their number or URL
                     // first. The dialog's OK resends this message with arg2 1, and only then is
                     // the entry selected; cancel or empty input leaves it unselected.
                     if(msg.arg2 == 0) {
                         //다이얼로그
                         if(items.get(position).packageName.equals("favorite_custom_call_auto")){

                             // Clears the previous number and label, so the dialog opens empty.
                             items.get(position).value       = "";
                             items.get(position).customLabel = "";

                             showCallAutoDialog(position);
                             return;
                         } else if(items.get(position).packageName.equals("favorite_custom_web")){
                            showWebInputDialog(position);
                            return;
                         } else if(items.get(position).packageName.equals("favorite_custom_call_direct")){

                             items.get(position).value       = "";
                             items.get(position).customLabel = "";

                             showCallDirectDialog(position);
                             return;
                         }
                     }

                      // The slot number is the count after the increment: with two entries already
                      // selected, this entry gets slot 3.
                      selectedCount += 1;

				      items.get(position).selected = true;
                      items.get(position).order = selectedCount;

                      items.get(position).selectedAt = System.currentTimeMillis();
                      String key = items.get(position).packageName;
                      int index = items.get(position).index;

                      // Sets selected on the first allItems entry with the same packageName and
                      // index. Since both lists hold the same objects, this is normally the entry
                      // just changed.
                      for(int j = 0 ; j < allItems.size() ; j++){
                            if(allItems.get(j).packageName.equals(key)){
                                 if(allItems.get(j).index == index){
                                    allItems.get(j).selected = true;
                                     break;
                                 }
                            }
                       }

                 } else {
                     //토글해제
                     selectedCount -= 1;

                     // A selectedAt of 0 keeps this entry out of the stamps collected below.
                     items.get(position).selected = false;

                     items.get(position).selectedAt = 0;
                     clickTimes.clear();

                     // Renumbers every remaining selection by its stamp, so the slots stay 1..n
                     // with no gap. Example: A, B and C picked at stamps 100, 200 and 300 hold
                     // slots 1, 2 and 3. Freeing B leaves [100, 300], so A keeps 1 and C moves to
                     // 2. selectedCount is then 2, so the next pick takes slot 3.
                     for(int i = 0 ; i < allItems.size() ; i++){
                          if(allItems.get(i).selectedAt > 0){
                              clickTimes.add(allItems.get(i).selectedAt);
                          }
                     }

                     Collections.sort(clickTimes,new LongComparator());

                     //포지션업데이트
                     int place = 0;

                     // The first pass sets order on the shown entries; the second pass, over
                     // allItems, also covers entries the search hides.
                     for(int i = 0 ; i < clickTimes.size() ; i++){
                         place += 1;

                         for(int j = 0 ; j < items.size() ; j++){
                             if(clickTimes.get(i) == items.get(j).selectedAt){
                                 items.get(j).order = place;
                             }
                         }
                     }

                     place = 0;

                     for(int i = 0 ; i < clickTimes.size() ; i++){
                         place += 1;

                         for(int j = 0 ; j < allItems.size() ; j++){
                             if(clickTimes.get(i) == allItems.get(j).selectedAt){
                                 allItems.get(j).order = place;
                             }
                         }
                     }

                     String key = items.get(position).packageName;
                     int index = items.get(position).index;

                     // Clears selected on the matching allItems entry, by the same key-and-index
                     // rule as the select branch.
                     for(int j = 0 ; j < allItems.size() ; j++){
                         if(allItems.get(j).packageName.equals(key)){
                             if(allItems.get(j).index == index){
                                 allItems.get(j).selected = false;
                                 break;
                             }
                         }
                     }
                 }

                 //삭제처리
                 if(CommonUtil.nullToEmpty(type).equals("delete")){
                     // After the toggle, removes from both lists every entry with this packageName
                     // and sortKey. An original and its copies differ in sortKey, so only the one
                     // entry is removed.
                     String key        = items.get(position).packageName;
                     String sortKey    = items.get(position).sortKey;

                     // Iterator.remove keeps the loop valid while entries are removed.
                     Iterator<AppItem> iterator = items.iterator();
                     while(iterator.hasNext()){
                         AppItem item = iterator.next();
                         if(CommonUtil.nullToEmpty(item.packageName).equals(key)){
                             if(CommonUtil.nullToEmpty(item.sortKey).equals(sortKey)){
                                 iterator.remove();
                             }
                         }
                     }

                     iterator = allItems.iterator();
                     while(iterator.hasNext()){
                         AppItem item = iterator.next();
                         if(CommonUtil.nullToEmpty(item.packageName).equals(key)){
                             if(CommonUtil.nullToEmpty(item.sortKey).equals(sortKey)){
                                 iterator.remove();
                             }
                         }
                     }
                 }

                 // Redraws the list and the seven slots after every toggle or deletion.
                 adapter.notifyDataSetChanged();
                 refreshSelectedSlots();
             } else if(msg.what == 2001){

                 int position = msg.arg1;

                 // Opens the entry instead of selecting it. Type 100 starts the app's launch
                 // intent, type 50 opens FolderActivity with the group id, and the plain call
                 // entry opens an empty dialer. The auto and direct call entries both open the
                 // dialer with their number as a tel: URI, and the web entry views its stored URL.
                 // Call and web entries without a value show a toast instead.
                 if(items.get(position).type == 100){
                     PackageManager manager = getPackageManager();
                     Intent launchIntent = manager.getLaunchIntentForPackage(items.get(position).packageName);
                     launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     startActivity(launchIntent);
                 } else if(items.get(position).type == 50){
                     //폴더
                     Intent intent = new Intent(AppSettingActivity.this, FolderActivity.class);
                     intent.putExtra("groupIdx",items.get(position).value);
                     startActivity(intent);
                 } else if(items.get(position).packageName.equals("favorite_custom_call")){
                     //전화앱
                     Intent sendIntent = new Intent(Intent.ACTION_DIAL);
                     startActivity(sendIntent);
                 } else if(items.get(position).packageName.equals("favorite_custom_call_auto")){
                     if(CommonUtil.nullToEmpty(items.get(position).value).equals("")){
                         CommonUtil.showToast(getApplicationContext(),getString(R.string.call_number_msg),Toast.LENGTH_SHORT);
                     } else {
                         //CALL
                         Intent sendIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+items.get(position).value));
                         sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         startActivity(sendIntent);
                     }
                 } else if(items.get(position).packageName.equals("favorite_custom_web")){
                     if(CommonUtil.nullToEmpty(items.get(position).value).equals("")){
                          CommonUtil.showToast(getApplicationContext(),getString(R.string.web_msg),Toast.LENGTH_SHORT);
                     } else {
                         //WEB
                         Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).value));
                         mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         startActivity(mIntent);
                     }
                 } else if(items.get(position).packageName.equals("favorite_custom_call_direct")){
                     //CALL
                     if(CommonUtil.nullToEmpty(items.get(position).value).equals("")){
                         CommonUtil.showToast(getApplicationContext(),getString(R.string.call_number_msg),Toast.LENGTH_SHORT);
                     } else {
                         //CALL
                         Intent sendIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+items.get(position).value));
                         sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         startActivity(sendIntent);
                     }
                 }
             } else if(msg.what == 2007){
                 int position = msg.arg1;
                 // A selected entry is deleted through message 2000 with "delete", so its slot and
                 // rank are released first. An unselected entry is removed from both lists; the
                 // position counts the shown list, so allItems loses the same entry, not the same
                 // position.
                 if(items.get(position).selected){
                       Message deleteMsg = messageHandler.obtainMessage();
                       deleteMsg.what = 2000;
                       deleteMsg.arg1 = position;
                       deleteMsg.obj  = "delete";
                       messageHandler.sendMessage(deleteMsg);
                 } else {
                     //삭제
                     allItems.remove(items.get(position));
                     items.remove(position);
                     adapter.notifyDataSetChanged();
                 }
             } else if(msg.what == 2006){
                  //복제
                  int position = msg.arg1;
                  // Counts the entries with this key in the shown list and remembers the position
                  // of the last one. At five or more it stops here, so a key has at most five
                  // entries in the list.
                  String key = items.get(position).packageName;

                  //갯수카운트
                  int count = 0;
                  int copyIdx = 0;

                  for(int i = 0 ; i < items.size() ; i++){
                      if(items.get(i).packageName.equals(key)){
                          count += 1;
                          copyIdx = i;
                      }
                  }

                  if(count >= 5){
                      return;
                  }

                  // The copy goes right after the last entry with this key and keeps that position
                  // as its index and sortKey, as loadApps restores copies. This lets selection
                  // sync, deletion and the saved sortKey tell it apart from the original at index
                  // 0. With the last match at 6, the copy lands at 7 with index and sortKey 7.
                  copyIdx = copyIdx + 1;

                  // Only the auto call, web and direct call entries get copies; for any other key
                  // nothing is added, though the lists are still resynced below. New copies start
                  // unselected and have no value.
                  if(key.equals("favorite_custom_call_auto")){
                      //선택된 아이템복사
                      AppItem app = new AppItem();
                      app.id          = 9999999 + copyIdx;
                      app.label       = getString(R.string.call_app_auto);
                      app.packageName = "favorite_custom_call_auto";
                      app.selected    = false;
                      app.iconRes     = R.drawable.call_icon_auto;
                      app.type = 200;
                      app.custom = true;
                      app.index = copyIdx;
                      app.sortKey     = ""+copyIdx;
                      items.add(copyIdx,app);
                  } else if(key.equals("favorite_custom_web")){
                      //선택된 아이템복사
                      AppItem app = new AppItem();
                      app.id          = 9999999 + copyIdx;
                      app.label       = getString(R.string.web_app);
                      app.packageName = "favorite_custom_web";
                      app.selected    = false;
                      app.iconRes     = R.drawable.web_icon;
                      app.type = 200;
                      app.custom = true;
                      app.index = copyIdx;
                      app.sortKey     = ""+copyIdx;
                      items.add(copyIdx,app);
                  } else if(key.equals("favorite_custom_call_direct")){
                      //선택된 아이템복사
                      AppItem app = new AppItem();
                      app.id          = 9999999 + copyIdx;
                      app.label       = getString(R.string.call_app_direct);
                      app.packageName = "favorite_custom_call_direct";
                      app.selected    = false;
                      app.iconRes     = R.drawable.call_icon_direct;
                      app.type = 200;
                      app.custom = true;
                      app.index = copyIdx;
                      app.sortKey     = ""+copyIdx;
                      items.add(copyIdx,app);
                  }

                  // allItems becomes the shown list, entry for entry, and so holds the new copy at
                  // its position.
                  allItems.clear();
                  allItems.addAll(items);
                  adapter.notifyDataSetChanged();
             }
        }
    };

    /**
     * Counts selections over allItems, so entries hidden by a search count too. With none selected
     * it shows a toast; otherwise it asks for the group name.
     */
    private void validateSelection(){
        int selectCount = 0;

        for(int i = 0 ; i < allItems.size() ; i++){
            if(allItems.get(i).selected){
                selectCount += 1;
            }
        }

        if(selectCount == 0){
            CommonUtil.showToast(getApplicationContext(),getString(R.string.app_select_msg), Toast.LENGTH_SHORT);
            return;
        }

        showGroupNameDialog();
    }

    /**
     * Paid users see neither banner area. Everyone else gets the AdMob area shown with a banner
     * request, and the Kakao area hidden; load failures are only logged.
     */
    private void loadAdMobBanner(){
        if(CommonUtil.isPaidUser(this)){
            adLayout.setVisibility(View.GONE);
            daumAdLayout.setVisibility(View.GONE);
        } else {
            daumAdLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);
            adShown = true;

            AdRequest adRequest = new AdRequest.Builder().build();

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

    /**
     * Paid users see neither banner area. Everyone else gets the Kakao AdFit area shown and
     * loaded, and the AdMob area hidden; ad events are only logged.
     */
    private void loadKakaoAd(){
        if(CommonUtil.isPaidUser(this)){
            adLayout.setVisibility(View.GONE);
            daumAdLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.GONE);
            daumAdLayout.setVisibility(View.VISIBLE);
            adShown = true;

            daumAdView.setClientId("YOUR_ADFIT_CLIENT_ID");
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

    /**
     * Hands the notification helper the saved group's id and name and the screen width;
     * launchCompleteActivity calls this only when exactly one group exists.
     */
    private void createShortcuts(){
        FavoriteNotificationHelper.showGroupNotification(this, remoteViews, notification, notificationManager, groupManager, groupIdx, groupName, screenWidth);
    }

    private void setClickListeners() {

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // saveText and saveLayout run the same save path.
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();
            }
        });

        // Clears the search and shows every entry again. The text change runs filterItems, and
        // items is refilled from allItems after that returns.
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                items.clear();
                items.addAll(allItems);
                adapter.notifyDataSetChanged();

                // Hides the keyboard 100 ms later, through the handler.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    }
                }, 100);
            }
        });


        // Filters on every text change; the before and after hooks are not used.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterItems();
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Returns the app's label, or "" when the package can't be read; such an entry then shows no
     * name and never matches a non-empty search.
     */
    private String getAppLabel(String packageName) {

        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInformation = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return (String) packageManager.getApplicationLabel(applicationInformation);
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Clears all seven slot buttons and labels, then fills slot n from the selected allItems entry
     * whose order is n. Orders outside 1..7 show nowhere, and if two entries share an order, the
     * later one in allItems wins.
     */
    private void refreshSelectedSlots(){
        appButton1.setImageResource(0);
        appButton2.setImageResource(0);
        appButton3.setImageResource(0);
        appButton4.setImageResource(0);
        appButton5.setImageResource(0);
        appButton6.setImageResource(0);
        appButton7.setImageResource(0);

        // Also drops any drawable set earlier; errors here are ignored.
        try{
            appButton1.setImageDrawable(null);
            appButton2.setImageDrawable(null);
            appButton3.setImageDrawable(null);
            appButton4.setImageDrawable(null);
            appButton5.setImageDrawable(null);
            appButton6.setImageDrawable(null);
            appButton7.setImageDrawable(null);
        } catch (Exception e){

        }

        appLabel1.setText("");
        appLabel2.setText("");
        appLabel3.setText("");
        appLabel4.setText("");
        appLabel5.setText("");
        appLabel6.setText("");
        appLabel7.setText("");

        // hasData is set by any selected entry with an order from 1 to 7. It decides whether the
        // slot row or the hint text shows.
        boolean hasData = false;
        for(int i = 0 ; i < allItems.size() ; i++){
            if((allItems.get(i).selected == true) && (allItems.get(i).order == 1)){
                hasData = true;
                Bitmap icon = getItemIcon(allItems.get(i));
                if (icon != null) {
                    appButton1.setImageBitmap(icon);
                }
                appLabel1.setText(getItemLabel(allItems.get(i)));

            } else if((allItems.get(i).selected == true) && (allItems.get(i).order == 2)) {
                hasData = true;
                Bitmap icon = getItemIcon(allItems.get(i));
                if (icon != null) {
                    appButton2.setImageBitmap(icon);
                }
                appLabel2.setText(getItemLabel(allItems.get(i)));

            } else if((allItems.get(i).selected == true) && (allItems.get(i).order == 3)) {
                hasData = true;
                Bitmap icon = getItemIcon(allItems.get(i));
                if (icon != null) {
                    appButton3.setImageBitmap(icon);
                }
                appLabel3.setText(getItemLabel(allItems.get(i)));

            } else if((allItems.get(i).selected == true) && (allItems.get(i).order == 4)) {
                hasData = true;
                Bitmap icon = getItemIcon(allItems.get(i));
                if (icon != null) {
                    appButton4.setImageBitmap(icon);
                }
                appLabel4.setText(getItemLabel(allItems.get(i)));

            } else if((allItems.get(i).selected == true) && (allItems.get(i).order == 5)) {
                hasData = true;
                Bitmap icon = getItemIcon(allItems.get(i));
                if (icon != null) {
                    appButton5.setImageBitmap(icon);
                }
                appLabel5.setText(getItemLabel(allItems.get(i)));

            } else if((allItems.get(i).selected == true) && (allItems.get(i).order == 6)) {
                hasData = true;
                Bitmap icon = getItemIcon(allItems.get(i));
                if (icon != null) {
                    appButton6.setImageBitmap(icon);
                }
                appLabel6.setText(getItemLabel(allItems.get(i)));

            } else if((allItems.get(i).selected == true) && (allItems.get(i).order == 7)) {
                hasData = true;
                Bitmap icon = getItemIcon(allItems.get(i));
                if (icon != null) {
                    appButton7.setImageBitmap(icon);
                }
                appLabel7.setText(getItemLabel(allItems.get(i)));
            }
        }

        if(hasData == true){
            selectionLayout.setVisibility(View.VISIBLE);
            selectionText.setVisibility(View.GONE);
        } else {
            selectionLayout.setVisibility(View.GONE);
            selectionText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Call and web entries show the label the user typed, while folders and apps show their own
     * label. An empty or null custom label falls back to the entry's label.
     */
    private String getItemLabel(AppItem appItem){
        String label ;

        if(appItem.packageName.equals("favorite_custom_call_auto")){
            label = appItem.customLabel;
        } else if(appItem.packageName.equals("favorite_custom_call_direct")){
            label = appItem.customLabel;
        } else if(appItem.packageName.equals("favorite_custom_web")){
            label = appItem.customLabel;
        } else if(appItem.packageName.equals("favorite_group_folder")){
            label = appItem.label;
        } else {
            label = appItem.label;
        }

        if(CommonUtil.nullToEmpty(label).equals("")){
            label = appItem.label;
        }

        return label;
    }

    /**
     * Runs when adding to an existing group. Writes an icon PNG for each selected entry under the
     * app's data directory and records its path and sortKey. It then returns the entries to the
     * caller as "appItemArr" with RESULT_OK. Unlike saveGroup, it does not sort by slot.
     */
    private void finishWithResult(){
        //저장된것만 리턴
        PackageManager pm = getPackageManager();
        String iconPath   = getApplicationInfo().dataDir+"/icon";
        ArrayList<AppItem>   selectedItems;

        selectedItems = new ArrayList<AppItem>();

        for(int i = 0 ; i < allItems.size() ; i++){
            if(allItems.get(i).selected == true){
                // The file name comes from packageName, so copies of one entry, and all folders,
                // write to one shared file; each of those groups uses the same drawable.
                String filename     = CommonUtil.toFileName(allItems.get(i).packageName);
                String savePath = iconPath+"/"+filename+".png";
                // Launcher apps use their own icon, fetched when none is cached. Other types use a
                // bundled drawable, with the themed getDrawable overload on Lollipop and later.
                if(allItems.get(i).type == 100) {
                    if(allItems.get(i).appIcon == null) {
                        try {
                            Drawable icon = pm.getApplicationIcon(allItems.get(i).packageName);
                            allItems.get(i).appIcon = icon;
                        } catch (Exception e) {
                        }
                    }

                    BitmapUtil.saveBitmap(BitmapUtil.toBitmap(allItems.get(i).appIcon), iconPath, savePath);
                } else {
                    //전화
                    if(allItems.get(i).packageName.equals("favorite_custom_call")){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon, getTheme())),iconPath,savePath);
                        } else{
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon)),iconPath,savePath);
                        }
                    } else if(allItems.get(i).packageName.equals("favorite_custom_call_auto")){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon_auto, getTheme())),iconPath,savePath);
                        } else{
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon_auto)),iconPath,savePath);
                        }
                    } else if(allItems.get(i).packageName.equals("favorite_custom_web")){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.web_icon, getTheme())),iconPath,savePath);
                        } else{
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.web_icon)),iconPath,savePath);
                        }
                    } else if(allItems.get(i).packageName.equals("favorite_custom_call_direct")){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon_direct, getTheme())),iconPath,savePath);
                        } else{
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon_direct)),iconPath,savePath);
                        }
                    } else if(allItems.get(i).packageName.equals("favorite_group_folder")){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.folder, getTheme())),iconPath,savePath);
                        } else{
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.folder)),iconPath,savePath);
                        }
                    }
                }

                //아이콘패스
                allItems.get(i).icon = savePath;

                //현재index저장
                int myIndex = allItems.get(i).index;
                // sortKey is the entry's index as text: "0" for originals, the insert position for
                // copies, and the folder number for folders. loadApps reads it back to tell
                // originals from copies.
                allItems.get(i).sortKey = ""+myIndex;

                selectedItems.add(allItems.get(i));
            }
        }

        // appIcon is cleared on every returned entry before it goes into the Intent, so no
        // Drawable travels with the result.
        for(int i=0;i< selectedItems.size();i++){
            selectedItems.get(i).appIcon = null;
        }

        Intent mdataIntent = new Intent();
        mdataIntent.putExtra("appItemArr",selectedItems);
        setResult(RESULT_OK, mdataIntent);
        finish();
    }

    /**
     * Asks for a URL and an optional name for the web entry at index. OK stores the chosen prefix
     * plus the address as value and the name as customLabel, then selects the entry through
     * sendToggleMessage. An empty address shows a toast, and the entry stays unselected.
     */
    public void showWebInputDialog(final int index) {

        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View mView = factory.inflate(R.layout.add_web_alert_view,
                (ViewGroup) findViewById(R.id.popup_root));

        inputEdit = (EditText) mView.findViewById(R.id.input_edit);
        inputEdit.setHint(getString(R.string.web_empty_msg));
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        final TextView  flagText = (TextView)mView.findViewById(R.id.tv_flag);
        final LinearLayout httpLayout =  (LinearLayout)mView.findViewById(R.id.ll_http);
        final LinearLayout httpsLayout =  (LinearLayout)mView.findViewById(R.id.ll_https);
        final ImageView  httpBtn =  (ImageView)mView.findViewById(R.id.iv_http);
        final ImageView  httpsBtn =  (ImageView)mView.findViewById(R.id.iv_https);

        final EditText      nameEdit = (EditText)mView.findViewById(R.id.name_edit);

        nameEdit.setHint(getString(R.string.web_name_hint));

        // The http and https rows act as a pair: tapping one checks it, unchecks the other and
        // sets the prefix that OK puts before the address.
        httpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                httpsBtn.setImageResource(R.drawable.check_off);
                httpBtn.setImageResource(R.drawable.check_on);
                flagText.setText("http://");
            }
        });

        httpsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                httpBtn.setImageResource(R.drawable.check_off);
                httpsBtn.setImageResource(R.drawable.check_on);
                flagText.setText("https://");
            }
        });

        // Style 0 below Lollipop lets the builder fall back to its default dialog theme.
        int style = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            style = R.style.AppDialog;
        }

        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, style);
        mBuilder.setTitle(this.getString(R.string.web_alert_title));
        mBuilder.setMessage(this.getString(R.string.web_alert_msg));
        mBuilder.setView(mView);
        mBuilder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mBuilder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the inputEdit field, which this dialog bound when it opened.
                if(CommonUtil.nullToEmpty(AppSettingActivity.this.inputEdit.getText().toString()).equals("")){
                    CommonUtil.showToast(getApplicationContext(),AppSettingActivity.this.getString(R.string.web_empty_msg),Toast.LENGTH_SHORT);
                } else {
                    String flag = flagText.getText().toString();
                    String name = CommonUtil.nullToEmpty(nameEdit.getText().toString());

                    // The address is stored as typed, with no trimming or checks, after the prefix
                    // currently shown.
                    items.get(index).value = flag+AppSettingActivity.this.inputEdit.getText().toString();
                    items.get(index).customLabel   = name;

                    sendToggleMessage(index);
                }
            }
        });

        mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        final AlertDialog mAlertDialog = mBuilder.create();
        mAlertDialog.show();

        // Shows the soft keyboard when the dialog takes focus.
        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * Builds a bitmap for a slot: the installed icon for launcher apps, or a bundled drawable for
     * the custom keys. Returns null when the app icon can't be read or the key is none of those
     * five, and the slot then stays blank.
     */
    private Bitmap getItemIcon(AppItem item){
        PackageManager pm = getPackageManager();
        Bitmap bit = null;

        if (item.type == 100) {
                try {
                    bit = BitmapUtil.toBitmap(pm.getApplicationIcon(item.packageName));
                } catch (Exception e){

                }
        } else {
            //전화
            if(item.packageName.equals("favorite_custom_call")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    bit = BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon, getTheme()));
                } else{
                    bit = BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon));
                }
            } else if(item.packageName.equals("favorite_custom_call_auto")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    bit = BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon_auto, getTheme()));
                } else{
                    bit = BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon_auto));
                }
            } else if(item.packageName.equals("favorite_custom_web")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    bit = BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.web_icon, getTheme()));
                } else{
                    bit = BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.web_icon));
                }
            } else if(item.packageName.equals("favorite_custom_call_direct")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    bit = BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon_direct, getTheme()));
                } else{
                    bit = BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon_direct));
                }
            } else if(item.packageName.equals("favorite_group_folder")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    bit = BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.folder, getTheme()));
                } else{
                    bit = BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.folder));
                }
            }
        }

        return bit;
    }

    /**
     * Sorts ascending by order, so saveGroup stores entries from slot 1 up.
     */
    public static class ItemOrderComparator implements Comparator<AppItem> {

        @Override
        public int compare(AppItem object1, AppItem object2) {
            return object1.order < object2.order ? -1 : object1.order > object2.order ? 1 : 0;

        }
    }

    /**
     * Sorts Long values ascending; used on the selectedAt stamps.
     */
    public static class LongComparator implements Comparator<Long> {
        @Override
        public int compare(Long aLong, Long t1) {
            return aLong < t1 ? -1 : aLong > t1 ? 1 : 0;
        }
    }

    /**
     * Rebuilds items from allItems on each text change. Non-empty text keeps the entries whose
     * lower-cased label contains the lower-cased text. Pattern.quote makes regex symbols match
     * literally, and the ".*" on both ends lets matches() find the text anywhere in the label. An
     * entry whose label throws is skipped.
     */
    private void filterItems() {
        String filterText = searchEdit.getText().toString();
        items.clear();

        if (!filterText.equals("")) {

            for (int index = 0; index < allItems.size(); index++) {
                try {
                    if (allItems.get(index).label.toLowerCase().matches(".*" + Pattern.quote(filterText.toLowerCase()) + ".*")) {
                        items.add(allItems.get(index));
                    }
                } catch(Exception e){

                }
            }

            searchReset = false;
        } else {
            // On empty text, the first pass resets through allButton. Its setText("") re-enters
            // here with searchReset already set, so the reset does not repeat; typing again clears
            // the flag.
            if(!searchReset){
                searchReset = true;
                allButton.performClick();
            }
        }

        adapter.notifyDataSetChanged();
        // Scrolls back to the top after each filter.
        listView.setSelection(0);
    }

    /**
     * Creates the group when groupIdx is 0 and reads its id back from getLastGroupIdx. Stores
     * the selected entries with their icon paths, group id and sortKey, and turns on "appNoti" in
     * settingInfo.
     */
    private void saveGroup(){
        // The default name is set on every save; the name dialog replaces it after this returns,
        // when a name was typed.
        groupName = getString(R.string.group_name_empty);

        // An existing group id means the entries are written into that group.
        if(groupIdx == 0){
            //생성
            groupManager.insertGroup(groupName);
            groupIdx = groupManager.getLastGroupIdx();
        }

        PackageManager pm = getPackageManager();
        String iconPath   = getApplicationInfo().dataDir+"/icon";
        ArrayList<AppItem>   selectedItems;

        selectedItems = new ArrayList<AppItem>();

        // Uses the same icon rules as finishWithResult, and also stamps each selected entry with
        // the group id.
        for(int i = 0 ; i < allItems.size() ; i++){
            if(allItems.get(i).selected == true){
                String filename = CommonUtil.toFileName(allItems.get(i).packageName);
                String savePath = iconPath+"/"+filename+".png";
                if(allItems.get(i).type == 100) {
                    if (allItems.get(i).appIcon == null) {
                        try {
                            Drawable icon = pm.getApplicationIcon(allItems.get(i).packageName);
                            allItems.get(i).appIcon = icon;
                        } catch (Exception e) {

                        }
                    }

                    BitmapUtil.saveBitmap(BitmapUtil.toBitmap(allItems.get(i).appIcon), iconPath, savePath);
                } else {
                    //전화
                    if(allItems.get(i).packageName.equals("favorite_custom_call")){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon, getTheme())),iconPath,savePath);
                        } else{
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon)),iconPath,savePath);
                        }
                    } else if(allItems.get(i).packageName.equals("favorite_custom_call_auto")){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon_auto, getTheme())),iconPath,savePath);
                        } else{
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon_auto)),iconPath,savePath);
                        }
                    } else if(allItems.get(i).packageName.equals("favorite_custom_web")){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.web_icon, getTheme())),iconPath,savePath);
                        } else{
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.web_icon)),iconPath,savePath);
                        }
                    } else if(allItems.get(i).packageName.equals("favorite_custom_call_direct")){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon_direct, getTheme())),iconPath,savePath);
                        } else{
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.call_icon_direct)),iconPath,savePath);
                        }
                    } else if(allItems.get(i).packageName.equals("favorite_group_folder")){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.folder, getTheme())),iconPath,savePath);
                        } else{
                            BitmapUtil.saveBitmap(BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.folder)),iconPath,savePath);
                        }
                    }
                }

                //아이콘패스
                allItems.get(i).icon = savePath;

                //그룹저장
                allItems.get(i).groupIdx = groupIdx;

                //현재index저장
                int myIndex = allItems.get(i).index;
                allItems.get(i).sortKey = ""+myIndex;

                //추가
                selectedItems.add(allItems.get(i));

            }
        }

        // Sorts by slot before handing the entries to the DAO, so they are stored in slot order.
        Collections.sort(selectedItems,new ItemOrderComparator());
        groupManager.insertApps(selectedItems);

        //상태표시줄설정저장
        SharedPreferences settingInfo = getApplicationContext().getSharedPreferences("settingInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingInfo.edit();

        editor.putBoolean("appNoti", true);
        // commit writes before returning, so the flag is on disk when the completion screen opens.
        editor.commit();
    }

    private TextView selectionText;

    /**
     * Resends message 2000 for the entry at index with arg2 1, so the handler selects it without
     * opening its dialog again.
     */
    private void sendToggleMessage(final int index){
        Message msg = messageHandler.obtainMessage();
        msg.what = 2000;
        msg.arg1 = index;
        msg.arg2 = 1;
        messageHandler.sendMessage(msg);
    }

    /**
     * Asks for a phone number and an optional name for the auto call entry at index. OK stores
     * both and selects the entry; an empty number shows a toast and leaves it unselected. The
     * input takes digits only.
     */
    public void showCallAutoDialog(final int index) {

        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View mView = factory.inflate(R.layout.add_call_alert_view,
                (ViewGroup) findViewById(R.id.popup_root));

        inputEdit = (EditText) mView.findViewById(R.id.input_edit);
        inputEdit.setHint(getString(R.string.call_number_check_msg));
        inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        final EditText      nameEdit = (EditText)mView.findViewById(R.id.name_edit);

        nameEdit.setHint(getString(R.string.call_name_hint));

        //이전
        if(!CommonUtil.nullToEmpty(items.get(index).value).equals("") && !CommonUtil.nullToEmpty(items.get(index).customLabel).equals("")){
              // Prefills only when both the number and the label are non-empty. Message 2000
              // clears both before calling, so a dialog opened from there starts empty.
              inputEdit.setText(items.get(index).value);
              nameEdit.setText(items.get(index).customLabel);
        }

        int style = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            style = R.style.AppDialog;
        }

        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, style);
        mBuilder.setTitle(this.getString(R.string.call_alert_title));
        mBuilder.setMessage(this.getString(R.string.call_alert_msg));
        mBuilder.setView(mView);
        mBuilder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mBuilder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty number shows a toast; the dialog still closes and the entry stays
                // unselected.
                if(CommonUtil.nullToEmpty(AppSettingActivity.this.inputEdit.getText().toString()).equals("")){
                    CommonUtil.showToast(getApplicationContext(),AppSettingActivity.this.getString(R.string.call_number_empty_msg),Toast.LENGTH_SHORT);
                } else {
                    String name = CommonUtil.nullToEmpty(nameEdit.getText().toString());

                    // The number is stored as typed; message 2001 later builds the tel: URI from
                    // it.
                    items.get(index).value = AppSettingActivity.this.inputEdit.getText().toString();
                    items.get(index).customLabel   = name;

                    sendToggleMessage(index);
                }
            }
        });

        mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        final AlertDialog mAlertDialog = mBuilder.create();
        mAlertDialog.show();

        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Follows the same flow as showCallAutoDialog for the direct call entry, with its own message
     * text; both dialogs use add_call_alert_view.
     */
    public void showCallDirectDialog(final int index) {

        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View mView = factory.inflate(R.layout.add_call_alert_view, (ViewGroup) findViewById(R.id.popup_root));

        inputEdit = (EditText) mView.findViewById(R.id.input_edit);
        inputEdit.setHint(getString(R.string.call_number_check_msg));
        inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        final EditText      nameEdit = (EditText)mView.findViewById(R.id.name_edit);

        nameEdit.setHint(getString(R.string.call_name_hint));

        //이전
        if(!CommonUtil.nullToEmpty(items.get(index).value).equals("") && !CommonUtil.nullToEmpty(items.get(index).customLabel).equals("")){
            inputEdit.setText(items.get(index).value);
            nameEdit.setText(items.get(index).customLabel);
        }

        int style = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            style = R.style.AppDialog;
        }

        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, style);
        mBuilder.setTitle(this.getString(R.string.call_alert_title));
        mBuilder.setMessage(this.getString(R.string.call_direct_alert_msg));
        mBuilder.setView(mView);
        mBuilder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mBuilder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(CommonUtil.nullToEmpty(AppSettingActivity.this.inputEdit.getText().toString()).equals("")){
                    CommonUtil.showToast(getApplicationContext(),AppSettingActivity.this.getString(R.string.call_number_empty_msg),Toast.LENGTH_SHORT);
                } else {
                    String name = CommonUtil.nullToEmpty(nameEdit.getText().toString());

                    items.get(index).value = AppSettingActivity.this.inputEdit.getText().toString();
                    items.get(index).customLabel   = name;

                    sendToggleMessage(index);
                }
            }
        });

        mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        final AlertDialog mAlertDialog = mBuilder.create();
        mAlertDialog.show();

        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * When exactly one group exists after saving, stores its id and name in "groupInfo" and posts
     * the group notification. It then opens CompleteActivity and closes this screen.
     */
    private void launchCompleteActivity(){
        //여부체크 (첫번째완료)
        if( groupManager.countGroups() == 1){
            //그룹저장
            SharedPreferences groupInfo = getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = groupInfo.edit();
            editor.putInt("groupIdx", groupIdx);
            editor.putString("groupName", groupName);
            editor.commit();

            createShortcuts();
        }

        Intent intent = new Intent(AppSettingActivity.this, CompleteActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a CompleteActivity already in the task and closes the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Asks for a group name after a valid selection. Both buttons first save the group under the
     * default name. OK renames it when text was typed, and otherwise shows the default name in a
     * toast; "no" keeps the default and shows its own toast. Either button leads to the completion
     * screen, while canceling saves nothing.
     */
    public void showGroupNameDialog() {

        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View mView = factory.inflate(R.layout.add_alert_view,
                (ViewGroup) findViewById(R.id.popup_root));

        inputEdit = (EditText) mView.findViewById(R.id.input_edit);
        inputEdit.setHint(getString(R.string.group_input_msg));

        int style = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            style = R.style.AppDialog;
        }

        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, style);
        mBuilder.setTitle(this.getString(R.string.group_alert_title));
        mBuilder.setView(mView);
        mBuilder.setNegativeButton(this.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // "no" still saves under the default name and then finishes, so it does not act as
                // a cancel.
                saveGroup();

                CommonUtil.showToast(getApplicationContext(),AppSettingActivity.this.getString(R.string.empty_group_name_msg), Toast.LENGTH_SHORT);
                launchCompleteActivity();
            }
        });
        mBuilder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The save comes first, so groupIdx holds the new id when the rename below uses
                // it.
                saveGroup();

                if(CommonUtil.nullToEmpty(AppSettingActivity.this.inputEdit.getText().toString()).equals("")){
                    String group   = AppSettingActivity.this.getString(R.string.group_name_empty);
                    CommonUtil.showToast(getApplicationContext(), group+" "+AppSettingActivity.this.getString(R.string.group_save_msg), Toast.LENGTH_SHORT);
                } else {
                    // Renames the group in the store and in groupName, so launchCompleteActivity
                    // stores the typed name.
                    groupManager.updateGroupName(AppSettingActivity.this.inputEdit.getText().toString(),groupIdx);
                    groupName = CommonUtil.nullToEmpty(AppSettingActivity.this.inputEdit.getText().toString());
                }

                launchCompleteActivity();
            }
        });

        mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        final AlertDialog mAlertDialog = mBuilder.create();
        mAlertDialog.show();

        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

}
