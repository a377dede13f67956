// Stand-in for the in-app billing library's SkuDetails (com.anjlab.android.iab.v3): a product
// listing with the fields the app reads.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final String productId;
    public final String title;
    public final String priceText;

    SkuDetails(String productId, String title, String priceText) {
        this.productId = productId;
        this.title = title;
        this.priceText = priceText;
    }
}
