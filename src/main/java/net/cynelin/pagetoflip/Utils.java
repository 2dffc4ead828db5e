/*
 * Static helper that resolves theme attributes.
 */
package net.cynelin.pagetoflip;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {
    /**
     * The resource id that the theme gives the attribute, 0 when it gives none.
     */
    public static int getThemeResourceId(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        // Passing true follows references, so an attribute that points at another resource yields
        // that resource's id.
        theme.resolveAttribute(attr, value, true);
        return value.resourceId;
    }
}
