/*
 * Stand-in for the analytics service's tracker (the service is not served here): it logs each hit
 * instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";

    /**
     * The real tracker keeps this for later hits.
     */
    public void setScreenName(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, "hit: " + hit);
    }
}
