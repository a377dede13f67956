/*
 * Shows the help screen, which a tap anywhere on its root layout or the Back key closes with no
 * transition; once it is destroyed, it saves init=true in the "initInfo" preferences.
 */
package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import kr.co.cysaria.favorite.R;

public class HelpActivity extends Activity {
    private LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help);

        rootLayout = (LinearLayout)findViewById(R.id.ll_root);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        //Preference에 도움말 확인 여부 업데이트
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("initInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Written in onDestroy, so the flag is saved however the screen is closed; commit() writes
        // it at once.
        editor.putBoolean("init", true);
        editor.commit();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }
}
