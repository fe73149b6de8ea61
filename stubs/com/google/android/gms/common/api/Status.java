// Stand-in for Google Play services' Status (the real SDK can't be had here): a failed sign-in's
// status, which carries no message.
package com.google.android.gms.common.api;

public class Status {
    public String getStatusMessage() {
        return null;
    }
}
