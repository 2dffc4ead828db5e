/*
 * Serves as the base for one part of the settings screen. It keeps a context and an activity
 * provider for subclasses, which build their table rows and deliver them through the listener
 * given to createViews.
 */
package net.cynelin.pagetoflip.settings;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TableRow;

import net.cynelin.pagecurl.ActivityProvider;
import net.cynelin.pagetoflip.clickhandlers.FragmentStarter;

/**
 * One part of the settings screen: it hands its table rows to the screen.
 */
public abstract class SettingsModule {
    protected final Context mContext;
    protected final ActivityProvider mActivityProvider;

    public SettingsModule(Context context, ViewGroup container, FragmentStarter fragmentStarter,
                          ActivityProvider activityProvider) {
        mContext = context;
        mActivityProvider = activityProvider;
    }

    /**
     * Rows go back through the listener rather than as a return value, so a subclass can hand them
     * over when they are ready.
     */
    public abstract void createViews(OnRowsCreateListener createListener);

    public interface OnRowsCreateListener {
        void onRowsCreated(TableRow[] rows);
    }
}
