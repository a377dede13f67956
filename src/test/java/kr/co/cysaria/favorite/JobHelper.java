package kr.co.cysaria.favorite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.anjlab.android.iab.v3.BillingProcessor;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.cysaria.favorite.activity.PaymentActivity;
import kr.co.cysaria.favorite.c.AppItem;
import kr.co.cysaria.favorite.c.FavoriteItem;
import kr.co.cysaria.favorite.util.AdConfig;
import kr.co.cysaria.favorite.util.BitmapUtil;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.FavoriteDao;

/** The steps the job tests share: buying, storing a group, adding a schedule, and the reset after each test. */
public class JobHelper {

    public static final String PRODUCT = "kr.co.cysaria.favorite_payment_3000";
    public static final int END = 5000000;

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the buy button of an open payment screen and confirms. */
    public static void pressBuy(PaymentActivity pay) {
        pay.findViewById(R.id.ll_payment).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Buys the product through PaymentActivity's own purchase flow. */
    public static void buy() {
        BillingProcessor.allowPurchaseForTest(PRODUCT, "GPA.1234-5678");
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        idle();
        pressBuy(pay);
        assertTrue(CommonUtil.isPaidUser(pay));
    }

    public static AppItem entry(String pkg, String label, String value, String customLabel) {
        AppItem a = new AppItem();
        a.packageName = pkg;
        a.label = label;
        a.value = value;
        a.customLabel = customLabel;
        return a;
    }

    /** Stores a group of the entries in slot order, each with a saved icon, as AppSettingActivity saves one; returns its idx. */
    public static int storeGroup(String name, AppItem... entries) {
        Context app = RuntimeEnvironment.getApplication();
        FavoriteDao dao = new FavoriteDao(app);
        dao.insertGroup(name);
        int group = dao.getLastGroupIdx();
        String dir = app.getFilesDir() + "/icon";
        for (int i = 0; i < entries.length; i++) {
            entries[i].groupIdx = group;
            entries[i].order = i + 1;
            entries[i].sortKey = "0";
            entries[i].icon = dir + "/" + CommonUtil.toFileName(entries[i].packageName) + ".png";
            BitmapUtil.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), dir, entries[i].icon);
        }
        dao.insertApps(new ArrayList<AppItem>(Arrays.asList(entries)));
        return group;
    }

    /** Stores a schedule and arms its START and END alarms as ScheduleActivity's save does; returns its idx. */
    public static int addSchedule(int group, String days, String start, String end) {
        Context app = RuntimeEnvironment.getApplication();
        FavoriteDao dao = new FavoriteDao(app);
        FavoriteItem s = new FavoriteItem();
        s.count = group;
        s.title = dao.getGroupName(group);
        s.packageName = days;
        s.action = start;
        s.iconUrl = end;
        s.label = "Y";
        dao.insertSchedule(s);
        int idx = dao.getLastScheduleIdx();
        CommonUtil.registerAlarm(app, idx, "START", "start", days, start, dao, idx);
        CommonUtil.registerAlarm(app, idx + END, "END", "end", days, end, dao, idx);
        return idx;
    }

    /** The statics a test may leave set: the ad settings and the billing stand-in's purchases. */
    public static void reset() {
        AdConfig.adType = 0;
        AdConfig.fullAdCount = 0;
        AdConfig.fullAppAdCount = 0;
        BillingProcessor.clearPurchasesForTest();
    }
}
