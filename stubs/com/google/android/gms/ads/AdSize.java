// Stand-in for Google Mobile Ads (the real SDK cannot be had here). Written from this project's calls only.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.TypedValue;

/** A banner size in dp; -1 width means the full screen width. */
public final class AdSize {
    /** Full width, 50 dp high. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getWidthInPixels(Context context) {
        if (widthDp < 0) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return dp(context, widthDp);
    }

    public int getHeightInPixels(Context context) {
        return dp(context, heightDp);
    }

    private static int dp(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
