// Stand-in for Facebook app events (the real SDK cannot be had here). Written from this project's calls only.
package com.facebook.appevents;

public final class AppEventsConstants {
    public static final String EVENT_NAME_ACHIEVED_LEVEL = "fb_mobile_level_achieved";
}
