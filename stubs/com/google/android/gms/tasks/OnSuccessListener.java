// Stand-in for Google Play services' Task success listener (the real SDK can't be had here).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
