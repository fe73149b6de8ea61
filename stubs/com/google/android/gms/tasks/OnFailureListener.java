// Stand-in for Google Play services' Task failure listener (the real SDK can't be had here).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
