/*
 * At start, the application installs the push handler and applies the stored push choice again. It
 * also lazily creates one analytics tracker and one database helper that every caller shares.
 */
package net.cynelin.pagetoflip;

import android.preference.PreferenceManager;

import com.google.android.gms.analytics.Tracker;

import net.cynelin.pagetoflip.content.Database;
import net.cynelin.pagetoflip.push.PushImplementation;
import net.cynelin.push.Push;

public class Application extends android.app.Application {
    private Tracker mTracker;
    private Database mDatabase;

    @Override
    public void onCreate() {
        super.onCreate();
        Push.setPushHandler(new PushImplementation(this));
        // The default is true, so a fresh install registers for push. Either branch also writes
        // the choice back to preferences and sets the flag in PageToFlip.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PageToFlip.PUSH_ENABLED_KEY, true)) {
            PageToFlip.setPushEnabled(this);
        } else {
            PageToFlip.setPushDisabled(this);
        }
    }

    public synchronized Tracker getTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }

    /**
     * Synchronized, so concurrent first callers get the same helper; Database.get reaches it
     * through the application context.
     */
    public synchronized Database getDatabase() {
        if (mDatabase == null) {
            mDatabase = new Database(this);
        }
        return mDatabase;
    }
}
