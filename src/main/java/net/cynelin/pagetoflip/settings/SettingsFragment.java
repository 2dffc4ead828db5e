/*
 * Builds the settings screen as a table whose rows come from a push settings module. The module
 * receives the menu item handler twice, read when the view is created, so setMenuItemHandler must
 * come first.
 */
package net.cynelin.pagetoflip.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import net.cynelin.pagetoflip.menu.AbstractMenuItemHandler;

/**
 * The settings screen: the rows of each settings module.
 */
public class SettingsFragment extends Fragment {
    private AbstractMenuItemHandler mMenuItemHandler;

    public void setMenuItemHandler(AbstractMenuItemHandler menuItemHandler) {
        mMenuItemHandler = menuItemHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TableLayout table = new TableLayout(getActivity());
        new PushSettings(getActivity(), table, mMenuItemHandler, mMenuItemHandler)
                .createViews(new SettingsModule.OnRowsCreateListener() {
                    @Override
                    public void onRowsCreated(TableRow[] rows) {
                        // The table is returned at once and gets each batch of rows, in order,
                        // whenever the module hands them over through this listener.
                        for (TableRow row : rows) {
                            table.addView(row);
                        }
                    }
                });
        return table;
    }
}
