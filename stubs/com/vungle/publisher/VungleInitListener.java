// Stand-in for the Vungle publisher SDK (the real SDK cannot be had here). Written from this project's calls only.
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable error);
}
