/*
 * Settings screen that reads three switches (notification, boot start, vibrate) from the
 * settingInfo preferences, shows each as an on/off image and writes it back when tapped. Other
 * rows open further settings screens. The schedule, schedule-list and vibrate rows are gated on
 * CommonUtil.isPaidUser and offer the payment screen to free users. Turning the notification
 * switch on goes through refreshNotification: it takes the active group from groupInfo, falls back
 * to the last group in the database when none is stored, and then either shows that group's
 * notification or cancels it.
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
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import kr.co.cysaria.favorite.FavoriteApplication;
import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.FavoriteDao;
import kr.co.cysaria.favorite.util.FavoriteNotificationHelper;

public class SettingActivity extends Activity {
	private FavoriteApplication app;
	/**
	 * Mirror the stored switch values. Each tap flips the field, swaps the image and commits the
	 * new value, keeping field, image and preference in step.
	 */
	private boolean notiEnabled = false;
	private boolean bootEnabled = false;
	private boolean vibrateEnabled = false;
	private FavoriteDao dbManager;
	private RelativeLayout backButton;
	private RelativeLayout notiSwitchLayout;
	private ImageView notiSwitchImage;
	private RelativeLayout bootSwitchLayout;
	private ImageView bootSwitchImage;
	private LinearLayout scheduleLayout;
	private LinearLayout scheduleUpdateLayout;
	private RelativeLayout vibrateSwitchLayout;
	private ImageView vibrateSwitchImage;
	private LinearLayout iconLayout;
	private LinearLayout termsLayout;
	private LinearLayout styleLayout;
	private LinearLayout paymentLayout;
	/**
	 * Screen width in pixels, measured in onCreate and passed on to the notification helper.
	 */
	private int displayWidth = 0;
	/**
	 * Active group as loaded by refreshNotification or saveGroupInfo, read by
	 * updateNotificationView.
	 */
	private int groupIdx = 0;
	private String groupName = "";
	private RemoteViews remoteViews;
	private Notification notification;
	private NotificationManager notificationManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// getSize fills the point with the display size in pixels; only the width is kept.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        
        app = (FavoriteApplication) getApplication();
        app.purchaseChecked = false;
        app.startedActivities.add(this);
		
        backButton = (RelativeLayout) findViewById(R.id.rl_back);
        notiSwitchLayout = (RelativeLayout) findViewById(R.id.rl_noti_switch);
        notiSwitchImage = (ImageView) findViewById(R.id.iv_noti_switch);
        bootSwitchLayout = (RelativeLayout) findViewById(R.id.rl_boot_switch);
        bootSwitchImage = (ImageView) findViewById(R.id.iv_boot_switch);
        scheduleLayout = (LinearLayout) findViewById(R.id.ll_schedule);
        scheduleUpdateLayout = (LinearLayout) findViewById(R.id.ll_schedule_update);
        vibrateSwitchLayout = (RelativeLayout) findViewById(R.id.rl_vibrate_switch);
        vibrateSwitchImage = (ImageView) findViewById(R.id.iv_vibrate_switch);
        paymentLayout = (LinearLayout) findViewById(R.id.ll_payment);
        styleLayout = (LinearLayout) findViewById(R.id.ll_style);
        termsLayout = (LinearLayout) findViewById(R.id.ll_terms);
        iconLayout = (LinearLayout) findViewById(R.id.ll_icon);
        
        dbManager = new FavoriteDao(this);
        
        SharedPreferences settingInfo = getApplicationContext().getSharedPreferences("settingInfo", Context.MODE_PRIVATE);
        // Defaults differ when nothing is saved yet: notifications start off, while boot start and
        // vibrate start on.
        notiEnabled = settingInfo.getBoolean("appNoti", false);
        bootEnabled = settingInfo.getBoolean("appBoot", true);
        vibrateEnabled = settingInfo.getBoolean("appVibrate", true);
        
        if(notiEnabled) {
        	notiSwitchImage.setImageResource(R.drawable.push_on);
        }
        else {
        	notiSwitchImage.setImageResource(R.drawable.push_off);
        }
        
        if(bootEnabled) {
        	bootSwitchImage.setImageResource(R.drawable.push_on);
        }
        else {
        	bootSwitchImage.setImageResource(R.drawable.push_off);
        }
        
        if(vibrateEnabled) {
        	vibrateSwitchImage.setImageResource(R.drawable.push_on);
        }
        else {
        	vibrateSwitchImage.setImageResource(R.drawable.push_off);
        }
		
        bindClickListeners();
	}

	private void bindClickListeners() {
		iconLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, StatusBarIconActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the task:
				// it closes the activities above it and delivers the intent to onNewIntent instead
				// of stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		
		termsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, TermsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		
		styleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, StyleActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		
		paymentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, PaymentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		
		notiSwitchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(notiEnabled) {
					notiEnabled = false;
					notiSwitchImage.setImageResource(R.drawable.push_off);
					
					// 30057 is the same notification id that refreshNotification cancels when no
					// group is active.
					notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					notificationManager.cancel(30057);
				}
				else {
					notiEnabled = true;
					notiSwitchImage.setImageResource(R.drawable.push_on);
					
					// Turning on rebuilds the notification from the group stored now rather than
					// from any earlier state.
					refreshNotification();
				}
				
				// Written after the image and notification change on both branches, so the next
				// launch of this screen shows the last toggled state.
				SharedPreferences settingInfo = getApplicationContext().getSharedPreferences("settingInfo", Context.MODE_PRIVATE);
		        SharedPreferences.Editor settingEdit = settingInfo.edit();
		        settingEdit.putBoolean("appNoti", notiEnabled);
		        settingEdit.commit();
			}
		});
		
		bootSwitchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Apart from onCreate, nothing on this screen reads appBoot; a tap only changes
				// the flag, the image and the stored value.
				if(bootEnabled) {
					bootEnabled = false;
					bootSwitchImage.setImageResource(R.drawable.push_off);
				}
				else {
					bootEnabled = true;
					bootSwitchImage.setImageResource(R.drawable.push_on);
				}
				
				SharedPreferences settingInfo = getApplicationContext().getSharedPreferences("settingInfo", Context.MODE_PRIVATE);
		        SharedPreferences.Editor settingEdit = settingInfo.edit();
		        settingEdit.putBoolean("appBoot", bootEnabled);
		        settingEdit.commit();
			}
		});
		
		scheduleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Free users get a dialog whose positive button opens the payment screen. The
				// cancel listener is empty, so that button just closes the dialog.
				final boolean paid = CommonUtil.isPaidUser(SettingActivity.this);
				
				if(!paid) {
					AlertDialog.Builder alert = new AlertDialog.Builder(SettingActivity.this);
				    alert.setMessage(getString(R.string.setting_free_msg));
				    alert.setPositiveButton(getString(R.string.payment_move), new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int which) {
				    		Intent intent = new Intent(SettingActivity.this, PaymentActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
				    	}
				    });
					
					alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {}
					});
					alert.show();
				}
				else {
					// With no groups in the database, the schedule screen is not opened and a
					// toast explains why.
					if(dbManager.getGroups().size() == 0) {
						CommonUtil.showToast(getApplicationContext(), getString(R.string.setting_group_empty_msg), Toast.LENGTH_SHORT);
					}
					else {
						Intent intent = new Intent(SettingActivity.this, ScheduleActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}
			}
		});
		
		scheduleUpdateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final boolean paid = CommonUtil.isPaidUser(SettingActivity.this);
				
				if(!paid) {
					AlertDialog.Builder alert = new AlertDialog.Builder(SettingActivity.this);
				    alert.setMessage(getString(R.string.setting_free_msg));
				    alert.setPositiveButton(getString(R.string.payment_move), new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int which) {
				    		Intent intent = new Intent(SettingActivity.this, PaymentActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
				    	}
				    });
					
					alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {}
					});
					alert.show();
				}
				else {
					// Checks run in order: paid user, then at least one group, then at least one
					// schedule. ScheduleListActivity opens only when all three pass, so it is
					// never reached from here with no schedules.
					if(dbManager.getGroups().size() == 0) {
						CommonUtil.showToast(getApplicationContext(), getString(R.string.setting_group_empty_msg), Toast.LENGTH_SHORT);
					}
					else if(dbManager.getSchedules().size() == 0) {
						CommonUtil.showToast(getApplicationContext(), getString(R.string.setting_sch_empty_msg), Toast.LENGTH_SHORT);
					}
					else {
						Intent intent = new Intent(SettingActivity.this, ScheduleListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}
			}
		});
		
		vibrateSwitchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final boolean paid = CommonUtil.isPaidUser(SettingActivity.this);
				
				if(!paid) {
					AlertDialog.Builder alert = new AlertDialog.Builder(SettingActivity.this);
				    alert.setMessage(getString(R.string.setting_free_msg));
				    alert.setPositiveButton(getString(R.string.payment_move), new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int which) {
				    		Intent intent = new Intent(SettingActivity.this, PaymentActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
				    	}
				    });
					
					alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {}
					});
					alert.show();
				}
				else {
					// Unlike notification and boot, vibrate can be toggled only by paid users; a
					// free user's tap leaves both the image and the stored value unchanged.
					if(vibrateEnabled) {
						vibrateEnabled = false;
						vibrateSwitchImage.setImageResource(R.drawable.push_off);
					}
					else {
						vibrateEnabled = true;
						vibrateSwitchImage.setImageResource(R.drawable.push_on);
					}
					
					SharedPreferences settingInfo = getApplicationContext().getSharedPreferences("settingInfo", Context.MODE_PRIVATE);
			        SharedPreferences.Editor settingEdit = settingInfo.edit();
			        settingEdit.putBoolean("appVibrate", vibrateEnabled);
			        settingEdit.commit();
				}
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Used when groupInfo holds no group. Takes the DAO's last group index and that group's name
	 * and stores them as the active group, so later reads of groupInfo find it.
	 */
	private void saveGroupInfo() {
		groupIdx = dbManager.getLastGroupIdx();
		groupName = dbManager.getGroupName(groupIdx);
		
		SharedPreferences groupInfo = getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor groupEdit = groupInfo.edit();
		groupEdit.putInt("groupIdx", groupIdx);
		groupEdit.putString("groupName", groupName);
		// commit() writes synchronously, so the values are stored before refreshNotification goes
		// on to use them.
		groupEdit.commit();
	}
	
	private void updateNotificationView() {
		// Shows the notification for the group in groupIdx and groupName, using the width measured
		// in onCreate; the RemoteViews, Notification and manager fields are passed as they stand.
		FavoriteNotificationHelper.showGroupNotification(this, remoteViews, notification, notificationManager, dbManager, groupIdx, groupName, displayWidth);
	}
	
	private void refreshNotification() {
		SharedPreferences groupInfo = getApplicationContext().getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
		groupIdx = groupInfo.getInt("groupIdx", 0);
		groupName = groupInfo.getString("groupName", "");
		
		// groupIdx 0 means no active group is stored, so one is taken from the database; if that
		// also yields 0 or less, the notification is cancelled instead. Example: with groupInfo
		// empty and the DAO returning 4, group 4 is stored and its notification shown.
		if(groupIdx == 0) {
			saveGroupInfo();
		}
		
		if(groupIdx > 0) {
			updateNotificationView();
		}
		else {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(30057);
		}
	}
}
