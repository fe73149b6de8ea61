// Stand-in for the Vungle publisher SDK (the real SDK cannot be had here). Written from this project's calls only.
package com.vungle.publisher;

/** Play options. */
public class AdConfig {
    private boolean soundEnabled;
    private Orientation orientation;

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
