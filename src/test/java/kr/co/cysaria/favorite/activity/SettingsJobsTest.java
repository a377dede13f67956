/*
 * Robolectric tests drive the settings, status-bar icon and style screens by clicking their views,
 * then check three things: the values stored in SharedPreferences, the on/off images of the
 * switches, and the notification posted under id 30057. setUp stores a group named "Work" with two
 * entries through JobHelper, and tearDown calls JobHelper.reset after each test. Tests that use
 * paid features call JobHelper.buy before building their activity. The unpaid test calls
 * JobHelper.idle instead and expects the purchase dialog. The notification is checked by applying
 * its RemoteViews to a fresh layout and reading the views it produces.
 */
package kr.co.cysaria.favorite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cameron.materialcolorpicker.b_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kr.co.cysaria.favorite.JobHelper;
import kr.co.cysaria.favorite.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Group id returned by storeGroup; the notification switch must copy it into "groupInfo" as
	 * groupIdx.
	 */
	private int group;

	@Before
	public void setUp() {
		// Entry order matters: with the default sort Mail fills tv_app1 and Maps tv_app2, and the
		// right-hand sort moves them to tv_app6 and tv_app7.
		group = JobHelper.storeGroup("Work", JobHelper.entry("com.example.Mail", "Mail", null, null),
				JobHelper.entry("com.example.Maps", "Maps", null, null));
	}

	@After
	public void tearDown() {
		JobHelper.reset();
	}

	private SharedPreferences prefs(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static int image(Activity a, int id) {
		// Returns the resource id the ImageView's drawable was built from, so switch states can be
		// compared with R.drawable ids such as push_on and push_off.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The posted notification's content, applied to a view. */
	private View posted() {
		// Callers use this only after a notification has been posted, since getNotification gives
		// null when none exists and reading contentView would then fail.
		Notification n = shadowOf(nm).getNotification(30057);
		return n.contentView.apply(context, new FrameLayout(context));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void settingSwitchesPostTheNotificationAndStoreTheirState() {
		JobHelper.buy();
		Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(R.drawable.push_off, image(a, R.id.iv_noti_switch));
		assertEquals(R.drawable.push_on, image(a, R.id.iv_boot_switch));

		a.findViewById(R.id.rl_noti_switch).performClick();
		assertTrue(prefs("settingInfo").getBoolean("appNoti", false));
		assertEquals(R.drawable.push_on, image(a, R.id.iv_noti_switch));
		assertEquals(group, prefs("groupInfo").getInt("groupIdx", 0));
		View v = posted();
		// The group row shows the name followed by a space, hence "Work ".
		assertEquals("Work ", text(v, R.id.tv_name));
		assertEquals("Mail", text(v, R.id.tv_app1));
		assertEquals("Maps", text(v, R.id.tv_app2));

		a.findViewById(R.id.rl_noti_switch).performClick();
		assertNull(shadowOf(nm).getNotification(30057));
		assertFalse(prefs("settingInfo").getBoolean("appNoti", true));
		assertEquals(R.drawable.push_off, image(a, R.id.iv_noti_switch));

		a.findViewById(R.id.rl_boot_switch).performClick();
		assertFalse(prefs("settingInfo").getBoolean("appBoot", true));
		assertEquals(R.drawable.push_off, image(a, R.id.iv_boot_switch));
		a.findViewById(R.id.rl_vibrate_switch).performClick();
		assertFalse(prefs("settingInfo").getBoolean("appVibrate", true));
		assertEquals(R.drawable.push_off, image(a, R.id.iv_vibrate_switch));
	}

	@Test
	public void statusBarIconRowSetsTheNotificationSmallIcon() {
		Activity a = Robolectric.buildActivity(StatusBarIconActivity.class).setup().get();
		// The arrays run in parallel: row clicked, its check mark, stored icon code and drawable.
		// The order 2, 3, 1 makes marks[(i + 1) % 3] a different row; for example, i = 0 clicks
		// rl_status_2 (code 10, heart) and expects iv_status_3 to be off.
		int[] rows = { R.id.rl_status_2, R.id.rl_status_3, R.id.rl_status_1 };
		int[] marks = { R.id.iv_status_2, R.id.iv_status_3, R.id.iv_status_1 };
		int[] codes = { 10, 20, 0 };
		int[] icons = { R.drawable.heart, R.drawable.bookmark, R.drawable.status_icon_b };
		for (int i = 0; i < 3; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(codes[i], prefs("statusIcon").getInt("icon", -1));
			assertEquals(R.drawable.push_on, image(a, marks[i]));
			assertEquals(R.drawable.push_off, image(a, marks[(i + 1) % 3]));
			// The chosen drawable must appear both as the notification's small icon and in the
			// iv_icon view of its content.
			assertEquals(icons[i], shadowOf(nm).getNotification(30057).getSmallIcon().getResId());
			assertEquals(icons[i], shadowOf(((ImageView) posted().findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
		}
	}

	/** Opens the colour picker with the given button and chooses r, g, b on its sliders. */
	private static void pick(Activity a, int button, int... rgb) {
		// Depends on the picker's layout: the first child of the content view holds the red, green
		// and blue SeekBars at positions 1 to 3 and the confirm button at 4. rgb needs at least
		// three values.
		a.findViewById(button).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ViewGroup root = (ViewGroup) picker.findViewById(android.R.id.content);
		root = (ViewGroup) root.getChildAt(0);
		for (int i = 0; i < 3; i++) {
			((SeekBar) root.getChildAt(1 + i)).setProgress(rgb[i]);
		}
		root.getChildAt(4).performClick();
	}

	private static int background(View v) {
		// Assumes ll_back carries a ColorDrawable background; any other drawable would fail the
		// cast.
		return ((ColorDrawable) v.findViewById(R.id.ll_back).getBackground()).getColor();
	}

	@Test
	public void styleSwitchesAndPickedColoursRebuildTheNotification() {
		JobHelper.buy();
		Activity a = Robolectric.buildActivity(StyleActivity.class).setup().get();
		a.findViewById(R.id.rl_right).performClick();
		assertEquals(1, prefs("styleInfo").getInt("iconSort", 0));
		assertEquals(R.drawable.s_check_on, image(a, R.id.iv_right));
		View v = posted();
		assertEquals("Maps", text(v, R.id.tv_app7));
		assertEquals("Mail", text(v, R.id.tv_app6));
		// The right-hand sort leaves the first slot empty.
		assertEquals("", text(v, R.id.tv_app1));

		a.findViewById(R.id.rl_color).performClick();
		pick(a, R.id.ll_bg_color, 0x12, 0x34, 0x56);
		pick(a, R.id.ll_font_color, 0xAB, 0xCD, 0xEF);
		SharedPreferences style = prefs("styleInfo");
		assertTrue(style.getBoolean("isCustomColor", false));
		// The sliders 0x12, 0x34, 0x56 are stored as the upper-case hex string "#123456" and
		// applied with full alpha as 0xFF123456.
		assertEquals("#123456", style.getString("bgColor", ""));
		assertEquals("#ABCDEF", style.getString("fontColor", ""));
		assertEquals(0xFF123456, ((ColorDrawable) a.findViewById(R.id.ll_color).getBackground()).getColor());
		assertEquals(0xFFABCDEF, ((TextView) a.findViewById(R.id.tv_color)).getCurrentTextColor());
		v = posted();
		assertEquals(0xFF123456, background(v));
		assertEquals(0xFFABCDEF, ((TextView) v.findViewById(R.id.tv_app7)).getCurrentTextColor());

		a.findViewById(R.id.rl_transparent).performClick();
		assertTrue(style.getBoolean("isTransparent", false));
		// Turning transparency on also clears the custom-colour flag and switches its image off.
		assertFalse(style.getBoolean("isCustomColor", true));
		assertEquals(R.drawable.push_off, image(a, R.id.iv_color));
		// android.R.color.transparent passed as a colour: alpha 1 of 255, as good as transparent
		assertTrue(Color.alpha(background(posted())) <= 1);

		a.findViewById(R.id.rl_group_gone).performClick();
		assertTrue(style.getBoolean("isGroupGone", false));
		Notification n = shadowOf(nm).getNotification(30057);
		// Hiding the group row swaps in a different layout, notification_group_item2, which has no
		// tv_name at all.
		assertEquals(R.layout.notification_group_item2, n.contentView.getLayoutId());
		assertNull(posted().findViewById(R.id.tv_name));

		a.findViewById(R.id.rl_appname_gone).performClick();
		assertTrue(style.getBoolean("isAppnameGone", false));
		n = shadowOf(nm).getNotification(30057);
		// Hiding app names switches again, to notification_group_item3, where the app text views
		// are present but GONE.
		assertEquals(R.layout.notification_group_item3, n.contentView.getLayoutId());
		assertEquals(View.GONE, posted().findViewById(R.id.tv_app7).getVisibility());
	}

	@Test
	public void unpaidUserGetsThePurchaseDialogButMayOpenThePicker() {
		JobHelper.idle();
		Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.rl_vibrate_switch).performClick();
		// contains() is used because no value at all may be written, not just an unchanged one.
		assertFalse(prefs("settingInfo").contains("appVibrate"));
		assertEquals(R.drawable.push_on, image(a, R.id.iv_vibrate_switch));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.setting_free_msg), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JobHelper.idle();
		assertEquals(PaymentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		Activity s = Robolectric.buildActivity(StyleActivity.class).setup().get();
		s.findViewById(R.id.rl_transparent).performClick();
		assertFalse(prefs("styleInfo").contains("isTransparent"));
		assertNull(shadowOf(nm).getNotification(30057));
		s.findViewById(R.id.tv_t_font_color).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof b_2);
	}
}
