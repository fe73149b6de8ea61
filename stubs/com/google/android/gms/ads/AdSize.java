// Stand-in for Google Mobile Ads (the real SDK cannot be had here). Written from this project's calls only.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.TypedValue;

/** A banner size; the only one, SMART_BANNER, is the full screen width and 50 dp high. */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    public int getWidthInPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics()));
    }
}
