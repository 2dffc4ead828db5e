/*
 * Runs each test on the Robolectric application with the content server preference set to a closed
 * local port. Helpers insert documents, find and click menu entries by label, and pump the main
 * looper until a condition holds. Work that background threads post to the main thread runs only
 * when the looper is idled, which click and waitFor both do.
 */
package net.cynelin.pagetoflip;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentValues;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.cynelin.pagetoflip.content.Database;
import net.cynelin.pagetoflip.content.Document;
import net.cynelin.pagetoflip.network.SyncTask;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app as its manifest starts it, with helpers to store documents and wait for background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application mApp = (Application) RuntimeEnvironment.getApplication();

    public AppTest() {
        // No test reaches past this machine: port 1 is closed.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putString(SyncTask.CONTENT_SERVER_URL_KEY, "http://localhost:1").commit();
    }

    /**
     * Stores a document with these column values (name, value, ...) and returns it.
     */
    protected Document store(long id, Object... columns) {
        ContentValues values = new ContentValues();
        // Columns come in name and value pairs, each value stored as its string form; an odd count
        // throws at columns[i + 1], and insertOrThrow fails for an id already stored.
        values.put("id", id);
        for (int i = 0; i < columns.length; i += 2) {
            values.put((String) columns[i], String.valueOf(columns[i + 1]));
        }
        Database.get(mApp).insertOrThrow("documents", null, values);
        return Document.get(mApp, id);
    }

    /**
     * The shown menu item whose text starts with the label, or null.
     */
    protected static TextView menuItem(Activity activity, String label) {
        ViewGroup menu = (ViewGroup) activity.findViewById(R.id.menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView item = (TextView) menu.getChildAt(i);
            // A prefix match also finds an entry whose counter is appended, such as "News (3)" for
            // "News"; the first match wins.
            if (item.getText().toString().startsWith(label)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Clicks the menu item and returns the fragment that it shows.
     */
    protected static Fragment click(FragmentActivity activity, String label) {
        menuItem(activity, label).performClick();
        // Idling lets work posted by the click run before the fragment container is read.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The sleep gives background threads time, and idling runs what they posted to the main
        // thread. The deadline is checked before each sleep, so a condition that never holds fails
        // after about ten seconds.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
