/*
 * Application-wide billing check: onCreate builds a BillingProcessor with this class as its
 * handler and seeds the "orderId" entry of the "orderInfo" preferences. When billing reports
 * itself initialized, onBillingInitialized asks whether the one product is purchased, writes
 * either that purchase's order id or "FREE" to the same entry, then releases the processor. The
 * purchase, restore and error callbacks do nothing. The activity lists and boolean flags are
 * public state on the Application object and are neither read nor written in this class.
 */
package kr.co.cysaria.favorite;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.ArrayList;

import kr.co.cysaria.favorite.util.CommonUtil;

public class FavoriteApplication extends Application implements BillingProcessor.IBillingHandler {
    private BillingProcessor billingProcessor;
    public boolean purchaseChecked;
    public boolean billingReady;

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {
        // 이전 구매이력이 있는지 체크
        if (billingProcessor.isPurchased("kr.co.cysaria.favorite_payment_3000")) {
            Log.d("myLog", "현재 상품을 구매중입니다.");
            TransactionDetails txDetails = billingProcessor.getPurchaseTransactionDetails("kr.co.cysaria.favorite_payment_3000");
            String orderId = txDetails.purchaseInfo.purchaseData.orderId;

            SharedPreferences orderInfoPreference = getSharedPreferences("orderInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor orderInfoEditor = orderInfoPreference.edit();
            // A real order id that is already stored is kept; an empty value or a placeholder
            // ("ABC" from onCreate, "FREE" from an unpaid start) is replaced by the purchase's id.
            if (!CommonUtil.isPaidUser(this)) {
                orderInfoEditor.putString("orderId", orderId);
                orderInfoEditor.commit();
            }

        } else {
            SharedPreferences orderInfoPreference = getSharedPreferences("orderInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor orderInfoEditor = orderInfoPreference.edit();
            // Runs whenever the product is not reported as purchased and overwrites any stored
            // value, including an earlier order id.
            orderInfoEditor.putString("orderId", "FREE");
            orderInfoEditor.commit();
            Log.d("myLog", "구매가 가능합니다.");
        }
        // 처리완료다음에 release
        billingProcessor.release();
    }
    /**
     * Kept on the Application so the lists outlive any single activity. They hold Activity objects
     * directly.
     */
    public ArrayList<Activity> startedActivities = new ArrayList<Activity>();
    public ArrayList<Activity> activityHistory = new ArrayList<Activity>();
    public boolean paymentPending = false;
    public boolean freeMode = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler argument is this object, so onBillingInitialized and the other callbacks
        // arrive here.
        billingProcessor = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);

        SharedPreferences orderInfoPreference = getSharedPreferences("orderInfo", MODE_PRIVATE);
        SharedPreferences.Editor orderInfoEditor = orderInfoPreference.edit();
        // nullToEmpty and the "" default make a missing key look the same as an empty value. The
        // entry is written only in that case, so a value already stored survives restarts.
        String orderId = CommonUtil.nullToEmpty(orderInfoPreference.getString("orderId", ""));
        if (orderId.equals("")) {
            orderId = "ABC";
            orderInfoEditor.putString("orderId", orderId);
            orderInfoEditor.commit();
        }
    }
}
