// Stand-in for Google Play Billing's purchase-result listener (the real SDK can't be had here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int resultCode, List<Purchase> purchases);
}
