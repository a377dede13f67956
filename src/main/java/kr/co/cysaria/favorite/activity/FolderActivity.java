/*
 * Shows one group's shortcuts as a popup of up to seven icon slots and launches the one the user
 * taps. onCreate reads the group id from the "groupIdx" string extra and finishes every earlier
 * popup listed in the application's activityHistory, so only the newest one stays open. It then
 * loads the group's items and name from FavoriteDao, fills the slots and makes the four border
 * areas close the popup. launchShortcut builds an intent from the item's pseudo package name
 * (dialer, web page, nested group) or starts the installed app, falling back to its store page,
 * and then finishes the popup.
 */
package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.co.cysaria.favorite.FavoriteApplication;
import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.c.AppItem;
import kr.co.cysaria.favorite.util.BitmapUtil;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.FavoriteDao;

public class FolderActivity extends Activity {

    //Application
    private FavoriteApplication app;
    //DB
    private FavoriteDao repository;
    //그룹이름
    private TextView groupText;
    //앱버튼
    private ImageButton app1Button;
    private ImageButton app2Button;
    private ImageButton app3Button;
    private ImageButton app4Button;
    private ImageButton app5Button;
    private ImageButton app6Button;
    private ImageButton app7Button;
    //앱이름
    private TextView app1Label;
    private TextView app2Label;
    private TextView app3Label;
    private TextView app4Label;
    private TextView app5Label;
    private TextView app6Label;
    private TextView app7Label;

    /**
     * Wrapper of each slot; a wrapper is made VISIBLE only when the group has an item at that
     * position, otherwise it keeps the visibility the layout gives it.
     */
    private LinearLayout app1Layout;
    private LinearLayout app2Layout;
    private LinearLayout app3Layout;
    private LinearLayout app4Layout;
    private LinearLayout app5Layout;
    private LinearLayout app6Layout;
    private LinearLayout app7Layout;

    //테두리 레이아웃
    private LinearLayout topLayout;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private LinearLayout bottomLayout;

    //info
    private String groupId = "";


    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_folder);
        app = (FavoriteApplication) this.getApplication();
        //============================================================
        // 중복 실행 되는 액티비티를 확인한다.
        // 이전에 열린 것은 모두 닫고 마지막에 열린 액티비티만 유지한다.
        //============================================================
        try{
            // Errors here are swallowed, so a failure in this cleanup never stops the popup from
            // opening.
            for (int i = 0; i < app.activityHistory.size(); i++){
                app.activityHistory.get(i).finish();
            }
            // Clearing first and then adding this activity leaves it as the only entry, so the
            // next popup opened finishes exactly this one.
            app.activityHistory.clear();
            app.activityHistory.add(FolderActivity.this);
        }catch (Exception e){
        }

        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupIdx");
        // With no usable id the popup closes at once and returns before any view is bound or any
        // close listener is set.
        if(CommonUtil.nullToEmpty(groupId).equals("")){
            this.finish();
            overridePendingTransition(0, 0);
            return;
        }

        topLayout = (LinearLayout)findViewById(R.id.ll_top);
        leftLayout = (LinearLayout)findViewById(R.id.ll_left);
        rightLayout = (LinearLayout)findViewById(R.id.ll_right);
        bottomLayout = (LinearLayout)findViewById(R.id.ll_bottom);

        LinearLayout bodyLayout = (LinearLayout)findViewById(R.id.ll_body);

        groupText = (TextView)findViewById(R.id.tv_group);

        app1Button = (ImageButton)findViewById(R.id.ib_app1);
        app2Button = (ImageButton)findViewById(R.id.ib_app2);
        app3Button = (ImageButton)findViewById(R.id.ib_app3);
        app4Button = (ImageButton)findViewById(R.id.ib_app4);
        app5Button = (ImageButton)findViewById(R.id.ib_app5);
        app6Button = (ImageButton)findViewById(R.id.ib_app6);
        app7Button = (ImageButton)findViewById(R.id.ib_app7);

        app1Label = (TextView)findViewById(R.id.tv_app1);
        app2Label = (TextView)findViewById(R.id.tv_app2);
        app3Label = (TextView)findViewById(R.id.tv_app3);
        app4Label = (TextView)findViewById(R.id.tv_app4);
        app5Label = (TextView)findViewById(R.id.tv_app5);
        app6Label = (TextView)findViewById(R.id.tv_app6);
        app7Label = (TextView)findViewById(R.id.tv_app7);

        app1Layout = (LinearLayout)findViewById(R.id.ll_app1);
        app2Layout = (LinearLayout)findViewById(R.id.ll_app2);
        app3Layout = (LinearLayout)findViewById(R.id.ll_app3);
        app4Layout = (LinearLayout)findViewById(R.id.ll_app4);
        app5Layout = (LinearLayout)findViewById(R.id.ll_app5);
        app6Layout = (LinearLayout)findViewById(R.id.ll_app6);
        app7Layout = (LinearLayout)findViewById(R.id.ll_app7);

        LinearLayout line1Layout = (LinearLayout)findViewById(R.id.ll_line1);
        LinearLayout line2Layout = (LinearLayout)findViewById(R.id.ll_line2);
        LinearLayout line3Layout = (LinearLayout)findViewById(R.id.ll_line3);

        repository = new FavoriteDao(this);

        //API 21 이상 상태바 색상 설정
        try {
            // setStatusBarColor exists only from API 21, hence the version check; the color is a
            // semi-transparent black.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#88000000"));
            }
        } catch (Exception e) {
        }

        // 200dp converted to pixels for this screen; it is passed to BitmapUtil.toBitmap as the
        // size for each slot's icon.
        int itemHeight = (int)CommonUtil.dpToPx(200, FolderActivity.this);
        int groupIdx = 0;
        try{
            if(!CommonUtil.nullToEmpty(groupId).equals("")){
                // An id that is not a number, such as "abc", leaves groupIdx at 0, and the queries
                // below then run with 0.
                groupIdx = Integer.parseInt(groupId);
            }
        }catch (Exception e){
        }

        // Final so that the click listeners built below can still read this list when the user
        // taps later.
        final ArrayList<AppItem> apps = repository.getAppsByGroup(groupIdx);
        final String groupName = repository.getGroupName(groupIdx);

        groupText.setText(CommonUtil.nullToEmpty(groupName));

        // Only the first seven items get a slot: with nine items, i=7 and i=8 match no branch and
        // are skipped; with three items, slots 4 to 7 are not touched.
        for(int i=0; i<apps.size(); i++){
            //전화/웹 바로가기는 입력한 이름으로 표시하고, 이름이 없으면 기본 이름으로 표시한다.
            String appName = "";
            // Only these three pseudo packages show the user's own name, so plain
            // favorite_custom_call always shows label. An empty customLabel falls back to label
            // below.
            if(apps.get(i).packageName.equals("favorite_custom_call_auto")){
                appName = apps.get(i).customLabel;
            }else if(apps.get(i).packageName.equals("favorite_custom_call_direct")){
                appName = apps.get(i).customLabel;
            }else if(apps.get(i).packageName.equals("favorite_custom_web")){
                appName = apps.get(i).customLabel;
            }else{
                appName = apps.get(i).label;
            }

            // Covers the three custom types when their customLabel is null or empty, e.g. a web
            // shortcut saved without a name shows its label.
            if(CommonUtil.nullToEmpty(appName).equals("")){
                appName = apps.get(i).label;
            }
            // A copy of i fixed for this pass, so each listener launches the item of its own slot
            // and not the last value of the loop counter.
            final int index = i;
            //7개까지만 표시
            if(i==0){
                app1Button.setImageBitmap(BitmapUtil.toBitmap(apps.get(i).icon, itemHeight));
                app1Label.setText(appName);
                app1Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchShortcut(apps.get(index));
                    }
                });

                app1Label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchShortcut(apps.get(index));
                    }
                });

                // A slot is shown only once its icon, label and listeners are set.
                app1Layout.setVisibility(View.VISIBLE);
            }else if(i==1){
                app2Button.setImageBitmap(BitmapUtil.toBitmap(apps.get(i).icon, itemHeight));
                app2Label.setText(appName);
                app2Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchShortcut(apps.get(index));
                    }
                });

                app2Label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchShortcut(apps.get(index));
                    }
                });

                app2Layout.setVisibility(View.VISIBLE);
            }else if(i==2){
                app3Button.setImageBitmap(BitmapUtil.toBitmap(apps.get(i).icon, itemHeight));
                app3Label.setText(appName);
                app3Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchShortcut(apps.get(index));
                    }
                });

                app3Label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchShortcut(apps.get(index));
                    }
                });

                app3Layout.setVisibility(View.VISIBLE);
            }else if(i==3){
                app4Button.setImageBitmap(BitmapUtil.toBitmap(apps.get(i).icon, itemHeight));
                app4Label.setText(appName);
                app4Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchShortcut(apps.get(index));
                    }
                });

                app4Label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchShortcut(apps.get(index));
                    }
                });

                app4Layout.setVisibility(View.VISIBLE);
            }else if(i==4){
                app5Button.setImageBitmap(BitmapUtil.toBitmap(apps.get(i).icon, itemHeight));
                app5Label.setText(appName);
                app5Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchShortcut(apps.get(index));
                    }
                });

                app5Label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchShortcut(apps.get(index));
                    }
                });

                app5Layout.setVisibility(View.VISIBLE);
            }else if(i==5){
                app6Button.setImageBitmap(BitmapUtil.toBitmap(apps.get(i).icon, itemHeight));
                app6Label.setText(appName);
                app6Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchShortcut(apps.get(index));
                    }
                });

                app6Label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchShortcut(apps.get(index));
                    }
                });

                app6Layout.setVisibility(View.VISIBLE);
            }else if(i==6){
                app7Button.setImageBitmap(BitmapUtil.toBitmap(apps.get(i).icon, itemHeight));
                app7Label.setText(appName);
                app7Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchShortcut(apps.get(index));
                    }
                });

                app7Label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchShortcut(apps.get(index));
                    }
                });

                app7Layout.setVisibility(View.VISIBLE);
            }
        }

        // Must run after the border views are looked up above; called earlier it would find those
        // fields still null.
        bindCloseListeners();
    }

    /**
     * Picks an intent by the item's packageName: the pseudo names starting with favorite_ are
     * handled by their own branches, and any other value is treated as a real installed package.
     */
    public void launchShortcut(AppItem item) {

        // Plain call shortcut: opens the dialer with an empty number, since no value is used.
        if(item.packageName.equals("favorite_custom_call")){
            // ACTION_DIAL 전화번호 입력 화면으로 이동
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if(item.packageName.equals("favorite_custom_call_auto")){
            // ACTION_DIAL 저장된 전화번호로 입력 화면 이동
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+item.value));
            // The auto and direct types behave the same here: value 1234 gives the URI tel:1234,
            // and the dialer opens with that number filled in but not dialed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if(item.packageName.equals("favorite_custom_call_direct")){
            // ACTION_DIAL 저장된 전화번호로 입력 화면 이동
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+item.value));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if(item.packageName.equals("favorite_custom_web")){
            // ACTION_VIEW 저장된 웹 주소 열기
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.value));
            // The stored value is parsed as the full web address and handed to whichever app can
            // view it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if(item.packageName.equals("favorite_group_folder")){
            // For a folder shortcut, value holds the target group id. The new popup finishes
            // this one through activityHistory, and the finish() below does too.
            Intent intent = new Intent(FolderActivity.this, FolderActivity.class);
            // Passed as a string, the same form onCreate reads back and parses to an int.
            intent.putExtra("groupIdx", item.value);
            startActivity(intent);
        }else{
            boolean isInstalled = false;
            PackageManager manager = getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Lists every activity that appears in the launcher, so only packages with a launcher
            // entry count as installed.
            List<ResolveInfo> packList = manager.queryIntentActivities(mainIntent, 0);
            try{
                for (int i = 0; i < packList.size(); i++) {
                    String packageName = packList.get(i).activityInfo.packageName;

                    // Only the exact package counts, the one the launch intent is asked for.
                    if (packageName.equals(item.packageName)) {
                        isInstalled = true;
                        break;
                    }
                }
            }catch (Exception e){
            }

            if(isInstalled){
                // The package is known to have a launcher activity, so the system is asked for its
                // default launch intent.
                Intent intent = getPackageManager().getLaunchIntentForPackage(item.packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else{
                CommonUtil.showToast(FolderActivity.this, getString(R.string.store_move_msg), Toast.LENGTH_LONG);
                // Not found among launcher apps: after the toast, the store details page for that
                // package id is opened.
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+item.packageName));
                startActivity(in);
            }
        }
        // Runs after every branch, so the popup closes once the shortcut is started, or right
        // after the nested popup is opened.
        this.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Each of the four border areas around the slots closes the popup without an animation when
     * tapped, so a tap outside the icons dismisses it.
     */
    private void bindCloseListeners(){
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }
}
