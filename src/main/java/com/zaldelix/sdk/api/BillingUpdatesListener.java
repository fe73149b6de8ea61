/*
 * Receives a purchase's result: the SKU on success, otherwise the response code.
 */
package com.zaldelix.sdk.api;

public interface BillingUpdatesListener {
    void onPurchasesSuccess(@SkuId String sku);
    void onPurchasesFail(int resultCode);
}
