/*
 * Exercises the group screens under Robolectric: the main list, choosing a group, the picker that
 * adds a group, the edit screen, deletion and the free-user limit. Helpers write the starting
 * state directly: packages in the shadow package manager, groups and schedules through JobHelper
 * and FavoriteDao, and the current group in the groupInfo preferences. A test then launches
 * screens, follows each started intent into the next activity and clicks views. Each click is
 * followed by an idle of the main looper, so posted work lands before any assertion. Results are
 * read back from the database, the preferences, the posted notification and the alarm manager.
 */
package kr.co.cysaria.favorite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import kr.co.cysaria.favorite.JobHelper;
import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.c.AppItem;
import kr.co.cysaria.favorite.util.FavoriteDao;

/** The group jobs from MainActivity: list, choose, add (picker), edit, delete, free-user limit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupJobsTest {

    /**
     * Context for the DAO and the preferences. Robolectric gives each test a fresh application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application as the screens, so it reads the rows they store.
     */
    private final FavoriteDao dao = new FavoriteDao(app);

    @After
    public void tearDown() {
        JobHelper.reset();
    }

    // ---- the screens

    private MainActivity launchMain() {
        // setup() runs create, start and resume, so the list is filled when this returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On its first start MainActivity opens the help screen. Clearing that intent lets
        // follow() see only the intents the test itself causes.
        shadowOf(main).clearNextStartedActivities();                         // the help screen
        return main;
    }

    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // Pops the oldest started intent. If the wrong screen was started, the class check fails
        // before anything is built.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the intent hands its extras to the new activity as a device would.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The picker as the main screen's add button opens it. */
    private AppSettingActivity openPicker() {
        MainActivity main = launchMain();
        // On the main screen, ll_save is the add button.
        main.findViewById(R.id.ll_save).performClick();
        return follow(main, AppSettingActivity.class);
    }

    /** The picker loads its list in an AsyncTask 100 ms after start, behind a loading dialog. */
    private void waitForLoad() throws InterruptedException {
        // 150 ms passes the 100 ms delay, so the load has been started before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The AsyncTask runs on a real thread, so this polls up to 1000 times at 10 ms each, about
        // 10 s. Each idle delivers any result the task has posted to the main thread.
        for (int i = 0; i < 1000 && loading.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(loading.isShowing());
    }

    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_info);
        // Asks the adapter for a fresh view at the given adapter position, so a row can be read
        // without depending on what the ListView has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(Activity activity, int position, int viewId) {
        row(activity, position).findViewById(viewId).performClick();
        // The idle lets any dialog or handler that the click posts run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(Activity activity) {
        ListView list = activity.findViewById(R.id.lv_info);
        List<String> names = new ArrayList<>();
        // Walks the adapter's count, so under a search only the filtered entries are named.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(activity, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static AlertDialog fillDialog(String input, String name) {
        // Always takes the newest dialog, so call it only right after the tap that opens it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input_edit)).setText(input);
        // Pass null for dialogs with only the input field, such as the group-name dialog.
        if (name != null) ((EditText) dialog.findViewById(R.id.name_edit)).setText(name);
        return dialog;
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String slotLabels(View view, int... ids) {
        StringBuilder sb = new StringBuilder();
        // Each label is followed by '|'. Slots holding Mail and Mom give "Mail|Mom|", and every
        // empty slot adds a bare '|'.
        for (int id : ids) sb.append(((TextView) view.findViewById(id)).getText()).append('|');
        return sb.toString();
    }

    /**
     * The seven shortcut slots of a main-list row. A group of eight fills them with its first
     * seven, giving "A|B|C|D|E|F|G|".
     */
    private static final int[] ROW_LABELS = {R.id.tv_app1, R.id.tv_app2, R.id.tv_app3, R.id.tv_app4,
            R.id.tv_app5, R.id.tv_app6, R.id.tv_app7};

    // ---- the state the jobs start from

    private void install(String... labels) {
        for (String label : labels) {
            // The package is derived from the label: "Mail" gives com.example.mail. storeGroup()
            // and stored() rely on the same rule.
            String pkg = "com.example." + label.toLowerCase();
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.name = label;
            shadowOf(app.getPackageManager()).installPackage(info);
            // Gives each app a drawable icon, so rows and the saved icon files have an image.
            shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xff3366cc));
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = pkg;
            launcher.activityInfo.name = pkg + ".Main";
            // Registers one launcher activity per app for the ACTION_MAIN/CATEGORY_LAUNCHER query,
            // so every installed label answers that query.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        }
    }

    /** A stored group: entries "label" (an installed app) or "pkg;value;customLabel". */
    private int storeGroup(String name, String... entries) {
        AppItem[] items = new AppItem[entries.length];
        for (int i = 0; i < entries.length; i++) {
            // An entry containing ';' must have all three parts.
            // "favorite_custom_call_auto;0101234;Mom" gives package favorite_custom_call_auto,
            // value 0101234 and custom label Mom. Any other entry is a label, and its package
            // follows the com.example rule.
            String[] part = entries[i].split(";");
            items[i] = part.length > 1 ? JobHelper.entry(part[0], part[0], part[1], part[2])
                    : JobHelper.entry("com.example." + entries[i].toLowerCase(), entries[i], null, null);
        }
        // Returns the new group's index, which tests pass on to setCurrentGroup() and
        // runSchedule().
        return JobHelper.storeGroup(name, items);
    }

    private void setCurrentGroup(int group, String name) {
        // groupIdx and groupName make this the current group, which the main list marks as
        // default.
        app.getSharedPreferences("groupInfo", Context.MODE_PRIVATE).edit()
                .putInt("groupIdx", group).putString("groupName", name).commit();
        // Also switches appNoti on in settingInfo. The choose test expects a notification to be
        // posted.
        app.getSharedPreferences("settingInfo", Context.MODE_PRIVATE).edit().putBoolean("appNoti", true).commit();
    }

    /** A running schedule of group for [09:00, 18:00), its START alarm gone off as AlarmReceiver records it. */
    private int runSchedule(int group, int shownBefore) {
        // Covers days 1 to 7 from 09:00 to 18:00. The returned schedule index is also written as
        // the alarm code.
        int sch = JobHelper.addSchedule(group, "1,2,3,4,5,6,7", "09:00", "18:00");
        // oriGroupIdx and oriGroupName record the group shown before the schedule took over, and
        // schIdx marks a schedule as running.
        app.getSharedPreferences("groupInfo", Context.MODE_PRIVATE).edit()
                .putInt("groupIdx", group).putString("groupName", dao.getGroupName(group))
                .putInt("oriGroupIdx", shownBefore).putString("oriGroupName", dao.getGroupName(shownBefore))
                .putInt("schIdx", sch).putInt("alarmCode", sch).commit();
        return sch;
    }

    private List<String> stored(int group) {
        List<String> apps = new ArrayList<>();
        for (AppItem item : dao.getAppsByGroup(group)) {
            // Apps from install() come back as their label. Custom entries come back as
            // package:value:customLabel; string concatenation prints null as "null", as the bare
            // dialler entry shows.
            apps.add(item.packageName.startsWith("com.example.") ? item.label : item.packageName + ":" + item.value + ":" + item.customLabel);
        }
        return apps;
    }

    private Notification posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(30057);
    }

    private View applied(Notification notification) {
        // Inflates the notification's RemoteViews into a real view so its labels and icons can be
        // read.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private int groupPref(String key) {
        // Returns -1 when the key is absent, which keeps it apart from a stored 0.
        return app.getSharedPreferences("groupInfo", Context.MODE_PRIVATE).getInt(key, -1);
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    // ---- the jobs

    @Test
    public void mainListShowsEachGroupWithItsShortcutsTheCheckMarkAndTheDefaultTag() {
        // With no groups stored, the empty view shows and the list has no rows.
        MainActivity empty = launchMain();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(0, ((ListView) empty.findViewById(R.id.lv_info)).getCount());

        int work = storeGroup("Work", "Mail", "favorite_custom_call_auto;0101234;Mom");
        // Eight apps, one more than a row has slots.
        storeGroup("Home", "A", "B", "C", "D", "E", "F", "G", "H");
        setCurrentGroup(work, "Work");
        MainActivity main = launchMain();

        assertEquals(View.GONE, main.findViewById(R.id.ll_empty).getVisibility());
        View workRow = row(main, 0), homeRow = row(main, 1);
        // The current group's row gets the " (default)" suffix and the check_on drawable.
        assertEquals("Work (default)", ((TextView) workRow.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Home", ((TextView) homeRow.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(R.drawable.check_on, shadowOf(((ImageView) workRow.findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.check_off, shadowOf(((ImageView) homeRow.findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId());
        // Work's two entries fill the first two slots and the other five stay blank.
        assertEquals("Mail|Mom||||||", slotLabels(workRow, ROW_LABELS));
        assertEquals("A|B|C|D|E|F|G|", slotLabels(homeRow, ROW_LABELS));
        // The custom call entry still gets an icon, while an empty slot has none.
        assertNotNull(((ImageView) workRow.findViewById(R.id.iv_app2)).getDrawable());
        assertNull(((ImageView) workRow.findViewById(R.id.iv_app3)).getDrawable());
    }

    @Test
    public void choosingAGroupStoresItAndPostsItsNotificationAndARunningScheduleAsksFirst() {
        int work = storeGroup("Work", "Mail", "Maps");
        int home = storeGroup("Home", "favorite_custom_web;http://a.example;Site", "News");
        setCurrentGroup(work, "Work");
        MainActivity main = launchMain();
        ListView list = main.findViewById(R.id.lv_info);

        // No schedule is running yet, so choosing Home applies at once, stores it, posts its
        // notification and toasts.
        list.performItemClick(row(main, 1), 1, 1);
        assertEquals(home, groupPref("groupIdx"));
        View shown = applied(posted());
        assertEquals("Home ", ((TextView) shown.findViewById(R.id.tv_name)).getText().toString());
        // The custom web entry shows its custom label, Site, in the first slot.
        assertEquals("Site|News|", slotLabels(shown, R.id.tv_app1, R.id.tv_app2));
        assertNotNull(((ImageView) shown.findViewById(R.id.ib_app1)).getDrawable());
        assertEquals(app.getString(R.string.noti_change_msg), ShadowToast.getTextOfLatestToast());

        // A schedule shows Work in place of Home: apply keeps the schedule on.
        int sch = runSchedule(work, home);
        // With schIdx set, choosing a group asks first instead of switching.
        list.performItemClick(row(main, 1), 1, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.sch_cancel_msg), shadowOf(ask).getMessage().toString());
        // The negative button applies the group and keeps the schedule: oriGroupIdx drops to 0,
        // the schedule stays in use and two alarms remain scheduled.
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(home, groupPref("groupIdx"));
        assertEquals(0, groupPref("oriGroupIdx"));
        assertEquals("Y", dao.getScheduleUseYn(sch));
        assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());

        // Stop all: the alarms are cancelled and every schedule is off.
        runSchedule(work, home);
        // Choosing Work, the group the schedule itself shows, still asks first.
        list.performItemClick(row(main, 0), 0, 0);
        // The neutral button stops everything.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(work, groupPref("groupIdx"));
        // schIdx set back to 0 means no schedule is running.
        assertEquals(0, groupPref("schIdx"));
        assertEquals(0, dao.countActiveSchedules());
        assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
        // The notification now shows Work's apps.
        assertEquals("Mail|Maps|", slotLabels(applied(posted()), R.id.tv_app1, R.id.tv_app2));
    }

    @Test
    public void addingAGroupThroughThePickerSavesItsShortcutsAndShowsIt() throws Exception {
        // Four apps, which the picker lists after its four built-in entries.
        install("Mail", "Maps", "Music", "News");
        MainActivity main = launchMain();
        main.findViewById(R.id.ll_save).performClick();
        AppSettingActivity picker = follow(main, AppSettingActivity.class);
        waitForLoad();
        String call = app.getString(R.string.call_app), auto = app.getString(R.string.call_app_auto),
                direct = app.getString(R.string.call_app_direct), web = app.getString(R.string.web_app);
        // The four built-in entries come first (call, automatic call, direct call, web), then the
        // installed apps.
        assertEquals(Arrays.asList(call, auto, direct, web, "Mail", "Maps", "Music", "News"), names(picker));

        tap(picker, 5, R.id.bt_check);                                       // Maps
        tap(picker, 1, R.id.tv_name);                                        // call entry: number and name
        // OK on the number dialog selects the call entry with value 0101234 and label Mom. It
        // takes the second slot, after Maps.
        press(fillDialog("0101234", "Mom"), DialogInterface.BUTTON_POSITIVE);
        ((EditText) picker.findViewById(R.id.et_search)).setText("web");     // search, then the web entry
        // The search leaves only the web entry, now at position 0.
        assertEquals(Arrays.asList(web), names(picker));
        tap(picker, 0, R.id.iv_icon);                                        // web entry: address and name
        AlertDialog webDialog = fillDialog("example.org", "Site");
        webDialog.findViewById(R.id.ll_https).performClick();
        press(webDialog, DialogInterface.BUTTON_POSITIVE);
        // bt_all clears the search and brings back all eight rows.
        picker.findViewById(R.id.bt_all).performClick();
        assertEquals(8, names(picker).size());
        // Position 0 is the plain dialler, stored without a value or a custom label.
        tap(picker, 0, R.id.bt_check);                                       // dialler
        tap(picker, 6, R.id.bt_check);                                       // Music
        tap(picker, 4, R.id.bt_check);                                       // Mail
        tap(picker, 7, R.id.bt_check);                                       // News: the 7th
        // Seven entries are the limit: Maps, Mom, Site, the dialler, Music, Mail and News already
        // fill it, so this tap only toasts.
        tap(picker, 2, R.id.bt_check);                                       // an 8th is refused
        assertEquals(app.getString(R.string.limit_msg), ShadowToast.getTextOfLatestToast());
        // Slots follow the order of selection, not the order of the list.
        assertEquals("Maps", ((TextView) picker.findViewById(R.id.tv_app1)).getText().toString());
        assertEquals("Mom", ((TextView) picker.findViewById(R.id.tv_app2)).getText().toString());

        // Without WRITE_EXTERNAL_STORAGE, saving only shows a toast and stores no group.
        picker.findViewById(R.id.ll_save).performClick();                    // storage not allowed yet
        assertEquals(app.getString(R.string.permi_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(0, dao.countGroups());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picker.findViewById(R.id.ll_save).performClick();
        // The group-name dialog has only the input field, hence the null name.
        press(fillDialog("Work", null), DialogInterface.BUTTON_POSITIVE);

        // The newest group index is the one just saved.
        int work = dao.getLastGroupIdx();
        assertEquals("Work", dao.getGroupName(work));
        // Entries are stored in selection order.
        assertEquals(Arrays.asList("Maps", "favorite_custom_call_auto:0101234:Mom", "favorite_custom_web:https://example.org:Site",
                "favorite_custom_call:null:null", "Music", "Mail", "News"), stored(work));
        for (AppItem item : dao.getAppsByGroup(work)) {
            // Every saved entry gets sortKey "0" and an icon file written to disk. The path is the
            // failure message.
            assertEquals("0", item.sortKey);
            assertTrue(item.icon, new File(item.icon).isFile());
        }
        // Saving a new group also makes it current and posts its notification.
        assertEquals(work, groupPref("groupIdx"));
        assertEquals("Maps|Mom|Site|", slotLabels(applied(posted()), R.id.tv_app1, R.id.tv_app2, R.id.tv_app3));

        CompleteActivity complete = follow(picker, CompleteActivity.class);
        complete.findViewById(R.id.ll_ok).performClick();
        // ll_ok finishes the old main screen and starts a new one, which lists Work as the
        // default.
        assertTrue(main.isFinishing());
        MainActivity back = follow(complete, MainActivity.class);
        assertEquals("Work (default)", ((TextView) row(back, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void thePickerFillsItsListOnTheMainThread() {
        install("Mail");
        List<Runnable> background = new ArrayList<>();
        // The picker's AsyncTask is queued here instead of run, so the test chooses when its
        // background part runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        AppSettingActivity picker = openPicker();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        ListView list = picker.findViewById(R.id.lv_info);

        background.get(0).run();                                             // the load, off the main thread
        // The background part alone leaves the list empty. The adapter is filled only when the
        // result is handled on the main looper.
        assertEquals(0, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();                             // its result, on it
        // Five rows: the four built-in entries and Mail.
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void copiesOfACustomEntryAreRemovedAsTappedAlsoUnderASearch() throws Exception {
        install("Mail");
        AppSettingActivity picker = openPicker();
        waitForLoad();
        String call = app.getString(R.string.call_app), auto = app.getString(R.string.call_app_auto),
                direct = app.getString(R.string.call_app_direct), web = app.getString(R.string.web_app);

        // rl_add on a built-in entry inserts a copy directly after it.
        tap(picker, 3, R.id.rl_add);                                         // two copies of the web entry
        tap(picker, 3, R.id.rl_add);
        assertEquals(Arrays.asList(call, auto, direct, web, web, web, "Mail"), names(picker));
        tap(picker, 4, R.id.iv_icon);                                        // the first copy, picked
        press(fillDialog("a.example", "A"), DialogInterface.BUTTON_POSITIVE);
        // rl_add on a copy removes only that copy. The original at position 3 and the other copy
        // stay.
        tap(picker, 4, R.id.rl_add);                                         // and removed: it alone goes
        assertEquals(Arrays.asList(call, auto, direct, web, web, "Mail"), names(picker));
        ((EditText) picker.findViewById(R.id.et_search)).setText("web");     // the other copy, under a search
        // Under the search, the remaining copy sits at position 1 behind the original. Removing it
        // there also removes it from the full list.
        tap(picker, 1, R.id.rl_add);
        picker.findViewById(R.id.bt_all).performClick();
        assertEquals(Arrays.asList(call, auto, direct, web, "Mail"), names(picker));
    }

    @Test
    public void aFreeUserWithTwoGroupsIsOfferedThePaidVersionInsteadOfThePicker() {
        // With one stored group, the add button still opens the picker.
        storeGroup("Work", "Mail");
        MainActivity main = launchMain();
        main.findViewById(R.id.ll_save).performClick();
        follow(main, AppSettingActivity.class);                              // a second group is free

        // With two groups stored, a free user is stopped at the add button.
        storeGroup("Home", "Maps");
        main.findViewById(R.id.ll_save).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.free_group_msg), shadowOf(offer).getMessage().toString());
        // peek leaves the queue untouched and confirms that nothing was started while the offer
        // shows.
        assertNull(shadowOf(main).peekNextStartedActivity());
        press(offer, DialogInterface.BUTTON_POSITIVE);
        assertEquals(PaymentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editingAGroupRenamesReordersRemovesEditsAndAddsThroughThePicker() throws Exception {
        install("Mail", "Maps", "Music");
        // Work holds four entries and Home holds only Music.
        int work = storeGroup("Work", "Mail", "favorite_custom_call_auto;0101;Mom", "favorite_custom_web;http://a.example;Site", "Maps");
        int home = storeGroup("Home", "Music");
        setCurrentGroup(work, "Work");
        MainActivity main = launchMain();
        row(main, 0).findViewById(R.id.rl_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Kept so the edit screen's result can be fed back to main under the same request.
        Intent editIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        GroupSettingActivity edit = follow(main, GroupSettingActivity.class);
        assertEquals("Work", ((EditText) edit.findViewById(R.id.et_group)).getText().toString());

        // Add Music through the picker, which lists a folder per group; a folder opens its group.
        edit.findViewById(R.id.ll_add).performClick();
        // Kept so the picker's result can be fed back to the edit screen.
        Intent pickIntent = shadowOf(edit).peekNextStartedActivityForResult().intent;
        AppSettingActivity picker = follow(edit, AppSettingActivity.class);
        waitForLoad();
        List<String> listed = names(picker);
        // The existing groups head the picker list as folders, in stored order.
        assertEquals(Arrays.asList("Work", "Home"), listed.subList(0, 2));
        // rl_show on a folder opens FolderActivity for that group while the picker stays open.
        tap(picker, 1, R.id.rl_show);
        FolderActivity folder = follow(picker, FolderActivity.class);
        assertEquals("Home", ((TextView) folder.findViewById(R.id.tv_group)).getText().toString());
        assertEquals("Music", ((TextView) folder.findViewById(R.id.tv_app1)).getText().toString());
        // Music's position is found by name because the folders shift the apps down the list.
        tap(picker, listed.indexOf("Music"), R.id.bt_check);
        // This first save is refused for lack of permission. After the grant, the second save
        // returns the selection as the picker's result.
        picker.findViewById(R.id.ll_save).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picker.findViewById(R.id.ll_save).performClick();
        // Hands the picker's result to the edit screen, as onActivityResult would.
        shadowOf(edit).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Music is appended after the four existing entries.
        assertEquals(Arrays.asList("Mail", "Mom", "Site", "Maps", "Music"), names(edit));

        // Rename, clear the order and pick a new one, remove Maps, change the call entry.
        ((EditText) edit.findViewById(R.id.et_group)).setText("Office");
        // ll_order clears the order, and later check taps number the entries in tap order.
        edit.findViewById(R.id.ll_order).performClick();
        // Rows keep their displayed order Mail, Mom, Site, Maps, Music. Tapping positions 4, 2, 0,
        // 3, 1 therefore gives the order Music, Site, Mail, Maps, Mom.
        for (int position : new int[] {4, 2, 0, 3, 1}) tap(edit, position, R.id.bt_check);
        // Rows do not move, so Maps is still at position 3 and the call entry at 1.
        tap(edit, 3, R.id.rl_show);
        tap(edit, 1, R.id.rl_add);
        // The call dialog's new number and name replace 0101 and Mom.
        press(fillDialog("0109", "Dad"), DialogInterface.BUTTON_POSITIVE);
        edit.findViewById(R.id.ll_save).performClick();

        // Saving writes straight to the database, before main hears of it.
        assertEquals("Office", dao.getGroupName(work));
        assertEquals(Arrays.asList("Music", "favorite_custom_web:http://a.example:Site", "Mail",
                "favorite_custom_call_auto:0109:Dad"), stored(work));
        // Main refreshes its list when it receives the edit screen's result.
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Office (default)", ((TextView) row(main, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Music|Site|Mail|Dad|", slotLabels(row(main, 0), R.id.tv_app1, R.id.tv_app2, R.id.tv_app3, R.id.tv_app4));
        // Home is untouched, even though Music was picked from it.
        assertEquals(Arrays.asList("Music"), stored(home));
    }

    @Test
    public void theEditScreenListsTheGroupAlsoWhenFullScreenAdsAreOff() {
        install("Mail");
        storeGroup("Work", "Mail");
        // Stores a negative full-screen ad count in adCountInfo. The edit screen must still list
        // the group.
        app.getSharedPreferences("adCountInfo", Context.MODE_PRIVATE).edit().putInt("fullAdCount", -999).commit();
        MainActivity main = launchMain();
        row(main, 0).findViewById(R.id.rl_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Mail"), names(follow(main, GroupSettingActivity.class)));
    }

    @Test
    public void deletingAGroupRemovesItsShortcutsSchedulesAndAlarms() {
        int work = storeGroup("Work", "Mail");
        int home = storeGroup("Home", "Maps");
        setCurrentGroup(work, "Work");
        // Home now runs a schedule that replaced Work, and is then made the current group.
        runSchedule(home, work);
        setCurrentGroup(home, "Home");
        MainActivity main = launchMain();
        // Row 1 is Home.
        row(main, 1).findViewById(R.id.rl_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent editIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        GroupSettingActivity edit = follow(main, GroupSettingActivity.class);

        edit.findViewById(R.id.rl_del).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // A deleted group's name reads back as an empty string.
        assertEquals("", dao.getGroupName(home));
        assertTrue(dao.getAppsByGroup(home).isEmpty());
        assertTrue(dao.getSchedules().isEmpty());
        assertTrue(dao.getAlarms().isEmpty());
        // The schedule's alarms are cancelled in the AlarmManager as well.
        assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());

        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals(1, ((ListView) main.findViewById(R.id.lv_info)).getCount());
        // substring(0, 4) ignores whatever suffix follows the name.
        assertEquals("Work", ((TextView) row(main, 0).findViewById(R.id.tv_name)).getText().toString().substring(0, 4));
        // The current group was deleted, so main toasts a request to choose another.
        assertEquals(app.getString(R.string.group_d_select_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Mail"), stored(work));
    }
}
