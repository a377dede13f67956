/*
 * Edits the display style kept in the "styleInfo" SharedPreferences file and reapplies it at once.
 * The style covers transparency, custom colour, group hiding, app-name hiding, item alignment and
 * three hex colour strings. onCreate loads every one of these keys into fields and onto switch,
 * check and preview views, then wires one click listener per control. Each listener changes a
 * field, saves the affected keys with commit() and calls refresh(). refresh() takes the current
 * group from the "groupInfo" preferences, falling back to the database through saveGroupInfo()
 * when none is stored, and then either redraws the group notification through
 * FavoriteNotificationHelper or cancels it. Colour choices go through showColorPicker, which seeds
 * the picker from cached RGB fields.
 */
package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cameron.materialcolorpicker.b_2;
import com.cameron.materialcolorpicker.c_2;

import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.FavoriteDao;
import kr.co.cysaria.favorite.util.FavoriteNotificationHelper;

/**
 * StyleActivity Class
 * 스타일변경 및 투명 설정 페이지
 */
public class StyleActivity extends Activity {

	// 레이아웃
	private RelativeLayout backLayout, transparentLayout, groupGoneLayout, appnameGoneLayout,
	customColorLayout, leftLayout, rightLayout;
	// 투명 유무
	private boolean transparent = false;
	// 그룹 숨김 유무
	private boolean groupGone = false;
	// 앱이름 숨김 유무
	private boolean appnameGone = false;
	// 사용자 지정 색상 유무
	private boolean customColor = false;
	// 스위치 아이콘 뷰
	private ImageView transparentSwitch, groupGoneSwitch, appnameGoneSwitch, customColorSwitch;  
	// RemoteViews
	private RemoteViews remoteViews;
	// Notification 인스턴스
	private Notification notification;
	// NotificationManager
	private NotificationManager notificationManager;
	
	// FavoriteDao 인스턴스
	private FavoriteDao helper;
	// 디바이스 스크린 넓이 
	private int screenWidth = 0;
	// DB 그룹시퀀스
	private int groupIdx = 0;
	// 그룹이름
	private String groupName = "";
	// 색상
	private int bgRed = 0, bgGreen = 0, bgBlue = 0, fontRed = 0, fontGreen = 0, fontBlue = 0, 
			tFontRed = 0, tFontGreen = 0, tFontBlue = 0;
	/**
	 * Hex strings as stored in preferences, such as "#4d4d4d". Each is kept in step with its RGB
	 * trio above: the trio seeds the picker, while the string is what gets saved and drawn.
	 */
	private String fontColor = "", bgColor = "", tFontColor = "";
	// 아이템 정렬 0:좌측 1:우측
	private int iconSort = 0;
	
	// ColorPicker
	private b_2 colorPicker;
	// 색상 프리뷰
	private LinearLayout colorPreview, bgColorLayout, fontColorLayout;
	// 색상 text
	private TextView fontColorText, tFontColorLabel, tColorText;
	
	// check icon
	private ImageView leftCheckIcon, rightCheckIcon;
	
	/**
	 * onCreate
	 * 초기화 및 관련 함수들 호출 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they find nothing to
		// bind.
		setContentView(R.layout.activity_style);
		
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		transparentLayout = (RelativeLayout) findViewById(R.id.rl_transparent);
		groupGoneLayout = (RelativeLayout) findViewById(R.id.rl_group_gone);
		appnameGoneLayout = (RelativeLayout) findViewById(R.id.rl_appname_gone);
		transparentSwitch = (ImageView) findViewById(R.id.iv_transparent);
		groupGoneSwitch = (ImageView) findViewById(R.id.iv_group_gone);
		appnameGoneSwitch = (ImageView) findViewById(R.id.iv_appname_gone);
		customColorLayout = (RelativeLayout) findViewById(R.id.rl_color);		
		colorPreview = (LinearLayout) findViewById(R.id.ll_color);		
		customColorSwitch = (ImageView) findViewById(R.id.iv_color);
		bgColorLayout = (LinearLayout) findViewById(R.id.ll_bg_color);		
		fontColorLayout = (LinearLayout) findViewById(R.id.ll_font_color);
		fontColorText = (TextView) findViewById(R.id.tv_color);
		tFontColorLabel = (TextView) findViewById(R.id.tv_t_font_color);
		tColorText = (TextView) findViewById(R.id.tv_t_color);
		leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
		rightLayout = (RelativeLayout) findViewById(R.id.rl_right);

		leftCheckIcon = (ImageView) findViewById(R.id.iv_left);
		rightCheckIcon = (ImageView) findViewById(R.id.iv_right);
		
		// The display width is measured once here and later handed to the notification helper on
		// every refresh().
		Display display = getWindowManager().getDefaultDisplay();

		// 디바이스 사이즈 구하기
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		
		// One DAO serves both saveGroupInfo, to look up the last group, and the notification
		// helper.
		helper = new FavoriteDao(this);
		
		// 스타일 정보가져오기
		SharedPreferences sp = getApplicationContext().getSharedPreferences("styleInfo", Context.MODE_PRIVATE);
		// Absent keys fall back to defaults: toggles to false, background to white "#ffffff", both
		// font colours to "#4d4d4d", and alignment to 0 (left).
		transparent = sp.getBoolean("isTransparent", false);
		groupGone = sp.getBoolean("isGroupGone", false);
		appnameGone = sp.getBoolean("isAppnameGone", false);
		customColor = sp.getBoolean("isCustomColor", false);
		bgColor = sp.getString("bgColor", "#ffffff");
		fontColor = sp.getString("fontColor", "#4d4d4d");
		tFontColor = sp.getString("t_fontColor", "#4d4d4d");
		iconSort = sp.getInt("iconSort", 0);
		
		// switch 초기화 
		if(transparent) transparentSwitch.setImageResource(R.drawable.push_on);
		if(groupGone) groupGoneSwitch.setImageResource(R.drawable.push_on);
		if(appnameGone) appnameGoneSwitch.setImageResource(R.drawable.push_on);
		if(customColor) customColorSwitch.setImageResource(R.drawable.push_on);
		
		// 아이템 정렬 
		if(iconSort == 0){
			// Any stored value other than 0 selects right; for example, 1 or even 5 checks the
			// right icon and clears the left.
			leftCheckIcon.setImageResource(R.drawable.s_check_on);
			rightCheckIcon.setImageResource(R.drawable.s_check_off);
		}else{
			leftCheckIcon.setImageResource(R.drawable.s_check_off);
			rightCheckIcon.setImageResource(R.drawable.s_check_on);
		}
		
		// 현재 색상 미리보기 정보 초기화 
		int bgColorCompo = Color.parseColor(bgColor);
		// Each stored hex string is split into components so showColorPicker can open at the
		// current colour. For example, "#4d4d4d" gives red = green = blue = 0x4d = 77.
		// Color.parseColor throws IllegalArgumentException on a malformed string, which would end
		// onCreate here.
		bgRed = Color.red(bgColorCompo);
		bgGreen = Color.green(bgColorCompo);
		bgBlue = Color.blue(bgColorCompo);
		
		int fontColorCompo = Color.parseColor(fontColor);
		fontRed = Color.red(fontColorCompo);
		fontGreen = Color.green(fontColorCompo);
		fontBlue = Color.blue(fontColorCompo);
		
		int tFontColorCompo = Color.parseColor(tFontColor);
		tFontRed = Color.red(tFontColorCompo);
		tFontGreen = Color.green(tFontColorCompo);
		tFontBlue = Color.blue(tFontColorCompo);
		
		// The previews show the stored colours before any change: the background on a swatch, and
		// each font colour on its own text sample.
		colorPreview.setBackgroundColor(Color.parseColor(bgColor));
		fontColorText.setTextColor(Color.parseColor(fontColor));
		tColorText.setTextColor(Color.parseColor(tFontColor));
		
		// 배경색상 버튼 Click Event
		bgColorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The key passed in does two jobs. It picks which cached RGB trio seeds the
				// picker, and it is the preference key written when a colour is chosen.
				showColorPicker("bgColor");
			}
		});
		
		// 폰트색상 버튼 Click Event
		fontColorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showColorPicker("fontColor");
			}
		});
		
		// 제목 폰트 색 버튼 Click Event
		tFontColorLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showColorPicker("t_fontColor");
			}
		});
		
        // 뒤로가기 버튼 Click Event
		backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() only closes the screen; every change was already saved and applied when
                // it was made, so nothing is pending.
                finish();
            }
        });
		
		// 아이템 정렬 버튼 Click Event
		leftLayout.setOnClickListener(new View.OnClickListener() {
			
            @Override
            public void onClick(View v) {
            	// 결제여부 확인
            	if(!CommonUtil.isPaidUser(StyleActivity.this)){
            		// Alignment, transparency, custom colour, group hiding and app name hiding all
            		// stop here unless CommonUtil.isPaidUser is true. The three colour buttons and
            		// back have no such check.
            		new AlertDialog.Builder(StyleActivity.this)
                    .setMessage(getString(R.string.setting_style_payment))
                    .setPositiveButton(getString(R.string.payment_move), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	// CLEAR_TOP together with SINGLE_TOP reuses a PaymentActivity already
                        	// in the task, clearing activities above it, instead of stacking a new
                        	// copy.
                        	Intent intent = new Intent(StyleActivity.this, PaymentActivity.class);											
                			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                			startActivity(intent);  
                        }}
                    )
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        // Cancel does nothing beyond the dialog's own dismissal.
                        public void onClick(DialogInterface dialog, int which) {
                        	
                        }}
                    )					 
			    	.show();
            		
            		// Returning here skips every state change and save, so the setting stays as it
            		// was.
            		return;
            	}
            	
            	// Alignment works as a radio pair: the tapped side is checked and the other
            	// cleared. Tapping the side that is already selected still rewrites 0 and redraws.
            	leftCheckIcon.setImageResource(R.drawable.s_check_on);
    			rightCheckIcon.setImageResource(R.drawable.s_check_off);
    			
    			// 정렬 설정 저장
    			SharedPreferences sp = getApplicationContext().getSharedPreferences("styleInfo", Context.MODE_PRIVATE);
    			SharedPreferences.Editor editor = sp.edit();
    			editor.putInt("iconSort", 0);
    			editor.commit();
    			// commit() returns only after the write, so the new value is stored before
    			// refresh() redraws.
    			refresh();
            }
        });
		
		// 아이템 정렬 버튼 Click Event
		rightLayout.setOnClickListener(new View.OnClickListener() {
			
            @Override
            public void onClick(View v) {
            	// 결제여부 확인
            	if(!CommonUtil.isPaidUser(StyleActivity.this)){
            		new AlertDialog.Builder(StyleActivity.this)
                    .setMessage(getString(R.string.setting_style_payment))
                    .setPositiveButton(getString(R.string.payment_move), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	Intent intent = new Intent(StyleActivity.this, PaymentActivity.class);											
                			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                			startActivity(intent);
                        }}
                    )
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	
                        }}
                    )					 
			    	.show();
            		
            		return;
            	}
            	
            	// Mirror of the left handler, except that it stores 1.
            	leftCheckIcon.setImageResource(R.drawable.s_check_off);
    			rightCheckIcon.setImageResource(R.drawable.s_check_on);
    			
    			// 정렬 설정 저장
    			SharedPreferences sp = getApplicationContext().getSharedPreferences("styleInfo", Context.MODE_PRIVATE);
    			SharedPreferences.Editor editor = sp.edit();
    			editor.putInt("iconSort", 1);
    			editor.commit();
    			refresh();
            }
        });
		
		// 색상 설정 버튼 Click Event
		customColorLayout.setOnClickListener(new View.OnClickListener() {
			
            @Override
            public void onClick(View v) {
            	
            	// 결제여부 확인
            	if(!CommonUtil.isPaidUser(StyleActivity.this)){
            		new AlertDialog.Builder(StyleActivity.this)
                    .setMessage(getString(R.string.setting_style_payment))
                    .setPositiveButton(getString(R.string.payment_move), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	Intent intent = new Intent(StyleActivity.this, PaymentActivity.class);											
                			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                			startActivity(intent);                       	
                        }}
                    )
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	
                        }}
                    )					 
			    	.show();
            		
            		return;
            	}
            	
            	// Custom colour and transparency exclude each other. Turning custom colour on also
            	// turns transparency off and saves that, but turning it off leaves transparency
            	// alone, so both can end up off.
            	if(customColor){ // 사용자 설정 색상 사용 중이면
            		// 사용자 설정 해제
            		customColor = false;
            		customColorSwitch.setImageResource(R.drawable.push_off);
            	
            	}else{ // 사용자 설정 사용 중이 아니면
            		// 사용자 설정 사용  
            		customColor = true;
            		customColorSwitch.setImageResource(R.drawable.push_on);
            		
            		// 투명 설정 해제  
        			transparent = false;
        			transparentSwitch.setImageResource(R.drawable.push_off);
        			
        			// isTransparent is saved here in its own commit, and isCustomColor follows in
        			// a second commit below, so the two keys are written one after the other.
        			SharedPreferences sp = getApplicationContext().getSharedPreferences("styleInfo", Context.MODE_PRIVATE);
        			SharedPreferences.Editor editor = sp.edit();
        			editor.putBoolean("isTransparent", transparent);
        			editor.commit();
            	}
            	
            	// 사용자 지정 색상 상태 저장
    			SharedPreferences sp = getApplicationContext().getSharedPreferences("styleInfo", Context.MODE_PRIVATE);
    			SharedPreferences.Editor editor = sp.edit();
    			editor.putBoolean("isCustomColor", customColor);
    			editor.commit();
    			refresh();
            }
        });
		
		// 투명설정 버튼 Click Event
		transparentLayout.setOnClickListener(new View.OnClickListener() {
			
            @Override
            public void onClick(View v) {
            	
            	// 결제여부 확인
            	if(!CommonUtil.isPaidUser(StyleActivity.this)){
            		new AlertDialog.Builder(StyleActivity.this)
                    .setMessage(getString(R.string.setting_style_payment))
                    .setPositiveButton(getString(R.string.payment_move), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	Intent intent = new Intent(StyleActivity.this, PaymentActivity.class);											
                			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                			startActivity(intent);  
                        }}
                    )
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	
                        }}
                    )					 
			    	.show();
            		
            		return;
            	}
            	
            	// This is the same exclusion from the other side: enabling transparency clears
            	// custom colour and saves isCustomColor, while disabling it touches nothing else.
            	if(transparent){
        			// 투명설정 해제  
        			transparent = false;
        			transparentSwitch.setImageResource(R.drawable.push_off);
        		
        		} else {
        			// 투명설정 사용  
        			transparent = true;
        			transparentSwitch.setImageResource(R.drawable.push_on);
        			
        			// 사용자 지정 색상 해제  
        			customColor = false;
        			customColorSwitch.setImageResource(R.drawable.push_off);
        			
        			SharedPreferences sp = getApplicationContext().getSharedPreferences("styleInfo", Context.MODE_PRIVATE);
        			SharedPreferences.Editor editor = sp.edit();
        			editor.putBoolean("isCustomColor", customColor);
        			editor.commit();
        		}
            	
            	// 투명버튼 상태 저장
    			SharedPreferences sp = getApplicationContext().getSharedPreferences("styleInfo", Context.MODE_PRIVATE);
    			SharedPreferences.Editor editor = sp.edit();
    			editor.putBoolean("isTransparent", transparent);
    			editor.commit();
    			refresh();
            }
        });
		
		// 그룹 숨김 버튼 Click Event
		groupGoneLayout.setOnClickListener(new View.OnClickListener() {
			
            @Override
            public void onClick(View v) {
            	
            	// 결제여부 확인
            	if(!CommonUtil.isPaidUser(StyleActivity.this)){
            		new AlertDialog.Builder(StyleActivity.this)
                    .setMessage(getString(R.string.setting_style_payment))
                    .setPositiveButton(getString(R.string.payment_move), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	Intent intent = new Intent(StyleActivity.this, PaymentActivity.class);											
                			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                			startActivity(intent);  
                        }}
                    )
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	
                        }}
                    )					 
			    	.show();
            		
            		return;
            	}
            	
            	// This is a plain toggle with no link to the other settings; the new state is
            	// written and the notification redrawn.
            	if(groupGone){
        			// 그룹 표시
        			groupGone = false;
        			groupGoneSwitch.setImageResource(R.drawable.push_off);
        		
        		} else {
        			// 그룹 숨기기
        			groupGone = true;
        			groupGoneSwitch.setImageResource(R.drawable.push_on);
        		}
            	
            	// 그룹 숨기기값 저장
    			SharedPreferences sp = getApplicationContext().getSharedPreferences("styleInfo", Context.MODE_PRIVATE);
    			SharedPreferences.Editor editor = sp.edit();
    			editor.putBoolean("isGroupGone", groupGone);
    			editor.commit();
    			refresh();
            }
        });
		
		// 앱이름 숨김 버튼 Click Event
		appnameGoneLayout.setOnClickListener(new View.OnClickListener() {
			
            @Override
            public void onClick(View v) {
            	// 결제여부 확인
            	if(!CommonUtil.isPaidUser(StyleActivity.this)){
            		new AlertDialog.Builder(StyleActivity.this)
                    .setMessage(getString(R.string.setting_style_payment))
                    .setPositiveButton(getString(R.string.payment_move), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	Intent intent = new Intent(StyleActivity.this, PaymentActivity.class);											
                			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                			startActivity(intent);  
                        }}
                    )
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	
                        }}
                    )					 
			    	.show();
            		
            		return;
            	}
            	
            	// This works the same way as group hiding, under the isAppnameGone key.
            	if(appnameGone){
        			// 앱이름 표시
        			appnameGone = false;
        			appnameGoneSwitch.setImageResource(R.drawable.push_off);
        		
        		} else {
        			// 앱이름 숨기기
        			appnameGone = true;
        			appnameGoneSwitch.setImageResource(R.drawable.push_on);        			
        		}
            	
            	// 앱이름 숨기기값 저장
    			SharedPreferences sp = getApplicationContext().getSharedPreferences("styleInfo", Context.MODE_PRIVATE);
    			SharedPreferences.Editor editor = sp.edit();
    			editor.putBoolean("isAppnameGone", appnameGone);
    			editor.commit();
    			refresh();
            }
        });
		
	}
	
	/**
	 * refresh
	 * 변경내역 저장후 바로 적용
	 */
	private void refresh(){
		// 그룹 정보 쉐어드에서 가져오기
		SharedPreferences sp = getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
		// The group is read from "groupInfo" on every call rather than cached. A groupIdx of 0 is
		// the default when the key is absent and means no group is stored.
		groupIdx = sp.getInt("groupIdx", 0);
		groupName = sp.getString("groupName", "");
		
		// saveGroupInfo overwrites groupIdx with the database's last group and stores it. For
		// example, if 0 is stored and the DAO returns 4, then 4 is saved and the branch below
		// redraws group 4. If the DAO also yields 0, then 0 is saved and the notification is
		// cancelled.
		if(groupIdx == 0) // 쉐어드에 저장값이 없을경우 저장
			saveGroupInfo();
		
		// Only a positive index redraws. Zero or a negative value cancels notification 30057
		// instead, so a style change with no group just removes that notification.
		if(groupIdx > 0) // 그룹정보 유효하면
			updateWidget(); // 위젯 업데이트
		else{ // 그룹정보가 없으면
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(30057);
		}
	}
	
	/**
	 * saveGroupInfo
	 * 그룹 정보 쉐어드에 저장
	 */
	private void saveGroupInfo(){
		// 그룹 정보 가져오기
		groupIdx = helper.getLastGroupIdx();
		// The index and the name are written together in one commit, so later refresh() calls read
		// a matching pair.
		groupName = helper.getGroupName(groupIdx);
		
		// 그룹 정보 저장
		SharedPreferences sp = getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("groupIdx", groupIdx);
		editor.putString("groupName", groupName);
		editor.commit();
	}
	
	/**
	 * updateWidget
	 * 위젯 업데이트
	 */
	private void updateWidget(){
		// Drawing is handed to the helper, which receives the DAO, the current group index and
		// name, the measured screen width, and the remoteViews, notification and
		// notificationManager fields.
		FavoriteNotificationHelper.showGroupNotification(this, remoteViews, notification, notificationManager, helper, groupIdx, groupName, screenWidth);
	}
	
	/**
	 * showColorPicker
	 * 색상선택 창 보여주기
	 * 
	 * @param colorKey : SharedPreferences 키값
	 */
	private void showColorPicker(final String colorKey){
		
    	// 현재 색상값 가져오기
    	int red = 0, green = 0, blue = 0;
		// The cached components matching the key are picked here; an unrecognised key leaves 0, 0,
		// 0. The same three literal keys are tested again in the callback below.
		if(CommonUtil.nullToEmpty(colorKey).equals("fontColor")){ // 텍스트색상 
			red = fontRed;
			green = fontGreen;
			blue = fontBlue;
    	
		}else if(CommonUtil.nullToEmpty(colorKey).equals("bgColor")){ // 배경색상
			red = bgRed;
			green = bgGreen;
			blue = bgBlue;
    	
		}else if(CommonUtil.nullToEmpty(colorKey).equals("t_fontColor")){ // 제목 텍스트색상
			red = tFontRed;
			green = tFontGreen;
			blue = tFontBlue;
		}
		
		// ColorPicker 설정 및 실행
		colorPicker = new b_2(this, red, green, blue);  
		colorPicker.a(getString(R.string.ok));  
		colorPicker.a(true);  
		colorPicker.c(true);  
		colorPicker.b(true);  
		colorPicker.show();
		// Of the two callback methods, only b has a body that acts; a is empty.
		colorPicker.a(new c_2() {

			// b takes the chosen colour as a hex string. It updates the matching RGB trio, string
			// field and preview, saves the string under colorKey, then redraws. For an
			// unrecognised key nothing is stored, but refresh() still runs.
			@Override
			public void b(int colorInt, String title, String color) {
				if(CommonUtil.nullToEmpty(colorKey).equals("fontColor")){
					// The trio and the string are updated together so that a reopened picker
					// starts at the colour just chosen; for example, "#ff0000" gives 255, 0, 0.
					int fontColorCompo = Color.parseColor(color);
					fontRed = Color.red(fontColorCompo);
					fontGreen = Color.green(fontColorCompo);
					fontBlue = Color.blue(fontColorCompo);
					fontColor = color;
					
					fontColorText.setTextColor(Color.parseColor(fontColor));
					
					// 텍스트색상 설정값 저장
					SharedPreferences sp = getApplicationContext().getSharedPreferences("styleInfo", Context.MODE_PRIVATE);
	    			SharedPreferences.Editor editor = sp.edit();
	    			editor.putString("fontColor", fontColor);
	    			editor.commit();
	    			
		        }else if(CommonUtil.nullToEmpty(colorKey).equals("bgColor")){
		        	// A background change repaints the colorPreview swatch rather than a text
		        	// sample.
		        	int bgColorCompo = Color.parseColor(color);
					bgRed = Color.red(bgColorCompo);
					bgGreen = Color.green(bgColorCompo);
					bgBlue = Color.blue(bgColorCompo);
					bgColor = color;
					
					colorPreview.setBackgroundColor(Color.parseColor(bgColor));
					
		        	// 배경색상 설정값 저장
					SharedPreferences sp = getApplicationContext().getSharedPreferences("styleInfo", Context.MODE_PRIVATE);
	    			SharedPreferences.Editor editor = sp.edit();
	    			editor.putString("bgColor", bgColor);
	    			editor.commit();
		        	
		        }else if(CommonUtil.nullToEmpty(colorKey).equals("t_fontColor")){
		        	// The title font colour is previewed on tColorText and saved under the
		        	// "t_fontColor" key.
		        	int tFontColorCompo = Color.parseColor(color);
					tFontRed = Color.red(tFontColorCompo);
					tFontGreen = Color.green(tFontColorCompo);
					tFontBlue = Color.blue(tFontColorCompo);
					tFontColor = color;
					tColorText.setTextColor(Color.parseColor(tFontColor));
					
		        	// 제목 텍스트색상 설정값 저장
					SharedPreferences sp = getApplicationContext().getSharedPreferences("styleInfo", Context.MODE_PRIVATE);
	    			SharedPreferences.Editor editor = sp.edit();
	    			editor.putString("t_fontColor", tFontColor);
	    			editor.commit();
		        }
				
				// This runs after whichever branch matched, or none, so each pick triggers exactly
				// one redraw.
				refresh();
			}

			@Override
			public void a(int colorInt, String title, String color) {
				
			}
			
		});
	}
}
