/*
 * Lets menu actions swap in a fragment, optionally on the back stack.
 */
package net.cynelin.pagetoflip.clickhandlers;

import android.support.v4.app.Fragment;

public interface FragmentStarter {
    void startFragment(Fragment fragment, boolean addToBackStack, String tag);
}
