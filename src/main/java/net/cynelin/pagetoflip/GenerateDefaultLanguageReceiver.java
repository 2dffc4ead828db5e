/*
 * This broadcast receiver seeds the default language preference from the device locale, once.
 */
package net.cynelin.pagetoflip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Stores the device's language as the default language setting when none is stored yet.
 */
public class GenerateDefaultLanguageReceiver extends BroadcastReceiver {
    public static final String DEFAULT_LANGUAGE_KEY = "defaultLanguage";

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Checks whether the key is present, not its value, so a later broadcast never overwrites
        // a language already stored.
        if (!preferences.contains(DEFAULT_LANGUAGE_KEY)) {
            // getLanguage gives a language code such as "de" for a German locale, and apply writes
            // it asynchronously.
            preferences.edit().putString(DEFAULT_LANGUAGE_KEY, Locale.getDefault().getLanguage()).apply();
        }
    }
}
