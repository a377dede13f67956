/*
 * Shows a notice text passed in the launching intent and closes itself without a transition
 * animation. Tapping the top area, the bottom area or the close button only dismisses the screen.
 * The read button also saves this notice's index under "noticeIdx" in the "noticeInfo" preferences
 * before dismissing, so code that reads that key can tell which notice was acknowledged.
 */
package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.cysaria.favorite.R;

public class NoticeActivity extends Activity {
	private RelativeLayout closeButton;
	private RelativeLayout readButton;
	private LinearLayout commentLayout;
	private TextView commentText;
	private LinearLayout bottomLayout;
	private LinearLayout topLayout;
	/**
	 * Taken from the "idx" extra, and 0 when that extra is absent; it is the value written to
	 * preferences when the read button is pressed.
	 */
	private int noticeIdx = 0;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Zero for both animation resources removes the closing transition, matching every other
		// close path on this screen.
		overridePendingTransition(0, 0);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Has to come before setContentView, because a window feature can't be requested once
    	// content has been added.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.activity_notice);
		
		Intent intent = getIntent();
		String comment = intent.getStringExtra("comment");
		noticeIdx = intent.getIntExtra("idx", 0);
		
		closeButton = (RelativeLayout) findViewById(R.id.rl_close);
		readButton = (RelativeLayout) findViewById(R.id.rl_read);
		commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
		commentText = (TextView) findViewById(R.id.tv_comment);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		topLayout = (LinearLayout) findViewById(R.id.ll_top);
		
   		// Forces the comment area visible whatever the layout file sets, then fills it with the
   		// "comment" extra.
   		commentLayout.setVisibility(LinearLayout.VISIBLE);
   		commentText.setText(comment);
    	
    	bindClickListeners();
	}
	
	// 버튼에 대한 클릭 이벤트 핸들러 정의
    private void bindClickListeners() {
    	topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	finish();
            	overridePendingTransition(0, 0);
            }
        });
    	
    	bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	finish();
            	overridePendingTransition(0, 0);
            }
        });
    	
    	closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	finish();
            	overridePendingTransition(0, 0);
            }
        });
    	
    	readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
    			// commit() writes synchronously, so the index is stored before finish() runs; a
    			// later read press overwrites the previous index.
    			SharedPreferences sharedPref = getSharedPreferences("noticeInfo", Context.MODE_PRIVATE);
    			SharedPreferences.Editor editor = sharedPref.edit();
    			editor.putInt("noticeIdx", noticeIdx);
    			editor.commit();
    			
            	finish();
            	overridePendingTransition(0, 0);
            }
        });
    }
}
