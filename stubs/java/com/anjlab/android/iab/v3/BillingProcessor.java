// Stand-in for the in-app billing library's BillingProcessor (com.anjlab.android.iab.v3).
// It answers as an account that has bought nothing: isPurchased is false and a purchase fails
// through onBillingError. Only a test's own call (setPurchaseForTest, allowPurchaseForTest) can
// give a purchase. The product listing comes from listing.properties on the class path
// (stubs/resources).
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** Play's response code "billing unavailable", given for every purchase a test did not allow. */
    private static final int BILLING_UNAVAILABLE = 3;

    /** Products the account owns, with their order ids; set only by tests. */
    private static final Map<String, String> owned = new HashMap<>();
    /** Products whose next purchase goes through, with the order id it gets; set only by tests. */
    private static final Map<String, String> purchasable = new HashMap<>();

    private final IBillingHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BillingProcessor.this.handler.onBillingInitialized();
            }
        });
    }

    /** Test use only: the account owns productId under orderId. */
    public static void setPurchaseForTest(String productId, String orderId) {
        owned.put(productId, orderId);
    }

    /** Test use only: the next purchase of productId succeeds with orderId. */
    public static void allowPurchaseForTest(String productId, String orderId) {
        purchasable.put(productId, orderId);
    }

    /** Test use only: back to an account that owns and may buy nothing. */
    public static void clearPurchasesForTest() {
        owned.clear();
        purchasable.clear();
    }

    public boolean isPurchased(String productId) {
        return owned.containsKey(productId);
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId) {
        String orderId = owned.get(productId);
        return orderId == null ? null : new TransactionDetails(orderId);
    }

    public SkuDetails getPurchaseListingDetails(String productId) {
        Properties listing = new Properties();
        try (InputStream in = BillingProcessor.class.getResourceAsStream("listing.properties")) {
            listing.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
        String title = listing.getProperty(productId + ".title");
        if (title == null) {
            return null;
        }
        return new SkuDetails(productId, title, listing.getProperty(productId + ".priceText"));
    }

    public void purchase(Activity activity, final String productId) {
        final String orderId = purchasable.remove(productId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (orderId == null) {
                    handler.onBillingError(BILLING_UNAVAILABLE, null);
                } else {
                    owned.put(productId, orderId);
                    handler.onProductPurchased(productId, new TransactionDetails(orderId));
                }
            }
        });
    }

    /** No purchase screen is started, so no activity result belongs to billing. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }
}
