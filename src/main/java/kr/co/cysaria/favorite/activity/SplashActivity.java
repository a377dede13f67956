/*
 * Shows the splash screen, asks for storage permission, then checks the server's version before
 * opening MainActivity. The permission result, granted or denied, starts VersionCheckTask. The
 * task saves the ad settings from the server, then sends the server version to the handler as
 * message 1000. The handler either offers an update through a dialog or goes to main. When the
 * user comes back from the store, onResume uses the returnFromMarket flag to go on to main.
 */
package kr.co.cysaria.favorite.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.b.MultipartRequest;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.JsonUtil;
import kr.co.cysaria.favorite.util.AdConfig;

import org.json.JSONObject;

public class SplashActivity extends Activity{

    /**
     * Set only by the OK button of the update dialog, so only the resume that follows the trip to
     * the store moves on to main.
     */
    private boolean returnFromMarket = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        requestPermissions();
    }


    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so without this flag main would open before the
        // version check had finished.
        if(returnFromMarket){
            goToMain();
        }
    }


    /**
     * Both callbacks go on to the version check, so refusing storage access never stops startup;
     * TedPermission shows the denied message before reporting a refusal.
     */
    private void requestPermissions() {
        final PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                checkVersion();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                checkVersion();
            }
        };

        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        TedPermission.with(this)
                .setPermissionListener(permissionListener)
                .setPermissions(permissions)
                .setDeniedMessage(getString(R.string.app_permi_msg))
                .check();
    }


    /**
     * The single task argument becomes the "os" field of the request.
     */
    private void checkVersion(){
        //버전체크
        new VersionCheckTask().execute("A");
    }


    /**
     * The Runnable is posted to the same handler that serves message 1000, but a posted Runnable
     * runs directly and never reaches handleMessage. CLEAR_TOP with SINGLE_TOP reuses a
     * MainActivity already in the task, finish removes the splash from the back stack, and the
     * zero transition suppresses the animation.
     */
    private void goToMain(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("splash", true);
                startActivity(intent);
                finish();

                overridePendingTransition(0, 0);
            }
        }, 1000L);
    }


    /**
     * Message 1000 carries the server version in arg1. For example, server VERSION 12 against an
     * installed versionCode of 11 shows the dialog, since 12 > 11; a value of 11 or lower goes
     * straight to main.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1000:
                    //서버 버전이 설치된 버전보다 높으면 업데이트 안내
                    if(msg.arg1 > CommonUtil.getVersionCode(SplashActivity.this)) {
                        new AlertDialog.Builder(SplashActivity.this)
                                .setMessage(getString(R.string.update_msg))
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The flag is set before the store opens, so the onResume
                                        // that follows the user's return continues to main.
                                        returnFromMarket = true;

                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goToMain();
                                    }
                                })
                                // Back or a tap outside goes on to main, as cancel does.
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        goToMain();
                                    }
                                })
                                .show();
                    }
                    else{
                        goToMain();
                    }
                    break;
            }
        }
    };


    /**
     * doInBackground posts the request off the main thread, and onPostExecute runs back on the
     * main thread. Every path through onPostExecute ends in either message 1000 or goToMain, so
     * the splash does not stay up.
     */
    public class VersionCheckTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(String... param) {
            String os = param[0];

            HashMap<String, String> params = new HashMap<>();
            params.put("os", os);

            MultipartRequest request = new MultipartRequest("http://play.example/api/version_favorite.php", params);

            return request.post();
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            // A null response skips all parsing and goes straight to main, leaving the ad settings
            // unchanged.
            if(result != null) {
                try {
                    String resultCode = JsonUtil.getString(result, "RESULT_CODE");
                    if (resultCode.equals("00")) {
                        int version = JsonUtil.getInt(result, "VERSION");

                        // The ad settings go into the static AdConfig fields for this process and
                        // into the "adCountInfo" preferences; commit writes them synchronously
                        // before the handler is signalled.
                        AdConfig.adType = JsonUtil.getInt(result, "AD");

                        AdConfig.fullAdCount = JsonUtil.getInt(result, "FULL_AD_COUNT");

                        AdConfig.fullAppAdCount = JsonUtil.getInt(result, "FULL_APP_AD_COUNT");

                        SharedPreferences share = getSharedPreferences("adCountInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = share.edit();

                        editor.putInt("ad", AdConfig.adType);

                        editor.putInt("fullAdCount", AdConfig.fullAdCount);

                        editor.putInt("fullAppAdCount", AdConfig.fullAppAdCount);

                        editor.commit();

                        Message message = handler.obtainMessage();
                        message.what = 1000;
                        message.arg1 = version;
                        handler.sendMessage(message);
                    } else {
                        // JSONObject.getString throws when "message" is absent, and the catch
                        // below then goes to main without a toast.
                        String message = result.getString("message");
                        String text = CommonUtil.nullToEmpty(message);
                        if (!text.equals("")) {
                            CommonUtil.showToast(SplashActivity.this, message, Toast.LENGTH_SHORT);
                        }

                        goToMain();
                    }
                } catch (Exception e) {
                    goToMain();
                }
            } else{
                goToMain();
            }
        }

    }
}
