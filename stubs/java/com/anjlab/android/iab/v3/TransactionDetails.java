// Stand-in for the in-app billing library's TransactionDetails (com.anjlab.android.iab.v3):
// only the path the app reads, purchaseInfo.purchaseData.orderId.
package com.anjlab.android.iab.v3;

public class TransactionDetails {

    public static class PurchaseData {
        public final String orderId;

        PurchaseData(String orderId) {
            this.orderId = orderId;
        }
    }

    public static class PurchaseInfo {
        public final PurchaseData purchaseData;

        PurchaseInfo(PurchaseData purchaseData) {
            this.purchaseData = purchaseData;
        }
    }

    public final PurchaseInfo purchaseInfo;

    TransactionDetails(String orderId) {
        this.purchaseInfo = new PurchaseInfo(new PurchaseData(orderId));
    }
}
