/*
 * Static holder of the push switch: each setter records the choice in memory and in default
 * preferences, then registers or unregisters with Push.
 */
package net.cynelin.pagetoflip;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import net.cynelin.push.Push;

/**
 * App-wide state: whether push is on, and where errors go.
 */
public class PageToFlip {
    static final String PUSH_ENABLED_KEY = "pushEnabled";
    /**
     * Reflects only what was last set in this process, and stays false until Application.onCreate
     * applies the stored choice.
     */
    private static boolean sPushEnabled;

    public static boolean isPushEnabled() {
        return sPushEnabled;
    }

    public static void setPushEnabled(Context context) {
        setPush(context, true);
        Push.register(context);
    }

    public static void setPushDisabled(Context context) {
        setPush(context, false);
        Push.unregister(context);
    }

    private static void setPush(Context context, boolean enabled) {
        sPushEnabled = enabled;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PUSH_ENABLED_KEY, enabled).apply();
    }

    public static void onError(Throwable e) {
        // String.valueOf keeps the log call working when the throwable has no message, in which
        // case the text null is logged.
        Log.e("PageToFlip", String.valueOf(e.getMessage()), e);
    }
}
