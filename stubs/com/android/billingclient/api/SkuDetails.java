// Stand-in for Google Play Billing's product details (the real SDK can't be had here): a product id and
// its price text. The stand-in BillingClient lists no products, so nothing makes one.
package com.android.billingclient.api;

public interface SkuDetails {
    String getSku();

    String getPrice();
}
