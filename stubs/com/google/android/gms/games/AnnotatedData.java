// Stand-in for Google Play Games' AnnotatedData (the real SDK can't be had here): holds a loaded value.
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
