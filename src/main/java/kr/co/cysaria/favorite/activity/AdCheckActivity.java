/*
 * Shows an ad before running a stored shortcut action, then finishes itself. onCreate reads the
 * shortcut index and shows a loading overlay. After 300 ms it loads either an AdMob interstitial
 * (adType 1) or a full-screen AdFit BannerAdView (adType 3). The 4 s timer, the banner failure
 * callback, the close button, the back key and the interstitial close callback all lead to
 * finishWithAction, which loads the AppItem from FavoriteDao and hands it to launchAction. The
 * flags adShown, timeoutElapsed and adLoading are shared by these callbacks to decide which path
 * ends the screen, while paymentPending on the application stays true only while an interstitial
 * is on screen.
 */
package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kakao.adfit.ads.ba.BannerAdView;

import java.util.List;

import kr.co.cysaria.favorite.FavoriteApplication;
import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.c.AppItem;
import kr.co.cysaria.favorite.util.AdConfig;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.FavoriteDao;

public class AdCheckActivity extends Activity {
    private InterstitialAd interstitialAd;
    private BannerAdView bannerAdView; // 카카오 광고뷰
    private RelativeLayout closeLayout; // 전체화면 광고.닫기
    private LinearLayout fullAdLayout; // 전체화면 광고 레이아웃
    private LinearLayout loadingLayout; // 로딩 중 화면
    private FavoriteApplication app;
    private FavoriteDao dbHelper;
    private final Handler handler = new Handler();

    /**
     * Set when the 4 s timer fires. After that, an interstitial that loads late is not shown,
     * because the action has already run.
     */
    private boolean timeoutElapsed = false;
    /**
     * True once an ad is on screen. While it is true, the 4 s timer leaves finishing to whatever
     * closes the ad.
     */
    private boolean adShown = false;
    /**
     * Row index passed to FavoriteDao.getApp. It comes from the "idx" extra and is 0 when the
     * extra is absent.
     */
    private int shortcutIdx = 0;
    /**
     * True from the banner loadAd call until the banner loads, fails, or 2 s pass. The back key is
     * ignored meanwhile.
     */
    private boolean adLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_check);

        Intent data_intent = getIntent();
        shortcutIdx = data_intent.getIntExtra("idx", 0);

        dbHelper = new FavoriteDao(this);

        app = (FavoriteApplication) getApplication();
        // Cleared here and set back to true in launchAction, so it stays false for the whole time
        // this screen waits on an ad.
        app.purchaseChecked = false;

        loadingLayout = (LinearLayout) findViewById(R.id.ll_splash);
        fullAdLayout = (LinearLayout) findViewById(R.id.ll_full_daum_ad);
        bannerAdView = (BannerAdView) findViewById(R.id.daumFullAdView);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_close);

        fullAdLayout.setOnClickListener(new View.OnClickListener() { // 광고를 클릭했을 시 닫히지 않도록 처리
            @Override
            public void onClick(View v) {
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() { // 광고닫기
            @Override
            public void onClick(View v) {
                fullAdLayout.setVisibility(View.GONE);
                if (app != null)
                    app.paymentPending = false;
                finishWithAction();
            }
        });

        adShown = false;
        timeoutElapsed = false;
        loadingLayout.setVisibility(View.VISIBLE);

        try {
            // Ad loading starts 300 ms after onCreate. adType 2, and any value other than 1 or 3,
            // loads nothing, so only the 4 s timer ends the screen.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (AdConfig.adType == 1) {
                        loadInterstitialAd();
                    }
                    else {
                        if (AdConfig.adType != 2) {
                            if (AdConfig.adType == 3) {
                                loadBannerAd();
                            }
                        }
                    }
                }
            }, 300L);
        }
        catch (Exception e) {

        }

        try {
            // After 4 s, timeoutElapsed is set and the action runs if no ad was shown and the
            // action has not run yet (a failed banner or the close button runs it at once). If an
            // ad was shown, closing it (button, back or onAdClosed) runs the action instead.
            handler.postDelayed(new Runnable() {
                public void run() {
                    timeoutElapsed = true;
                    // Example: a banner that fails at 1 s has already called finishWithAction and
                    // finish(), so at 4 s isFinishing() is true and nothing is launched a second
                    // time.
                    if (!adShown && !isFinishing()) {
                        loadingLayout.setVisibility(View.GONE);
                        fullAdLayout.setVisibility(View.GONE);
                        finishWithAction();
                    }
                }
            }, 4000L);
        }
        catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The banner view is released for adType 1 or 3. Each call is wrapped so any exception
            // is swallowed after super.onDestroy has already run.
            if (AdConfig.adType == 1 && bannerAdView != null)
                bannerAdView.destroy();
        }
        catch (Exception e) {

        }
        try {
            if (AdConfig.adType == 3 && bannerAdView != null)
                bannerAdView.destroy();
        }
        catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super ignores back while the overlay shows or a banner
        // load is in flight. Otherwise a visible banner is hidden, paymentPending is cleared and
        // the action runs, just as with the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                return false;
            }
            else if (adLoading) {
                return false;
            }
            else if (fullAdLayout.getVisibility() == View.VISIBLE) {
                if (app != null)
                    app.paymentPending = false;
                fullAdLayout.setVisibility(View.GONE);
            }

            finishWithAction();
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is consumed and does nothing.
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The pause here and the resume in onResume mirror onDestroy: the same banner view is
            // paused and resumed for adType 1 or 3.
            if (AdConfig.adType == 1 && bannerAdView != null)
                bannerAdView.pause();
        }
        catch (Exception e) {

        }
        try {
            if (AdConfig.adType == 3 && bannerAdView != null)
                bannerAdView.pause();
        }
        catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (AdConfig.adType == 1 && bannerAdView != null)
                bannerAdView.resume();
        }
        catch (Exception e) {

        }

        try {
            if (AdConfig.adType == 3 && bannerAdView != null)
                bannerAdView.resume();
        }
        catch (Exception e) {

        }
    }

    /**
     * Looks up the shortcut by shortcutIdx, launches it, then finishes with a (0, 0) transition so
     * no exit animation plays.
     */
    private void finishWithAction() {
        AppItem item = getActionItem(shortcutIdx);
        launchAction(this, item);
        finish();
        overridePendingTransition(0, 0);
    }

    private void loadBannerAd() {
        // 전체화면 사용시
        adShown = false;
        timeoutElapsed = false;
        loadingLayout.setVisibility(View.VISIBLE);

        // ClientID 설정
        bannerAdView.setClientId("DAN-YOUR_CLIENT_ID");

        // AdListener 설정
        com.kakao.adfit.ads.AdListener
                adListener = new com.kakao.adfit.ads.AdListener() {

            // A loaded banner replaces the overlay and sets adShown, so the 4 s timer no longer
            // ends the screen; the close button or back key does.
            @Override
            public void onAdLoaded() {
                Log.d("myLog", "Banner is loaded");
                loadingLayout.setVisibility(View.GONE);
                fullAdLayout.setVisibility(View.VISIBLE);
                closeLayout.setVisibility(View.VISIBLE);
                adLoading = false;
                adShown = true;
                if (app != null)
                    app.paymentPending = false;
            }

            @Override
            public void onAdFailed(int errorCode) {
                // A failure runs the action at once instead of waiting for the 4 s timer.
                adLoading = false;
                if (app != null)
                    app.paymentPending = false;
                finishWithAction();
                Log.d("myLog", "Failed to load banner :: errorCode = " + errorCode);
            }

            public void onAdClicked() {
                Log.d("myLog", "Banner is clicked");
            }
        };

        // Set before loadAd so the back key is blocked from the moment the request starts.
        adLoading = true;

        // Banner Ad 설정
        bannerAdView.setAdListener(adListener);
        bannerAdView.loadAd();

        try {
            // After 2 s the close button is shown and the back key is released even if the banner
            // has neither loaded nor failed. The 4 s timer still ends the screen if no ad
            // appeared.
            handler.postDelayed(new Runnable() {
                public void run() {
                    closeLayout.setVisibility(View.VISIBLE);
                    adLoading = false;
                }
            }, 2000);
        }
        catch (Exception e) {

        }
    }

    // Admob Interstital Ad
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);

        // The ad unit id comes from the full_banner string resource. A new InterstitialAd is built
        // on each call.
        interstitialAd.setAdUnitId(getResources().getString(R.string.full_banner));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    // If 4 s have already passed, the action has run and the screen is finishing,
                    // so the loaded ad is not shown.
                    if (timeoutElapsed)
                        return;
                    interstitialAd.show();
                    // paymentPending is true only while the interstitial is on screen; onAdClosed
                    // clears it.
                    if (app != null)
                        app.paymentPending = true;
                    adShown = true;

                    try {
                        // The overlay stays behind the interstitial for 500 ms before it is
                        // hidden.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                    }
                    catch (Exception e) {

                    }
                }
            }

            public void onAdClosed() {
                if (app != null)
                    app.paymentPending = false;
                // Closing the interstitial runs the action, because the 4 s timer skips it once
                // adShown is true.
                finishWithAction();
            }

            // A failed load neither shows anything nor finishes the screen. The 4 s timer runs the
            // action because adShown stays false.
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.d("myLog", "onAdFailedToLoad :: errorCode = " + errorCode);
                if (app != null)
                    app.paymentPending = false;
            }


        });
    }

    private AppItem getActionItem(int shortcutIdx) {
        // Returns whatever FavoriteDao holds for that index. launchAction reads its packageName
        // without a null check.
        return dbHelper.getApp(shortcutIdx);
    }

    /**
     * Reserved names select built-in actions. "favorite_custom_call" opens an empty dialer. The
     * _auto and _direct variants both use ACTION_DIAL with "tel:" + value, so neither places
     * the call. "favorite_custom_web" opens value as a URI.
     */
    public void launchAction(Context context, AppItem item) {
        // Set before any launch. The onCreate of this activity and of CompleteActivity reset it to
        // false.
        if (app != null)
            app.purchaseChecked = true;
        if (item.packageName.equals("favorite_custom_call")) {
            Intent i = new Intent(Intent.ACTION_DIAL);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        else if (item.packageName.equals("favorite_custom_call_auto")) {
            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse
                    ("tel:" + item.value));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        else if (item.packageName.equals("favorite_custom_call_direct")) {
            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.value));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        else if (item.packageName.equals("favorite_custom_web")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.value));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        else {
            // Any other name is treated as a package, and it must appear among all activities that
            // answer ACTION_MAIN with CATEGORY_LAUNCHER.
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            boolean isPkg = false;
            try {
                for (int i = 0; i < list.size(); i++) {
                    // The launch intent is requested for the exact stored name, so only that
                    // package counts as installed.
                    if (list.get(i).activityInfo.packageName.equals(item.packageName)) {
                        isPkg = true;
                        break;
                    }
                }
            }
            catch (Exception e) {

            }
            if (isPkg) {
                Intent i = context.getPackageManager().getLaunchIntentForPackage(item.packageName);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
            else {
                CommonUtil.showToast(context, context.getString(R.string.store_move_msg), Toast.LENGTH_LONG);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item
                        .packageName));
                context.startActivity(i);
            }
        }

        // Close Notitication bar
        Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Sent through the application context after every branch above, including the store
        // fallback.
        context.getApplicationContext().sendBroadcast(closeIntent);
    }
}
