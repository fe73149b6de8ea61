// Stand-in for the Vungle publisher SDK (the real SDK cannot be had here). Written from this project's calls only.
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Vungle entry point. The stand-in has no ad network: init reports a failure, so it never becomes
 * initialized, no placement is ever playable, and playAd tells its listeners it cannot play.
 */
public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();

    private final List<VungleAdEventListener> listeners = new ArrayList<>();
    private final AdConfig globalAdConfig = new AdConfig();

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String[] placementIds, VungleInitListener listener) {
        if (listener != null) {
            listener.onFailure(new IllegalStateException("no ad network (stand-in)"));
        }
    }

    public boolean isInitialized() {
        return false;
    }

    public void loadAd(String placementId) {
        for (VungleAdEventListener l : new ArrayList<>(listeners)) {
            l.onAdAvailabilityUpdate(placementId, false);
        }
    }

    public boolean isAdPlayable(String placementId) {
        return false;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void playAd(String placementId, AdConfig config) {
        for (VungleAdEventListener l : new ArrayList<>(listeners)) {
            l.onUnableToPlayAd(placementId, "no ad available (stand-in)");
        }
    }

    public void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
        listeners.clear();
        Collections.addAll(listeners, eventListeners);
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
