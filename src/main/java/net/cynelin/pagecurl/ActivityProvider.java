/*
 * Lets other code ask a helper for the activity it serves.
 */
package net.cynelin.pagecurl;

import android.app.Activity;

public interface ActivityProvider {
    Activity getActivity();
}
