/*
 * Drives the app's start through the splash's version check. Each test writes a version answer
 * into a temporary folder, has AppStart serve it, launches the splash and checks where it leads.
 * VERSION 1 goes straight to main. VERSION 2 first asks to update, and cancelling or dismissing
 * that question also leads to main. The answer's AD, FULL_AD_COUNT and FULL_APP_AD_COUNT values
 * are read back from the adCountInfo preferences, and orderInfo separates a free user from a paid
 * one.
 */
package kr.co.cysaria.favorite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.nio.file.Files;

import android.os.Looper;

import com.anjlab.android.iab.v3.BillingProcessor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.cysaria.favorite.AppStart;
import kr.co.cysaria.favorite.JobHelper;
import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.util.CommonUtil;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubWebServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * A fresh folder per test holds version_A.json, the file the served version answer is read
     * from.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * Set only by start(), so it stays null in tests that never call it; tearDown checks for that.
     */
    private StubWebServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // Clears JobHelper's shared state, such as a test purchase, so no test sees another's.
        JobHelper.reset();
    }

    /** Serves a version answer with the given VERSION and launches the app. */
    private Activity start(int version) throws Exception {
        // The file must exist before serve() so the first request already finds it. The values AD
        // 3, FULL_AD_COUNT 4 and FULL_APP_AD_COUNT 6 are the ones the first test reads back.
        Files.writeString(new File(data.getRoot(), "version_A.json").toPath(), "{\"RESULT_CODE\":\"00\",\"VERSION\":"
                + version + ",\"AD\":3,\"FULL_AD_COUNT\":4,\"FULL_APP_AD_COUNT\":6,\"message\":\"\"}");
        server = AppStart.serve(data.getRoot());
        return AppStart.launch();
    }

    /**
     * The extra's default of false makes a missing splash extra fail the check.
     */
    private static void assertOpensMain(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("splash", false));
    }

    @Test
    public void theVersionCheckStoresTheAdSettingsAndOpensMainAsAFreeUser() throws Exception {
        Activity splash = start(1);

        assertOpensMain(AppStart.nextStarted(splash));
        SharedPreferences ads = splash.getSharedPreferences("adCountInfo", Context.MODE_PRIVATE);
        assertEquals(3, ads.getInt("ad", 0));
        assertEquals(4, ads.getInt("fullAdCount", 0));
        assertEquals(6, ads.getInt("fullAppAdCount", 0));
        // With no purchase held, the order id is stored as the literal FREE.
        assertEquals("FREE", splash.getSharedPreferences("orderInfo", Context.MODE_PRIVATE).getString("orderId", ""));
    }

    @Test
    public void aNewerServerVersionAsksToUpdateAndCancelGoesOnToMain() throws Exception {
        Activity splash = start(2);

        // The dialog appears only once the version answer has arrived, so the loop runs until it
        // exists.
        AppStart.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.update_msg), shadowOf(dialog).getMessage());
        // While the question is open, no activity has been started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertOpensMain(AppStart.nextStarted(splash));
    }

    @Test
    public void dismissingTheUpdateAskAlsoGoesOnToMain() throws Exception {
        Activity splash = start(2);

        AppStart.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // cancel() dismisses the dialog without pressing a button and must still lead to main.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        assertOpensMain(AppStart.nextStarted(splash));
    }

    @Test
    public void aPurchaseTheBillingServiceHoldsAtStartMakesThePaidUser() {
        // No activity is launched here. Idling the main looper runs the pending billing work,
        // which stores the held purchase's order id.
        BillingProcessor.setPurchaseForTest(JobHelper.PRODUCT, "GPA.1234");
        shadowOf(Looper.getMainLooper()).idle();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("GPA.1234", app.getSharedPreferences("orderInfo", Context.MODE_PRIVATE).getString("orderId", ""));
        assertTrue(CommonUtil.isPaidUser(app));
    }
}
