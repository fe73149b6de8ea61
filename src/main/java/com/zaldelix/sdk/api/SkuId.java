/*
 * A source-retention @StringDef annotation. Its sixteen constants, "sku1" to "sku16", are the
 * values lint accepts in parameters marked @SkuId, such as BillingManager.purchase and
 * BillingUpdatesListener.onPurchasesSuccess.
 */
package com.zaldelix.sdk.api;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Only lint checks these values, since the annotation is gone after compilation. None of them is a
 * subscription SKU, so BillingManager treats each as an in-app product and consumes it after
 * purchase.
 */
@StringDef({
        SkuId.SKU1,
        SkuId.SKU2,
        SkuId.SKU3,
        SkuId.SKU4,
        SkuId.SKU5,
        SkuId.SKU6,
        SkuId.SKU7,
        SkuId.SKU8,
        SkuId.SKU9,
        SkuId.SKU10,
        SkuId.SKU11,
        SkuId.SKU12,
        SkuId.SKU13,
        SkuId.SKU14,
        SkuId.SKU15,
        SkuId.SKU16,
})
@Retention(RetentionPolicy.SOURCE)
public @interface SkuId {
    public static final String SKU1 = "sku1";
    public static final String SKU2 = "sku2";
    public static final String SKU3 = "sku3";
    public static final String SKU4 = "sku4";
    public static final String SKU5 = "sku5";
    public static final String SKU6 = "sku6";
    public static final String SKU7 = "sku7";
    public static final String SKU8 = "sku8";
    public static final String SKU9 = "sku9";
    public static final String SKU10 = "sku10";
    public static final String SKU11 = "sku11";
    public static final String SKU12 = "sku12";
    public static final String SKU13 = "sku13";
    public static final String SKU14 = "sku14";
    public static final String SKU15 = "sku15";
    public static final String SKU16 = "sku16";
}
