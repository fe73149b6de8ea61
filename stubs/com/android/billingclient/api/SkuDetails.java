// Stand-in for Google Play Billing's product details (the real SDK can't be had here): a product id and
// its price text. The stand-in BillingClient lists no products, so it makes none itself.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
