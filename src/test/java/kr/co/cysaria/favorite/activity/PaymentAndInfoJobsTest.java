/*
 * Runs payment, the feature guides, terms, notice, help and ad banners against a StubWebServer.
 * The server answers from a temporary copy of stubs/data and is reached through the http.proxyHost
 * and http.proxyPort properties, set once for the class. Each test runs AsyncTasks on one
 * single-thread executor. settle() waits on that executor and idles the main looper in turn, so
 * network work and its main-thread results finish before checks. Tests change the server's answers
 * by rewriting files in the copy, and they launch each screen from the intent taken off the
 * previous activity's started queue.
 */
package kr.co.cysaria.favorite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.cysaria.favorite.JobHelper;
import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.util.AdConfig;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.FavoriteDao;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubWebServer;

/** Payment, feature guides, terms, notice, help and ad banners, through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentAndInfoJobsTest {
    /**
     * The directory is copied once per class, so a file rewritten by one test stays rewritten for
     * the tests after it.
     */
    private static File data;
    private static StubWebServer server;
    private ExecutorService background;

    @BeforeClass
    public static void startServer() throws Exception {
        // A copy of stubs/data, so a test can change the server's answers.
        data = Files.createTempDirectory("stubdata").toFile();
        // Reads stubs/data relative to the working directory.
        for (File file : new File("stubs/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        server = new StubWebServer(data);
        // Routing plain HTTP through the server as a proxy lets the app's own URLs reach it
        // unchanged.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // start() returns the port the server listens on.
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so the proxy does not carry over into other test classes.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Before
    public void runTasksOnOneThread() {
        // One thread runs tasks in submission order, which settle() depends on.
        background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void reset() {
        // shutdownNow interrupts any task still running, so it cannot reach into the next test.
        background.shutdownNow();
        JobHelper.reset();
    }

    /** Runs the AsyncTasks started so far and what they post to the main thread. */
    private void settle() throws Exception {
        // Three rounds let a task started from a result, and one started from that, complete as
        // well.
        for (int i = 0; i < 3; i++) {
            // An empty task queued behind the others returns only after they have all finished.
            background.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity of class c that a started, skipping others; null when none. */
    private static Intent started(Activity a, Class<?> c) {
        // Pops intents until one matches, so the non-matching ones before it are dropped for good.
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals(c.getName())) return i;
        }
        return null;
    }

    private static <T extends Activity> T launch(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The splash's version check against the server, then its intent for the main screen. */
    private Intent fromSplash() throws Exception {
        SplashActivity splash = launch(SplashActivity.class, null);
        settle();
        // Advances the clock a second, covering delayed work the splash posts before starting
        // main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return started(splash, MainActivity.class);
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void paymentShowsThePriceFailsUnpaidAndRecordsATestPurchase() {
        PaymentActivity pay = launch(PaymentActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The price is shown as "₩3,000" followed by the payment label.
        assertEquals("\u20a93,000 " + pay.getString(R.string.payment),
                ((TextView) pay.findViewById(R.id.tv_payment)).getText().toString());

        // With no purchase allowed, buying fails with a dialog and the user stays unpaid.
        JobHelper.pressBuy(pay);
        assertEquals(pay.getString(R.string.buy_fail_msg), dialogMessage());
        assertFalse(CommonUtil.isPaidUser(pay));

        // Once a purchase is allowed, buying succeeds and its order id is stored.
        BillingProcessor.allowPurchaseForTest(JobHelper.PRODUCT, "GPA.1234-5678");
        JobHelper.pressBuy(pay);
        assertEquals("Premium " + pay.getString(R.string.buy_msg), dialogMessage());
        assertEquals("GPA.1234-5678", pay.getSharedPreferences("orderInfo", 0).getString("orderId", ""));
        assertTrue(CommonUtil.isPaidUser(pay));

        // A further press is refused with a toast rather than a dialog.
        JobHelper.pressBuy(pay);
        assertEquals(pay.getString(R.string.already_buy_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void guidesShowTheirTitlePagesAndDots() throws Exception {
        // entry, title, pages ("_" ends a name that takes _h in Korean and _e elsewhere)
        Object[][] guides = {
                {R.id.ll_group, R.string.payment_group_msg, "a21_ a22_"},
                {R.id.ll_sch, R.string.payment_sch_msg, "a31_ a32_"},
                {R.id.ll_ad, R.string.payment_ad_msg, "a11_ a12_ a13_ a14_"},
                {R.id.ll_group_folder, R.string.group_folder_title, "a41 a42"}};
        for (String lang : new String[] {"en", "ko"}) {
            // Each language relaunches the screen after setQualifiers, so resources resolve in
            // that language.
            RuntimeEnvironment.setQualifiers(lang);
            PaymentActivity pay = launch(PaymentActivity.class, null);
            for (Object[] guide : guides) {
                pay.findViewById((Integer) guide[0]).performClick();
                PaymentGuideActivity page = launch(PaymentGuideActivity.class, started(pay, PaymentGuideActivity.class));
                assertEquals(page.getString((Integer) guide[1]), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

                List<Integer> expected = new ArrayList<>();
                for (String name : ((String) guide[2]).split(" ")) {
                    // "a21_" becomes a21_h in Korean and a21_e otherwise; names without "_" are
                    // used as they are.
                    name = name.endsWith("_") ? name + (lang.equals("ko") ? "h" : "e") : name;
                    // Pages are compared by the centre pixel of the decoded drawable, not by
                    // resource id.
                    expected.add(centre(BitmapFactory.decodeResource(page.getResources(),
                            page.getResources().getIdentifier(name, "drawable", page.getPackageName()))));
                }
                assertEquals(expected, pageColours(page, expected.size()));
                // The number of dots shown equals the number of pages, and dot 1 is lit.
                assertEquals(expected.size(), dots(page, 0));

                ViewGroup pager = page.findViewById(R.id.view_pager);
                swipeLeft(pager);
                // After one swipe, dot 2 is lit.
                assertEquals(expected.size(), dots(page, 1));
            }
        }
    }

    private static int centre(Bitmap b) {
        // The pixel at half the width and half the height stands for the whole image.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Waits (bounded) for Glide to fill every page, and gives their colours in page order. */
    private static List<Integer> pageColours(PaymentGuideActivity page, int count) throws Exception {
        ViewGroup pager = page.findViewById(R.id.view_pager);
        List<Integer> colours = new ArrayList<>();
        // Glide loads on its own threads, so this retries up to 200 times at 50 ms, about 10 s.
        // Pages without a drawable are skipped, and the list is rebuilt each round until all count
        // pages are present.
        for (int wait = 0; wait < 200 && colours.size() < count; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            colours.clear();
            // Each page is added at index 0, so the last child is page 0.
            for (int i = pager.getChildCount() - 1; i >= 0; i--) {
                BitmapDrawable d = (BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable();
                if (d != null) colours.add(centre(d.getBitmap()));
            }
        }
        return colours;
    }

    /** Checks that only dot `current` is highlighted, and returns how many dots show. */
    private static int dots(PaymentGuideActivity page, int current) {
        // A dot counts as lit when its centre pixel matches guide_on's.
        int on = centre(BitmapFactory.decodeResource(page.getResources(), R.drawable.guide_on));
        int shown = 0;
        // Ten dot views exist. Those beyond the page count must be hidden but still unlit.
        for (int i = 0; i < 10; i++) {
            ImageView dot = page.findViewById(page.getResources().getIdentifier("iv_dot" + (i + 1), "id", page.getPackageName()));
            if (dot.getVisibility() == View.VISIBLE) shown++;
            // For a two-page guide at current 0, dot 1 must match guide_on and dots 2 to 10 must
            // not.
            assertEquals("dot " + (i + 1), i == current, centre(((BitmapDrawable) dot.getDrawable()).getBitmap()) == on);
        }
        return shown;
    }

    private static void swipeLeft(ViewGroup pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, w = pager.getWidth();
        // The finger goes down at 90% of the width and moves 20% left every 10 ms. It lifts at 10%
        // after 50 ms, an 80% left swipe to the next page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 4; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (0.9f - 0.2f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void termsShowThePageOfTheDeviceLanguage() throws Exception {
        for (String lang : new String[] {"en", "ko"}) {
            RuntimeEnvironment.setQualifiers(lang);
            SettingActivity setting = launch(SettingActivity.class, null);
            setting.findViewById(R.id.ll_terms).performClick();
            TermsActivity terms = launch(TermsActivity.class, started(setting, TermsActivity.class));
            settle();
            // Korean uses the page without a suffix, and other languages use the _en page.
            String page = lang.equals("ko") ? "favorite_terms_of_use.html" : "favorite_terms_of_use_en.html";
            String html = new String(Files.readAllBytes(new File(data, page).toPath()), StandardCharsets.UTF_8);
            // Both sides pass through the same toSpanned conversion the screen applies.
            assertEquals(TermsActivity.toSpanned(html).toString(),
                    ((TextView) terms.findViewById(R.id.tv_content)).getText().toString());
        }
    }

    @Test
    public void aNewNoticeOpensOnceFromTheSplashUntilRead() throws Exception {
        // Main is opened with the intent the splash built. settle() lets its notice fetch finish.
        MainActivity main = launch(MainActivity.class, fromSplash());
        settle();
        NoticeActivity notice = launch(NoticeActivity.class, started(main, NoticeActivity.class));
        assertEquals("Schedules can now switch your notification group by time and day.",
                ((TextView) notice.findViewById(R.id.tv_comment)).getText().toString());
        notice.findViewById(R.id.rl_read).performClick();
        // Reading the notice stores its index in noticeInfo.
        assertEquals(1, main.getSharedPreferences("noticeInfo", 0).getInt("noticeIdx", 0));

        // The next start of the app: a new process fetches the notice again.
        ((kr.co.cysaria.favorite.FavoriteApplication) main.getApplication()).freeMode = false;
        // With noticeIdx 1 stored, the notice fetched again on this start does not open.
        main = launch(MainActivity.class, fromSplash());
        settle();
        assertNull(started(main, NoticeActivity.class));
    }

    @Test
    public void helpOpensOnTheFirstStartUntilClosedAndFromTheHelpButton() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        // Help opens on main's first start, and tapping its root view finishes it.
        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class, started(main, HelpActivity.class)).setup();
        help.get().findViewById(R.id.ll_root).performClick();
        assertTrue(help.get().isFinishing());
        // Destroying the help screen completes the first start before main is launched again.
        help.pause().stop().destroy();

        main = launch(MainActivity.class, null);
        // The second start of main does not open help again.
        assertNull(started(main, HelpActivity.class));
        main.findViewById(R.id.rl_help).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Which banner containers of a screen show: "google", "adfit", or "-" for each. */
    private static String banners(Activity a) {
        return (a.findViewById(R.id.rl_ad).getVisibility() == View.VISIBLE ? "google" : "-") + " "
                + (a.findViewById(R.id.rl_daum_ad).getVisibility() == View.VISIBLE ? "adfit" : "-");
    }

    /** The banners of main, picker and three group openings; " full" where the group screen starts its full-screen ad. */
    private String adsSeen() throws Exception {
        // Each call goes through the splash, so the current version_A.json applies.
        MainActivity main = launch(MainActivity.class, fromSplash());
        String seen = banners(main);
        main.findViewById(R.id.ll_save).performClick();
        seen += " | " + banners(launch(AppSettingActivity.class, started(main, AppSettingActivity.class)));
        ((ListView) main.findViewById(R.id.lv_info)).getChildAt(0).findViewById(R.id.rl_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One group intent is reused for all three openings, so the screen's opening count keeps
        // rising.
        Intent group = started(main, GroupSettingActivity.class);
        for (int opening = 1; opening <= 3; opening++) {
            GroupSettingActivity screen = launch(GroupSettingActivity.class, group);
            // 300 ms gives a delayed full-screen ad time to show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The Google interstitial shows over the waiting splash; the AdFit one in ll_full_daum_ad.
            int full = AdConfig.adType == 1 ? R.id.ll_splash : R.id.ll_full_daum_ad;
            seen += " | " + banners(screen) + (screen.findViewById(full).getVisibility() == View.VISIBLE ? " full" : "");
        }
        return seen;
    }

    @Test
    public void bannersFollowTheServersAdTypeForUnpaidUsersOnly() throws Exception {
        // A stored group gives row 0 an edit button for adsSeen() to click.
        new FavoriteDao(RuntimeEnvironment.getApplication()).insertGroup("Work");
        for (int ad : new int[] {1, 3}) {
            String version = "{\"RESULT_CODE\":\"00\",\"VERSION\":1,\"AD\":" + ad + ",\"FULL_AD_COUNT\":2,\"FULL_APP_AD_COUNT\":5,\"message\":\"\"}";
            // Rewritten in the shared copy, so the next splash inside adsSeen() reads it.
            Files.write(new File(data, "version_A.json").toPath(), version.getBytes(StandardCharsets.UTF_8));
            // AD 1 shows only Google banners and AD 3 only AdFit banners.
            String b = ad == 1 ? "google -" : "- adfit";
            // FULL_AD_COUNT 2: two openings count up, the third shows the full-screen ad.
            assertEquals(b + " | " + b + " | " + b + " | " + b + " | " + b + " full", adsSeen());
        }
        // After a purchase there are no banners and no full-screen ad on any screen.
        JobHelper.buy();
        assertEquals("- - | - - | - - | - - | - -", adsSeen());
    }
}
