/*
 * Robolectric tests that store groups of entries through JobHelper, post the group notification
 * the way the app does, then inflate the notification's content RemoteViews, click one view and
 * read the activity intent that the click started. The tests share several pieces of state: the
 * application's "groupInfo" and "adCountInfo" preferences, the static AdConfig.fullAppAdCount, the
 * application's paymentPending flag, and whatever JobHelper keeps between calls. The slot cases
 * covered are the app's own package, the dialler, a direct call, a web page, and a package that is
 * not installed, which goes to the store. The tests also cover folder slots and nested folders,
 * the empty-slot and group-row path back to MainActivity, and when the ad screen comes before a
 * launch.
 */
package kr.co.cysaria.favorite.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static kr.co.cysaria.favorite.JobHelper.entry;
import static kr.co.cysaria.favorite.JobHelper.storeGroup;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kr.co.cysaria.favorite.FavoriteApplication;
import kr.co.cysaria.favorite.JobHelper;
import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.activity.AdCheckActivity;
import kr.co.cysaria.favorite.activity.DummyActivity;
import kr.co.cysaria.favorite.activity.FolderActivity;
import kr.co.cysaria.favorite.activity.MainActivity;
import kr.co.cysaria.favorite.util.AdConfig;
import kr.co.cysaria.favorite.util.FavoriteDao;
import kr.co.cysaria.favorite.util.FavoriteNotificationHelper;

/** Taps on the posted group notification, from its RemoteViews to the screen they open. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTapsTest {

    /**
     * The cast holds because these tests run under the app's own application class, whose
     * paymentPending field a test sets.
     */
    private final FavoriteApplication app = (FavoriteApplication) RuntimeEnvironment.getApplication();
    private final FavoriteDao dao = new FavoriteDao(app);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * JUnit runs this after every test, including failed ones, so JobHelper.reset() comes before
     * the next test starts.
     */
    @After
    public void resetStatics() {
        JobHelper.reset();
    }

    /** Stores the group as the current one and posts its notification, as the app does. */
    private void post(int group) {
        // The name comes from the DAO, so the stored preference and the posted notification carry
        // the same group name.
        String name = dao.getGroupName(group);
        // commit() writes synchronously, so both values are stored before showGroupNotification
        // runs.
        app.getSharedPreferences("groupInfo", Context.MODE_PRIVATE).edit()
                .putInt("groupIdx", group).putString("groupName", name).commit();
        FavoriteNotificationHelper.showGroupNotification(app, null, null, null, dao, group, name, 0);
    }

    /** Taps a view of the posted notification and returns the activity intent the tap started. */
    private Intent tap(int viewId) {
        // Inflates the content RemoteViews of notification 30057 into a real view tree under a
        // throwaway parent, so performClick fires the click the notification carries.
        View shown = shadowOf(nm).getNotification(30057).contentView.apply(app, new FrameLayout(app));
        shown.findViewById(viewId).performClick();
        // Runs pending work on the main looper, so any start or toast queued by the click has
        // happened before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns and gives null when none is queued,
        // so each tap here consumes exactly one start.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A launcher app whose package name only begins with "com.example.gone", which stays uninstalled. */
    private void installGonePro() {
        // This is installed before the tap on an uninstalled package. A lookup that matched
        // package names by prefix would launch this app instead of sending the tap to the store.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.gone.pro";
        launcher.activityInfo.name = "com.example.gone.pro.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume, so its views are bound
        // before the test reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void slotTapsLaunchAppDiallerCallWebAndStore() {
        // A large count keeps the ad screen out of these taps, which is why each tap below starts
        // its target directly.
        AdConfig.fullAppAdCount = 100;
        // The five entries fill slots ib_app1 to ib_app5 in the order given, and the assertions
        // below go through them in that order.
        post(storeGroup("Main", entry(app.getPackageName(), "Self", null, null), entry("favorite_custom_call", "Phone", null, null),
                entry("favorite_custom_call_auto", "Mom", "01012345678", null), entry("favorite_custom_web", "Web", "http://example.com/", null),
                entry("com.example.gone", "Gone", null, null)));

        Intent launched = tap(R.id.ib_app1);
        assertEquals(app.getPackageName(), launched.getComponent().getPackageName());
        assertTrue(launched.hasCategory(Intent.CATEGORY_LAUNCHER));
        // A plain call entry with no number opens the dialler empty, while the direct call entry
        // carries its number as a tel: URI.
        Intent dial = tap(R.id.ib_app2);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertNull(dial.getData());
        assertEquals(Uri.parse("tel:01012345678"), tap(R.id.ib_app3).getData());
        Intent web = tap(R.id.ib_app4);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://example.com/"), web.getData());
        installGonePro();
        // Tapping the uninstalled package sends the user to its store page and shows
        // store_move_msg as a toast.
        Intent store = tap(R.id.ib_app5);
        assertEquals(Uri.parse("market://details?id=com.example.gone"), store.getData());
        assertEquals(app.getString(R.string.store_move_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderSlotOpensItsGroupWhoseShortcutsLaunchAndFoldersNest() {
        AdConfig.fullAppAdCount = 100;
        // The inner group is stored first, so its index exists before it goes, as a string, into
        // the third field of the Games folder entry.
        int inner = storeGroup("Inner", entry("favorite_custom_call", "Phone", null, null), entry("com.example.gone", "Gone", null, null));
        int games = storeGroup("Games", entry(app.getPackageName(), "Self", null, null),
                entry("favorite_group_folder", "Inner", String.valueOf(inner), null));
        post(storeGroup("Main", entry("favorite_group_folder", "Games", String.valueOf(games), null)));

        Intent folderIntent = tap(R.id.ib_app1);
        assertEquals(FolderActivity.class.getName(), folderIntent.getComponent().getClassName());
        // The folder intent passes the group index as a String extra, not an int.
        assertEquals(String.valueOf(games), folderIntent.getStringExtra("groupIdx"));
        FolderActivity folder = open(FolderActivity.class, folderIntent);
        assertEquals("Games", ((TextView) folder.findViewById(R.id.tv_group)).getText().toString());
        assertEquals("Self", ((TextView) folder.findViewById(R.id.tv_app1)).getText().toString());
        assertEquals("Inner", ((TextView) folder.findViewById(R.id.tv_app2)).getText().toString());
        assertNotNull(((ImageButton) folder.findViewById(R.id.ib_app1)).getDrawable());
        // Games holds two entries, so the second row shows and the third is hidden.
        assertEquals(View.VISIBLE, folder.findViewById(R.id.ll_app2).getVisibility());
        assertEquals(View.GONE, folder.findViewById(R.id.ll_app3).getVisibility());

        folder.findViewById(R.id.ib_app1).performClick();
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // Launching an app from the folder also closes the folder.
        assertTrue(folder.isFinishing());

        // A fresh folder is opened because the first one is already finishing.
        FolderActivity again = open(FolderActivity.class, folderIntent);
        // Clicking the label of a folder entry, not only its button, opens the nested group.
        again.findViewById(R.id.tv_app2).performClick();
        Intent nested = shadowOf(app).getNextStartedActivity();
        assertEquals(String.valueOf(inner), nested.getStringExtra("groupIdx"));
        FolderActivity innerFolder = open(FolderActivity.class, nested);
        assertEquals("Inner", ((TextView) innerFolder.findViewById(R.id.tv_group)).getText().toString());
        installGonePro();
        innerFolder.findViewById(R.id.ib_app2).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.gone"), shadowOf(app).getNextStartedActivity().getData());

        FolderActivity outside = open(FolderActivity.class, folderIntent);
        // Tapping the bottom area outside the entries closes the folder.
        outside.findViewById(R.id.ll_bottom).performClick();
        assertTrue(outside.isFinishing());
    }

    @Test
    public void emptySlotAndGroupRowBringMainBackUnlessAnAdIsUp() {
        // Only one slot is filled, so ib_app7 is an empty slot.
        post(storeGroup("Main", entry("favorite_custom_call", "Phone", null, null)));

        // The empty slot and the group row both start DummyActivity; the test opens only the first
        // of these intents.
        Intent dummy = tap(R.id.ib_app7);
        assertEquals(DummyActivity.class.getName(), dummy.getComponent().getClassName());
        assertEquals(DummyActivity.class.getName(), tap(R.id.ll_group).getComponent().getClassName());
        DummyActivity back = open(DummyActivity.class, dummy);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The mask checks only these two flags, so other flags on the MainActivity intent do not
        // fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                main.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(back.isFinishing());

        // The notification is cleared first, so finding 30057 again proves DummyActivity posted it
        // anew.
        nm.cancelAll();
        // With a payment pending, DummyActivity starts nothing but still posts the notification.
        app.paymentPending = true;
        open(DummyActivity.class, dummy);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(shadowOf(nm).getNotification(30057));
    }

    @Test
    public void unpaidLaunchesShowTheAdEveryFullAppAdCountButPaidOnesGoStraight() {
        // With these stored counts, the taps below run in this order: -999 goes straight, then at
        // 0 the first dial tap goes straight, the next one opens the ad, the first store tap goes
        // straight, and the next one opens the ad again.
        app.getSharedPreferences("adCountInfo", Context.MODE_PRIVATE).edit()
                .putInt("ad", 3).putInt("fullAppAdCount", 1).commit();
        post(storeGroup("Main", entry("favorite_custom_call_auto", "Mom", "0101", null), entry("com.example.gone", "Gone", null, null)));

        // A fullAppAdCount of -999 shows no ad and counts nothing.
        AdConfig.fullAppAdCount = -999;
        assertEquals(Intent.ACTION_DIAL, tap(R.id.ib_app1).getAction());
        AdConfig.fullAppAdCount = 0;
        assertEquals(Intent.ACTION_DIAL, tap(R.id.ib_app1).getAction());
        Intent adIntent = tap(R.id.ib_app1);
        assertEquals(AdCheckActivity.class.getName(), adIntent.getComponent().getClassName());
        AdCheckActivity ad = open(AdCheckActivity.class, adIntent);
        // Lets the looper run the tasks that fall due within 500 ms, which the ad layout's
        // visibility depends on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ll_full_daum_ad).getVisibility());
        // While the ad is up, the tapped target is held back and not started.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Closing the ad starts the held dial intent and finishes the ad screen.
        ad.findViewById(R.id.rl_close).performClick();
        assertEquals(Uri.parse("tel:0101"), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(ad.isFinishing());
        installGonePro();
        assertEquals(Uri.parse("market://details?id=com.example.gone"), tap(R.id.ib_app2).getData());
        AdCheckActivity storeAd = open(AdCheckActivity.class, tap(R.id.ib_app2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        storeAd.findViewById(R.id.rl_close).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.gone"), shadowOf(app).getNextStartedActivity().getData());

        // A purchase through the payment screen makes the user paid: no ad on any launch.
        JobHelper.buy();
        // Two taps in a row both dial, whereas before the purchase the second tap of such a pair
        // opened the ad.
        assertEquals(Intent.ACTION_DIAL, tap(R.id.ib_app1).getAction());
        assertEquals(Intent.ACTION_DIAL, tap(R.id.ib_app1).getAction());
    }
}
