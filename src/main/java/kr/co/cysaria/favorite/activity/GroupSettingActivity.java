/*
 * Edits one shortcut group, chosen by the groupIdx intent extra. It loads the group's items and
 * name from FavoriteDao, lets the user pick and order up to seven of them in a list driven by
 * AppListAdapter, and writes the chosen items back on Save. The adapter reports taps as messages
 * to the handler built in the constructor. That handler, like the call and web dialogs, changes
 * the shared items list, and those item edits are written only by Save. Adding items goes through
 * AppSettingActivity with request code 1000, whose result replaces the list. For non-paid users,
 * onCreate counts visits in shared preferences to decide when to show a full-screen ad behind a
 * splash layout, and it picks a banner by AdConfig.adType, which the lifecycle methods then pause,
 * resume and destroy.
 */
package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import kr.co.cysaria.favorite.FavoriteApplication;
import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.adapter.AppListAdapter;
import kr.co.cysaria.favorite.c.AlarmInfo;
import kr.co.cysaria.favorite.c.AppItem;
import kr.co.cysaria.favorite.c.FavoriteItem;
import kr.co.cysaria.favorite.util.AdConfig;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.FavoriteDao;
import kr.co.cysaria.favorite.util.SoftKeyboardLsnedRelativeLayout;

/**
 * Shortcut Folder setting Activity
 * - setup a created Shortcut Folder
 * - set application, call, web
 *
 */
public class GroupSettingActivity extends Activity
{
	// Item list
	private ArrayList<AppItem> items = new ArrayList<AppItem>();
	/**
	 * Scratch list for the handler's renumbering. It is cleared and refilled with the selectedAt
	 * values of the still-selected items each time, so it keeps no state between messages.
	 */
	private ArrayList<Long> orderTimes = new ArrayList<Long>();

	// Views
	private RelativeLayout backLayout, deleteLayout, adLayout, closeLayout, daumAdLayout;
	/**
	 * dialogInput is reassigned by each show*Dialog call, and each OK handler reads this field
	 * rather than a local, so it refers to the input of the most recently built dialog.
	 */
	private EditText groupNameEdit, dialogInput;
	private ListView infoList;
	/**
	 * buttonLayout is hidden while the soft keyboard is up, and splashLayout covers the screen
	 * while a full-screen ad is pending.
	 */
	private LinearLayout saveLayout, addLayout, orderLayout, splashLayout, buttonLayout, caulyAdLayout;
	/**
	 * Overlay that holds the full-screen banner ad and its close button. While it is visible, the
	 * back key only hides it.
	 */
	private LinearLayout daumFullAdLayout;

	// Custom adapter
	private AppListAdapter adapter;

	// Ad banner
	private AdView adView;
	/**
	 * A new instance is created on each showFullAdmobAd call.
	 */
	private InterstitialAd interstitialAd;
	private BannerAdView daumBannerAd, daumFullBannerAd;

	/**
	 * Created in the constructor, so it already exists when onCreate posts delayed tasks and when
	 * initAdapter hands it to the adapter.
	 */
	private Handler handler;

	// Selected application count
	private int selectedCount = 0;

	/**
	 * The group being edited, taken from the groupIdx extra, or 0 if the extra is absent. It is
	 * the key for every dbHelper read and write here and is returned in the result intents.
	 */
	private int groupIdx = 0;

	private SoftKeyboardLsnedRelativeLayout keyboardLayout;
	private FavoriteDao dbHelper;
	/**
	 * The application object. Its paymentPending flag is set while an AdMob interstitial is up,
	 * and it is cleared on ad close, on load failure, when the overlay is dismissed and in
	 * onDestroy.
	 */
	private FavoriteApplication app;

	/**
	 * fullAdShown and fullAdTimeout link the full-screen ad to the 4-second splash timeout. The
	 * timeout hides the splash only if no ad was shown, and an AdMob load that completes after the
	 * timeout has fired is not shown.
	 */
	private boolean bannerShown = false, fullAdShown = false, fullAdTimeout = false;
	/**
	 * True while the full-screen banner is loading. It makes the back key do nothing, and it is
	 * cleared by the load callbacks or by a 2-second fallback in showFullDaumAd.
	 */
	private boolean adInProgress = false;

	/*
	 * onCreate
	 * 	(non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which return null otherwise.
		setContentView(R.layout.activity_group_setting);

		// Get parameter from the past Activity
		groupIdx = getIntent().getIntExtra("groupIdx", 0);

		app = (FavoriteApplication) this.getApplication();
		app.purchaseChecked = false;
		app.startedActivities.add(this);

		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		deleteLayout = (RelativeLayout) findViewById(R.id.rl_del);
		groupNameEdit = (EditText) findViewById(R.id.et_group);
		infoList = (ListView) findViewById(R.id.lv_info);
		saveLayout = (LinearLayout) findViewById(R.id.ll_save);
		addLayout = (LinearLayout) findViewById(R.id.ll_add);
		orderLayout = (LinearLayout) findViewById(R.id.ll_order);
		keyboardLayout = (SoftKeyboardLsnedRelativeLayout) findViewById(R.id.sk_layout);
		adView = (AdView) findViewById(R.id.adview);
		adLayout = (RelativeLayout) findViewById(R.id.rl_ad);
		splashLayout = (LinearLayout) findViewById(R.id.ll_splash);
		buttonLayout = (LinearLayout) findViewById(R.id.ll_btn);
		caulyAdLayout = (LinearLayout) findViewById(R.id.ll_cauly_ad);
		daumAdLayout = (RelativeLayout) findViewById(R.id.rl_daum_ad);
		daumBannerAd = (BannerAdView) findViewById(R.id.daumAdView);
		daumFullAdLayout = (LinearLayout) findViewById(R.id.ll_full_daum_ad);
		daumFullBannerAd = (BannerAdView) findViewById(R.id.daumFullAdView);
		closeLayout = (RelativeLayout) findViewById(R.id.rl_close);

		// Create database helper
		dbHelper = new FavoriteDao(this);

		// Get all applications in current group
		items = dbHelper.getAppsByGroup(groupIdx);
		String groupName = dbHelper.getGroupName(groupIdx);
		// Save stores an empty name as the group_name_empty string, so that placeholder is not
		// loaded as editable text.
		if(!CommonUtil.nullToEmpty(groupName).equals(getString(R.string.group_name_empty)))
		{
			groupNameEdit.setText(groupName);
		}

		// Keyboard event
		keyboardLayout.setKeyboardVisibilityListener(new SoftKeyboardLsnedRelativeLayout.KeyboardVisibilityListener()
		{
			// Hides the bottom button bar while the keyboard is shown, and onKeyboardHidden
			// restores it.
			@Override
			public void onKeyboardShown()
			{
				buttonLayout.setVisibility(View.GONE);
			}

			@Override
			public void onKeyboardHidden()
			{
				buttonLayout.setVisibility(View.VISIBLE);
			}
		});

		// Set click listeners
		setClickListeners();

		// Paid users get no splash and no full-screen overlay. The banner calls at the end of
		// onCreate still run by adType, but each loader hides its layouts again for paid users.
		if(CommonUtil.isPaidUser(this))
		{
			splashLayout.setVisibility(View.GONE);
			daumFullAdLayout.setVisibility(View.GONE);
		}
		else
		{
			// The "adInfo" preferences hold full_count, the number of visits since the last
			// full-screen ad.
			final SharedPreferences preferences = getSharedPreferences("adInfo", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = preferences.edit();
			int fullCount = preferences.getInt("full_count", 0);

			// When the static AdConfig values are still unset in this process, they are loaded
			// from the adCountInfo preferences, where missing keys read as 0.
			if(AdConfig.fullAdCount == 0)
			{
                final SharedPreferences preference = getSharedPreferences("adCountInfo", Context.MODE_PRIVATE);

				AdConfig.adType = preference.getInt("ad", 0);
				AdConfig.fullAdCount = preference.getInt("fullAdCount", 0);
				AdConfig.fullAppAdCount = preference.getInt("fullAppAdCount", 0);
			}

			// A value of -999 ends onCreate here once the list is set up, so no full-screen ad
			// and no banner loads in that case.
			if(AdConfig.fullAdCount == -999)
			{
				initAdapter();
				return;
			}

			// Worked example with fullAdCount 3: visits that find full_count at 0, 1 and 2 only
			// raise it to 1, 2 and 3. The fourth visit finds 3 >= 3, resets the count to 0 and
			// shows the ad, so the ad comes on every fourth opening. With fullAdCount 0 the test
			// always passes, and the ad is tried on every visit.
			if(fullCount >= AdConfig.fullAdCount)
			{
				editor.putInt("full_count", 0);
				// commit writes synchronously, so the reset counter is stored before the ad flow
				// starts.
				editor.commit();

				fullAdShown = false;
				fullAdTimeout = false;
				// The splash covers the screen until an ad shows or the 4-second timeout below
				// hides it.
				splashLayout.setVisibility(View.VISIBLE);

				try
				{
					// adType selects the provider: 1 uses AdMob and 3 uses the Daum banner. Any
					// other value, including 2, shows no full-screen ad here.
					handler.postDelayed(new Runnable() {

						@Override
						public void run()
						{
							// This runs on the main thread 300 ms after posting, so after onCreate
							// has returned.
							if(AdConfig.adType == 1)
								showFullAdmobAd();
							else
							{
								if(AdConfig.adType != 2)
								{
									if(AdConfig.adType == 3) showFullDaumAd();
								}
							}
						}

						}, 300);
				}
				catch(Exception e) {}

				// hide splash while waiting fullAd
				try
				{
					// Timeout: 4000 ms after posting, the splash and the full-ad overlay are
					// hidden unless an ad has already set fullAdShown. Setting fullAdTimeout also
					// makes a later AdMob onAdLoaded skip showing the ad.
					handler.postDelayed(new Runnable() {

						@Override
						public void run()
						{
							fullAdTimeout = true;
							if(!fullAdShown)
							{
								splashLayout.setVisibility(View.GONE);
								daumFullAdLayout.setVisibility(View.GONE);
							}
						}

						}, 4000);
				}
				catch(Exception e) {}
			}
			else
			{
				// Not an ad visit, so the counter goes up and the splash and overlay are hidden at
				// once.
				editor.putInt("full_count", fullCount + 1);
				editor.commit();

				splashLayout.setVisibility(View.GONE);
				daumFullAdLayout.setVisibility(View.GONE);
			}
		}

		// Initialize adapter
		initAdapter();

		try
		{
			// fullAdShown is still false at this point in onCreate, because ad callbacks run later
			// on the UI thread. The banner is therefore chosen by adType alone.
			if(!fullAdShown)
			{
				if(AdConfig.adType == 1)
					loadAdmobBanner();
				else
				{
					if(AdConfig.adType != 2)
					{
						if(AdConfig.adType == 3) loadDaumBanner();
					}
				}
			}
		}
		catch(Exception e) {}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears paymentPending so that a flag set by an interstitial on this screen does not
		// remain set after it is gone.
		if(app != null) app.paymentPending = false;

		try
		{
			if(AdConfig.adType == 1)
			{
				// With adType 1 the Daum views are released too, not only the AdMob view.
				if(adView != null) adView.destroy();
				if(daumBannerAd != null) daumBannerAd.destroy();
				if(daumFullBannerAd != null) daumFullBannerAd.destroy();
			}
			else
			{
				// adType 2 and any other value have no ad view to release here.
				if(AdConfig.adType != 2)
				{
					if(AdConfig.adType == 3)
					{
						if(daumBannerAd != null) daumBannerAd.destroy();
						if(daumFullBannerAd != null) daumFullBannerAd.destroy();
					}
				}
			}
		}
		catch(Exception e) {}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back follows the rules below, the menu key is consumed and ignored, and every other key
		// goes to super. While the splash is up or a full-ad load is running, back returns false
		// without calling super, so this method neither finishes the activity nor forwards the
		// key.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(splashLayout.getVisibility() == View.VISIBLE)
				return false;
			else if(adInProgress)
				return false;
			else
			{
				// With the full-ad overlay up, back only hides the overlay and clears
				// paymentPending. A second press then finishes the activity.
				if(daumFullAdLayout.getVisibility() == View.VISIBLE)
				{
					if(app != null) app.paymentPending = false;
					daumFullAdLayout.setVisibility(View.GONE);
					return false;
				}
				else
				{
					// finish() without setResult leaves the result as RESULT_CANCELED, so the
					// caller receives no group changes.
					finish();
					return true;
				}
			}
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		try
		{
			// Same adType switch as onDestroy: 1 covers all three ad views and 3 covers only the
			// two banner-ad views.
			if(AdConfig.adType == 1)
			{
				if(adView != null) adView.pause();
				if(daumBannerAd != null) daumBannerAd.pause();
				if(daumFullBannerAd != null) daumFullBannerAd.pause();
			}
			else
			{
				if(AdConfig.adType != 2)
				{
					if(AdConfig.adType == 3)
					{
						if(daumBannerAd != null) daumBannerAd.pause();
						if(daumFullBannerAd != null) daumFullBannerAd.pause();
					}
				}
			}
		}
		catch(Exception e) {}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Reloads AdConfig from adCountInfo when adType is still 0, as onCreate does when
		// fullAdCount is 0.
		if(AdConfig.adType == 0)
		{
			final SharedPreferences preference = getSharedPreferences("adCountInfo", Context.MODE_PRIVATE);

			AdConfig.adType = preference.getInt("ad", 0);
			AdConfig.fullAdCount = preference.getInt("fullAdCount", 0);
			AdConfig.fullAppAdCount = preference.getInt("fullAppAdCount", 0);
		}

		if(CommonUtil.isPaidUser(this))
		{
			// Paid status is checked on every resume, so the banner layouts are hidden here even
			// if onCreate showed them.
			adLayout.setVisibility(View.GONE);
			caulyAdLayout.setVisibility(View.GONE);
		}
		else
		{
			try
			{
				if(AdConfig.adType == 1)
				{
					if(adView != null) adView.resume();
					if(daumBannerAd != null) daumBannerAd.resume();
					if(daumFullBannerAd != null) daumFullBannerAd.resume();
				}
				else
				{
					if(AdConfig.adType != 2)
					{
						if(AdConfig.adType == 3)
						{
							if(daumBannerAd != null) daumBannerAd.resume();
							if(daumFullBannerAd != null) daumFullBannerAd.resume();
						}
					}
				}
			}
			catch(Exception e) {}
		}
	}

	/*
	 * onActivityResult
	 * 	(non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// AppSettingActivity result
		if(resultCode == RESULT_OK)
		{
			// 1000 is the request code that the Add button uses for AppSettingActivity. A
			// RESULT_OK reply must carry the appItemArr extra.
			if(requestCode == 1000)
			{
				// clear() empties the old list object, which the adapter still holds until
				// setItems below hands it the new list.
				items.clear();
				items = (ArrayList<AppItem>)data.getSerializableExtra("appItemArr");

				// Sort by the set order
				Collections.sort(items, new AppItemOrderComparator());

				// After the sort, the adapter and the items field refer to the same new list, so
				// the handler's later changes show up in the list view.
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
			}
		}
	}


	/**
	 * showFullDaumAd
	 * - show daum full ad banner
	 * - splash ad
	 */
	private void showFullDaumAd()
	{
		// Resets both flags and raises the splash. onAdLoaded later swaps the splash for the
		// overlay and its close button.
		fullAdShown = false;
		fullAdTimeout = false;

		splashLayout.setVisibility(View.VISIBLE);

		// daum full ad banner
		daumFullBannerAd.setClientId("DAN-FULL-AD-CLIENT-ID");
		daumFullBannerAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				Log.d("myLog", "Banner is loaded");
				splashLayout.setVisibility(View.GONE);
				daumFullAdLayout.setVisibility(View.VISIBLE);
				closeLayout.setVisibility(View.VISIBLE);

				adInProgress = false;
				fullAdShown = true;
				if(app != null) app.paymentPending = false;
			}

			@Override
			public void onAdFailed(int errorCode)
			{
				// A failure clears adInProgress but leaves the splash up until the 4-second
				// timeout from onCreate hides it.
				adInProgress = false;
				if(app != null) app.paymentPending = false;
				Log.d("myLog", "Failed to load banner :: errorCode = " + errorCode);
			}

			@Override
			public void onAdClicked()
			{
				Log.d("myLog", "Banner is clicked");
			}
		});
		// Set before loadAd so that the back key is blocked from the moment the request starts.
		adInProgress = true;
		daumFullBannerAd.loadAd();

		try
		{
			// Fallback: after 2 seconds the close button appears and adInProgress clears even if
			// the ad has not loaded, so the back key cannot stay blocked.
			handler.postDelayed(new Runnable() {

				@Override
				public void run()
				{
					closeLayout.setVisibility(View.VISIBLE);
					adInProgress = false;
				}

				}, 2000);
		}
		catch(Exception e) {}
	}

	/**
	 * setClickListeners
	 * - set click listeners
	 */
	private void setClickListeners()
	{
		// consume clicks on the full ad layout
		daumFullAdLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});

		// Close hides the overlay and clears paymentPending, the same as the back-key path.
		closeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				daumFullAdLayout.setVisibility(View.GONE);
				if(app != null) app.paymentPending = false;
			}
		});

		// Back button (return to the main activity)
		backLayout.setOnClickListener(new RelativeLayout.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// No result is set, as with the back key.
				finish();
			}
		});

		// Delete button (delete this group)
		deleteLayout.setOnClickListener(new RelativeLayout.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Alert
				new AlertDialog.Builder(GroupSettingActivity.this).setMessage(getString(R.string.group_delete_msg))
				.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() // Delete
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Delete all Alarms (grouped)
						// and cancel alarms
						ArrayList<FavoriteItem> schedules = dbHelper.getSchedulesByGroup(groupIdx);
						// Alarms are reached only through the group's schedules, so each one is
						// cancelled by its alarmCode via CommonUtil.cancelAlarm and its rows are
						// deleted while the schedules still exist.
						for(int i = 0; i < schedules.size(); i++)
						{
							ArrayList<AlarmInfo> alarms = dbHelper.getAlarmsBySchedule(schedules.get(i).index);
							for(int j = 0; j < alarms.size(); j++)
							{
								CommonUtil.cancelAlarm(GroupSettingActivity.this, alarms.get(j).alarmCode);
							}

							dbHelper.deleteAlarmsBySchedule(schedules.get(i).index);
						}

						// Delete all applications of this group
						dbHelper.deleteAppsByGroup(groupIdx);

						// Delete this group
						dbHelper.deleteGroup(groupIdx);

						// Schedules are deleted last because the loop above reads them to find
						// their alarms.
						dbHelper.deleteSchedulesByGroup(groupIdx);

						// Finish Activity and return with delete event
						Intent outIntent = new Intent();
						// The caller learns of the deletion from isGroupDelete and delGroupIdx,
						// sent with RESULT_OK.
						outIntent.putExtra("isGroupDelete", true);
						outIntent.putExtra("delGroupIdx", groupIdx);
						setResult(RESULT_OK, outIntent);
						finish();
					}
				}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() // Cancel
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{

					}
				}).show();
			}
		});

		// Save button (save group)
		saveLayout.setOnClickListener(new LinearLayout.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ArrayList<AppItem> tmpItems = new ArrayList<AppItem>();

				// An empty list cannot be saved, and the early return leaves the database
				// untouched.
				if(items.size() == 0)
				{
					// Group has no items
					CommonUtil.showToast(getApplicationContext(), getString(R.string.group_empty_msg), Toast.LENGTH_LONG);
					return;
				}

				// Get only selected(checked) applications
				for(int i = 0; i < items.size(); i++)
				{
					// Only checked items are kept, and each is tagged with this group so the
					// insert files it here. Unchecked items leave the group on save.
					if(items.get(i).selected)
					{
						// Set up this item grouped to current group
						items.get(i).groupIdx = groupIdx;
						tmpItems.add(items.get(i));
					}
				}

				// If every item is unchecked, for example right after the Order button, nothing is
				// written.
				if(tmpItems.size() == 0)
				{
					// No item selected
					CommonUtil.showToast(getApplicationContext(), getString(R.string.group_order_msg), Toast.LENGTH_LONG);
					return;
				}

				// Sort
				Collections.sort(tmpItems, new AppItemOrderComparator());

				// Delete all current group applications (and set up again)
				dbHelper.deleteAppsByGroup(groupIdx);
				// Replace rather than merge: all of the group's rows are deleted, then the sorted
				// items are inserted, so the stored sequence follows their order values.
				dbHelper.insertApps(tmpItems); // Insert applications

				// Update group name
				String groupName = CommonUtil.nullToEmpty(groupNameEdit.getText().toString());
				// An empty name is stored as the group_name_empty string, which onCreate
				// recognises and keeps out of the edit field. The group's schedule rows get the
				// same name.
				if(groupName.equals("")) groupName = getString(R.string.group_name_empty);
				dbHelper.updateGroupName(groupName, groupIdx);
				dbHelper.updateScheduleGroupName(groupName, groupIdx);

				CommonUtil.showToast(getApplicationContext(), getString(R.string.save_msg), Toast.LENGTH_SHORT);

				// Return to the main Activity
				Intent outIntent = new Intent();
				// The result carries the saved name and the group index with RESULT_OK.
				outIntent.putExtra("groupName", groupName);
				outIntent.putExtra("groupIdx", groupIdx);
				setResult(RESULT_OK, outIntent);
				finish();
			}
		});

		// Add button (add applications to the group)
		addLayout.setOnClickListener(new LinearLayout.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// addAll copies references only, so setting appIcon to null below also clears the
				// icons on the same AppItem objects in items.
				ArrayList<AppItem> tmpItems = new ArrayList<AppItem>();

				// Set current group items
				tmpItems.addAll(items);

				// Exclude icons
				for(int i = 0; i < tmpItems.size(); i++)
				{
					tmpItems.get(i).appIcon = null;
				}

				// Check item's count
				if(tmpItems.size() >= 7)
				{
					// Only 7 items
					CommonUtil.showToast(getApplicationContext(), getString(R.string.limit_msg), Toast.LENGTH_SHORT);
					return;
				}

				// Reached only with fewer than 7 items. The list travels as the groupAppItemArr
				// extra, and the reply comes back to onActivityResult under request code 1000.
				Intent intent = new Intent(GroupSettingActivity.this, AppSettingActivity.class);
				// CLEAR_TOP removes any activities above an existing AppSettingActivity in the
				// task, and SINGLE_TOP then delivers the intent to that instance instead of
				// creating a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("groupAppItemArr", tmpItems);
				intent.putExtra("isGroupAdd", true);
				intent.putExtra("groupIdx", groupIdx);
				startActivityForResult(intent, 1000); // 1000 : group request
			}
		});

		// Order button (reset shortcut folder order)
		orderLayout.setOnClickListener(new LinearLayout.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reset all items
				for(int i = 0; i < items.size(); i++)
				{
					// Zeroing selectedAt takes every item out of the renumbering. Taps afterwards
					// (message 2000) assign orders 1, 2, 3 and so on in tap order, because each
					// new selection gets the selected count plus one.
					items.get(i).selected = false;
					items.get(i).selectedAt = 0;
				}
				adapter.notifyDataSetChanged();

				CommonUtil.showToast(getApplicationContext(), getString(R.string.app_order_msg), Toast.LENGTH_LONG);
			}
		});

	}

	/**
	 * showFullAdmobAd
	 * - show full ad banner (admob)
	 * - splash ad
	 */
	private void showFullAdmobAd()
	{
		// admob full ad banner
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.full_banner));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				if(interstitialAd.isLoaded())
				{
					// A load that completes after the 4-second splash timeout is dropped, so the
					// interstitial does not appear once the list is already in use.
					if(fullAdTimeout) return;
					interstitialAd.show();
					// paymentPending stays true until onAdClosed or another reset. The splash is
					// hidden 500 ms after show().
					if(app != null) app.paymentPending = true;
					fullAdShown = true;

					try
					{
						handler.postDelayed(new Runnable() {
							@Override
							public void run()
							{
								splashLayout.setVisibility(View.GONE);
							}
						}, 500);
					}
					catch(Exception e) {}
				}
			}

			@Override
			public void onAdClosed()
			{
				if(app != null) app.paymentPending = false;
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				Log.d("myLog", "onAdFailedToLoad :: errorCode = " + errorCode);
				if(app != null) app.paymentPending = false;
			}
		});
	}

	/**
	 * loadAdmobBanner
	 * - load admob banner view
	 */
	private void loadAdmobBanner()
	{
		// Paid users get all three banner layouts hidden. Otherwise only the AdMob layout is shown
		// and the other two are hidden, so one banner area is visible.
		if(CommonUtil.isPaidUser(this))
		{
			adLayout.setVisibility(View.GONE);
			daumAdLayout.setVisibility(View.GONE);
			caulyAdLayout.setVisibility(View.GONE);
		}
		else
		{
			daumAdLayout.setVisibility(View.GONE);
			caulyAdLayout.setVisibility(View.GONE);
			adLayout.setVisibility(View.VISIBLE);

			bannerShown = true;

			AdRequest adRequest = new AdRequest.Builder().build();

			adView.setAdListener(new com.google.android.gms.ads.AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					super.onAdLoaded();
				}

				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					Log.d("myLog", "onAdFailedToLoad :: errorCode = " + errorCode);
				}
			});
			// Load failures are only logged, and the banner layout stays visible.
			adView.loadAd(adRequest);
		}
	}

	private void loadDaumBanner()
	{
		// Same layout handling as loadAdmobBanner, but it shows daumAdLayout and loads
		// daumBannerAd.
		if(CommonUtil.isPaidUser(this))
		{
			adLayout.setVisibility(View.GONE);
			daumAdLayout.setVisibility(View.GONE);
			caulyAdLayout.setVisibility(View.GONE);
		}
		else
		{
			adLayout.setVisibility(View.GONE);
			caulyAdLayout.setVisibility(View.GONE);
			daumAdLayout.setVisibility(View.VISIBLE);

			bannerShown = true;

			// daum banner
			daumBannerAd.setClientId("DAN-BANNER-AD-CLIENT-ID");
			daumBannerAd.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					Log.d("myLog", "Banner is loaded");
				}

				@Override
				public void onAdFailed(int errorCode)
				{
					Log.d("myLog", "Failed to load banner :: errorCode = " + errorCode);
				}

				@Override
				public void onAdClicked()
				{
					Log.d("myLog", "Banner is clicked");
				}
			});
			daumBannerAd.loadAd();
		}
	}

	/**
	 * initAdapter
	 * - Initials adapter
	 */
	private void initAdapter()
	{
		// Set default order
		for(int i = 0; i < items.size(); i++)
		{
			// Every item starts selected, with its order set to its 1-based position. selectedAt
			// is the current time plus the index, so the timestamps are distinct and increase in
			// list order. For example, three items get orders 1, 2, 3 and times t, t+1, t+2, so
			// the handler's renumbering keeps this sequence.
			items.get(i).order = (i + 1);
			items.get(i).selected = true;
			items.get(i).selectedAt = System.currentTimeMillis() + i;
		}

		// Initialize adapter
		adapter = new AppListAdapter(GroupSettingActivity.this, items, handler, 2);
		// A new adapter is built on every call, including after message 2011, and it receives the
		// handler so that its taps come back as messages.
		infoList.setAdapter(adapter);
	}

	/**
	 * showCallDialog
	 * - show call dialog
	 *
	 * @param position - item position
	 *
	 */
	public void showCallDialog(final int position, String number, String name)
	{
		LayoutInflater factory = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = factory.inflate(R.layout.add_call_alert_view, (ViewGroup) findViewById(R.id.popup_root));
		dialogInput = (EditText) dialogView.findViewById(R.id.input_edit);
		dialogInput.setHint(getString(R.string.call_number_check_msg));
		// Numeric keypad for the number field. The name field below is free text.
		dialogInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		dialogInput.setText(number);
		final EditText nameEdit = (EditText) dialogView.findViewById(R.id.name_edit);
		nameEdit.setHint(getString(R.string.call_name_hint));
		nameEdit.setText(name);

		// The AppDialog style is applied on Lollipop and later. Below that, 0 makes the builder
		// use the default dialog theme.
		int theme = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.style.AppDialog : 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this, theme);
		builder.setTitle(getString(R.string.call_direct_alert_title));
		builder.setMessage(getString(R.string.call_direct_alert_msg));
		builder.setView(dialogView);

		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// An empty number shows a toast and leaves the item unchanged. Otherwise the raw
				// text and the name are stored in items at position, and they reach the database
				// only on Save.
				String text = CommonUtil.nullToEmpty(dialogInput.getText().toString());
				if(!text.equals(""))
				{
					String shortcutName = CommonUtil.nullToEmpty(nameEdit.getText().toString());
					items.get(position).value = dialogInput.getText().toString();
					items.get(position).customLabel = shortcutName;
				}
				else
				{
					CommonUtil.showToast(getApplicationContext(), getString(R.string.call_number_empty_msg), Toast.LENGTH_SHORT);
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override public void onCancel(final DialogInterface dialog)
			{
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		// Called after show() so that the soft keyboard opens together with the dialog.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * showAutoCallDialog
	 * - show auto call dialog
	 *
	 * @param position - item position
	 *
	 */
	public void showAutoCallDialog(final int position, String number, String name)
	{
		LayoutInflater factory = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = factory.inflate(R.layout.add_call_alert_view, (ViewGroup) findViewById(R.id.popup_root));
		dialogInput = (EditText) dialogView.findViewById(R.id.input_edit);
		dialogInput.setHint(getString(R.string.call_number_check_msg));
		dialogInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		dialogInput.setText(number);
		final EditText nameEdit = (EditText) dialogView.findViewById(R.id.name_edit);
		nameEdit.setHint(getString(R.string.call_name_hint));
		nameEdit.setText(name);

		int theme = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.style.AppDialog : 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this, theme);
		// Same flow as showCallDialog, and only the title and message strings differ.
		builder.setTitle(getString(R.string.call_alert_title));
		builder.setMessage(getString(R.string.call_alert_msg));
		builder.setView(dialogView);

		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				String text = CommonUtil.nullToEmpty(dialogInput.getText().toString());
				if(!text.equals(""))
				{
					String shortcutName = CommonUtil.nullToEmpty(nameEdit.getText().toString());

					items.get(position).value = dialogInput.getText().toString();
					items.get(position).customLabel = shortcutName;
				}
				else
				{
					CommonUtil.showToast(getApplicationContext(), getString(R.string.call_number_empty_msg), Toast.LENGTH_SHORT);
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override public void onCancel(final DialogInterface dialog)
			{
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * showWebDialog
	 * - show web dialog
	 *
	 * @param position - item position
	 *
	 */
	public void showWebDialog(final int position, String website, String name)
	{
		LayoutInflater factory = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = factory.inflate(R.layout.add_web_alert_view, (ViewGroup) findViewById(R.id.popup_root));
		dialogInput= (EditText) dialogView.findViewById(R.id.input_edit);
		dialogInput.setHint(getString(R.string.web_empty_msg));
		dialogInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		final TextView flagText = (TextView) dialogView.findViewById(R.id.tv_flag);
		final LinearLayout httpLayout = (LinearLayout) dialogView.findViewById(R.id.ll_http);
		final LinearLayout httpsLayout = (LinearLayout) dialogView.findViewById(R.id.ll_https);
		final ImageView httpIcon = (ImageView) dialogView.findViewById(R.id.iv_http);
		final ImageView httpsIcon = (ImageView) dialogView.findViewById(R.id.iv_https);
		final EditText nameEdit = (EditText) dialogView.findViewById(R.id.name_edit);
		nameEdit.setHint(getString(R.string.web_name_hint));
		nameEdit.setText(name);

		// http check box
		httpLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				httpsIcon.setImageResource(R.drawable.check_off);
				httpIcon.setImageResource(R.drawable.check_on);
				// Each scheme row checks its own icon, unchecks the other and sets flagText, which
				// is the prefix added to the value on OK.
				flagText.setText("http://");
			}
		});

		// https check box
		httpsLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				httpIcon.setImageResource(R.drawable.check_off);
				httpsIcon.setImageResource(R.drawable.check_on);
				flagText.setText("https://");
			}
		});

		// Check type
		String url = CommonUtil.nullToEmpty(website);
		if(url.indexOf("https:") > -1)
		{
			dialogInput.setText(CommonUtil.nullToEmpty(website.replace("https://", "")));
			httpsLayout.performClick();
		}
		else
		{
			dialogInput.setText(CommonUtil.nullToEmpty(website.replace("http://", "")));
			httpLayout.performClick();
		}

		int theme = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.style.AppDialog : 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this, theme);
		builder.setTitle(getString(R.string.web_alert_title));
		builder.setMessage(getString(R.string.web_alert_msg));
		builder.setView(dialogView);
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				String text = CommonUtil.nullToEmpty(dialogInput.getText().toString());
				if(!text.equals(""))
				{
					String flag = flagText.getText().toString();
					String shortcutName = CommonUtil.nullToEmpty(nameEdit.getText().toString());

					// The stored value is the selected prefix followed by the typed text, and the
					// check above guards only that the typed part is not empty.
					items.get(position).value = flag + dialogInput.getText().toString();
					items.get(position).customLabel = shortcutName;
				}
				else
				{
					CommonUtil.showToast(getApplicationContext(), getString(R.string.web_empty_msg), Toast.LENGTH_SHORT);
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override public void onCancel(final DialogInterface dialog)
			{
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}



	/**
	 * Custom handler
	 *
	 */
	public GroupSettingActivity()
	{
		adInProgress = false;

		// Handler() binds to the looper of the thread that constructs the activity, which is the
		// main thread, so handleMessage runs in turn with the UI code and can change items and
		// views directly.
		handler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				switch(msg.what)
				{
					// Toggles the selection at arg1. Selecting is refused once 7 items are already
					// selected. Otherwise the item gets order count+1 and the current time, which
					// places it last.
					case 2000: // set order
						int position = msg.arg1;

						if(!items.get(position).selected)
						{
							// Check number
							int count = 0;
							for(int i = 0; i < items.size(); i++) if(items.get(i).selected) count++;
							if(count >= 7)
							{
								CommonUtil.showToast(getApplicationContext(), getString(R.string.limit_setting_msg), Toast.LENGTH_SHORT);
								return;
							}

							selectedCount = count;
							selectedCount++;
							items.get(position).selected = true;
							items.get(position).order = selectedCount;
							items.get(position).selectedAt = System.currentTimeMillis();
						}
						else
						{
							// Deselecting zeroes selectedAt but leaves the old order value, which
							// Save ignores for unselected items, and then renumbers the rest.
							selectedCount--;
							items.get(position).selected = false;
							items.get(position).selectedAt = 0;

							orderTimes.clear();
							for(int i = 0; i < items.size(); i++)
								if(items.get(i).selectedAt > 0) orderTimes.add(items.get(i).selectedAt);

							// The remaining non-zero times are sorted with LongComparator, and the
							// item matching the j-th time gets order j+1. For example, with orders
							// 1, 2, 3 and the second cleared, two times remain, and those items
							// become 1 and 2 by their place in the sorted list.
							Collections.sort(orderTimes, new AppSettingActivity.LongComparator());
							int cnt = 1;
							for(int j = 0; j < orderTimes.size(); j++)
							{
								for(int k = 0; k < items.size(); k++)
									if(orderTimes.get(j) == items.get(k).selectedAt) items.get(k).order = cnt;
								cnt++;
							}
						}

						adapter.notifyDataSetChanged();
						break;
					case 2001: // start application
						int appLaunchPos = msg.arg1;
						Intent appIntent = getPackageManager().getLaunchIntentForPackage(items.get(appLaunchPos).packageName);
						// package may no longer be installed
						if(appIntent == null) break;
						// NEW_TASK starts the launched app in its own task.
						appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(appIntent);
						break;
					case 2003: // delete item
						int pos = msg.arg1;
						// Removes the item at arg1, then renumbers the selected remainder the same
						// way as a deselection.
						items.remove(pos);

						orderTimes.clear();
						for(int i = 0; i < items.size(); i++)
							if(items.get(i).selectedAt > 0) orderTimes.add(items.get(i).selectedAt);

						Collections.sort(orderTimes, new AppSettingActivity.LongComparator());
						int idx = 1;
						for(int j = 0; j < orderTimes.size(); j++)
						{
							for(int k = 0; k < items.size(); k++)
								if(orderTimes.get(j) == items.get(k).selectedAt) items.get(k).order = idx;
							idx++;
						}

						adapter.notifyDataSetChanged();
						break;
					case 2010: // Item click
						// Only the three custom item kinds, marked by these packageName values,
						// open an edit dialog. Taps on other items do nothing here.
						int actionPos = msg.arg1;

						// if call auto item clicked
						if(items.get(actionPos).packageName.equals("favorite_custom_call_auto"))
						{
							showAutoCallDialog(actionPos, items.get(actionPos).value, items.get(actionPos).customLabel);
						}
						// if call direct item clicked
						else if(items.get(actionPos).packageName.equals("favorite_custom_call_direct"))
						{
							showCallDialog(actionPos, items.get(actionPos).value, items.get(actionPos).customLabel);
						}
						// if web item clicked
						else if(items.get(actionPos).packageName.equals("favorite_custom_web"))
						{
							showWebDialog(actionPos, items.get(actionPos).value, items.get(actionPos).customLabel);
						}
						break;
					case 2011:
						try
						{
							// A failed removal is ignored. initAdapter then marks every remaining
							// item selected and renumbers them 1 to n, which discards earlier
							// selection and order changes.
							int removePos = msg.arg1;
							items.remove(removePos);
						}
						catch(Exception e) {}

						initAdapter();
						break;
				}
			}
		};
	}

	/**
	 * Ascending by order using explicit comparisons rather than subtraction, so no overflow is
	 * possible. Equal orders compare as 0, and Collections.sort is stable, so ties keep their list
	 * order. It is used by onActivityResult and Save.
	 */
	public static class AppItemOrderComparator implements Comparator<AppItem>
	{
		@Override
		public int compare(AppItem first, AppItem second)
		{
			int fRank = first.order;
			int sRank = second.order;

			if(fRank < sRank) return -1;
			else if(fRank > sRank) return 1;

			return 0;
		}
	}

}
