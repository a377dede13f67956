/*
 * Shows a completion screen that, when dismissed, finishes every activity recorded in
 * FavoriteApplication.startedActivities. onCreate resets purchaseChecked and adds this activity to
 * that list. The back key and the OK button both finish each listed activity and clear the list,
 * and OK then returns to MainActivity.
 */
package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import kr.co.cysaria.favorite.FavoriteApplication;
import kr.co.cysaria.favorite.R;

public class CompleteActivity extends Activity {
    private FavoriteApplication app;
    private LinearLayout okLayout;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The list also holds this activity, since onCreate added it.
        if (app != null && app.startedActivities != null) {
            for (int i = 0; i < app.startedActivities.size(); i++) {
                app.startedActivities.get(i).finish();
            }
            app.startedActivities.clear();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);

        app = (FavoriteApplication) getApplication();
        app.purchaseChecked = false;
        app.startedActivities.add(this);

        okLayout = (LinearLayout) findViewById(R.id.ll_ok);

        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app != null && app.startedActivities != null) {
                    for (int i = 0; i < app.startedActivities.size(); i++) {
                        app.startedActivities.get(i).finish();
                    }
                    app.startedActivities.clear();
                }
                Intent i = new Intent(CompleteActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity in the task to the
                // front and drops the activities above it, instead of stacking a new one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        });

    }
}
