// Stand-in for the Vungle publisher SDK (the real SDK cannot be had here). Written from this project's calls only.
package com.vungle.publisher;

/** Play options. */
public class AdConfig {
    public void setSoundEnabled(boolean enabled) {
    }

    public void setOrientation(Orientation orientation) {
    }
}
