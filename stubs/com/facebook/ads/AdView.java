// Stand-in for Facebook Audience Network (the real SDK cannot be had here). Written from this project's calls only.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view that never fills: loadAd reports no-fill to its listener and it stays empty. */
public class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public void destroy() {
    }
}
