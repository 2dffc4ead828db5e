/*
 * Base for menu handlers. showMenu hands this handler and the three array resources to a
 * MenuAnimator and refreshes it. Subclasses override createItem, shouldShow and handleOnClick to
 * style items, hide them and act on clicks, using getActivity, getListener and startFragment to
 * reach the screen.
 */
package net.cynelin.pagetoflip.menu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import net.cynelin.pagecurl.ActivityProvider;
import net.cynelin.pagecurl.ChangeSideListener;
import net.cynelin.pagetoflip.R;
import net.cynelin.pagetoflip.clickhandlers.FragmentStarter;

/**
 * Runs the menu of an activity: which items show, how each looks and what a click does. Started
 * fragments go into the activity's fragment_container. The activity and the listener are held
 * weakly.
 */
public abstract class AbstractMenuItemHandler implements FragmentStarter, ActivityProvider {
    protected final Context mContext;
    /**
     * Starts as an empty reference, so getListener returns null rather than throwing for handlers
     * built from a plain activity.
     */
    protected WeakReference<ChangeSideListener> mListenerReference = new WeakReference<>(null);
    protected MenuAnimator mMenuAnimator;
    private final WeakReference<FragmentActivity> mActivityReference;

    /**
     * For a document's reader, which is the activity itself.
     */
    public AbstractMenuItemHandler(ChangeSideListener listener, Bundle bundle) {
        // The listener must itself be a FragmentActivity or the cast throws; the bundle is not
        // read here.
        this((FragmentActivity) listener);
        mListenerReference = new WeakReference<>(listener);
    }

    public AbstractMenuItemHandler(FragmentActivity activity) {
        // The application context is held strongly because it outlives any activity.
        mContext = activity.getApplicationContext();
        mActivityReference = new WeakReference<>(activity);
    }

    @Override
    public FragmentActivity getActivity() {
        return mActivityReference.get();
    }

    public ChangeSideListener getListener() {
        return mListenerReference.get();
    }

    @Override
    public void startFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentActivity activity = getActivity();
        // Does nothing once the activity has been collected.
        if (activity != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, tag);
            if (addToBackStack) {
                // The same tag names the back stack entry.
                transaction.addToBackStack(tag);
            }
            transaction.commit();
        }
    }

    /**
     * Shows the menu whose item ids, labels and icons are the given array resources.
     */
    public void showMenu(ViewGroup container, int idsRes, int labelsRes, int iconsRes) {
        // Each call creates a new animator that replaces the earlier one.
        mMenuAnimator = new MenuAnimator(this, container, idsRes, labelsRes, iconsRes);
        mMenuAnimator.refresh();
    }

    protected void createItem(CustomMenuItem customMenuItem, int id, int iconRes, String label) {
        // By default an item gets only its icon and label; the id is available for subclasses.
        customMenuItem.setIcon(iconRes);
        customMenuItem.setLabel(label);
    }

    protected boolean shouldShow(int id) {
        // By default every item is shown.
        return true;
    }

    /**
     * Subclasses act on the id of the clicked item.
     */
    public abstract void handleOnClick(int id);
}
