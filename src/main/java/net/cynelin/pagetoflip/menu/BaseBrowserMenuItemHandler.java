/*
 * Answers clicks on the category browser's menu: an id equal to the settings integer resource
 * opens a new settings screen through the base class's startFragment, and every other id is
 * ignored.
 */
package net.cynelin.pagetoflip.menu;

import android.support.v4.app.FragmentActivity;

import net.cynelin.pagetoflip.R;
import net.cynelin.pagetoflip.settings.SettingsFragment;

/**
 * The menu of the category browser: the settings item opens the settings screen.
 */
public class BaseBrowserMenuItemHandler extends AbstractMenuItemHandler {
    public BaseBrowserMenuItemHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void handleOnClick(int id) {
        if (id == mContext.getResources().getInteger(R.integer.id_settings)) {
            SettingsFragment fragment = new SettingsFragment();
            // The settings screen passes this handler on to its push settings module when it
            // builds its view, so it is set before the fragment starts.
            fragment.setMenuItemHandler(this);
            startFragment(fragment, true, null);
        }
    }
}
