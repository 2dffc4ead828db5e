/*
 * A view that takes its items from a BaseAdapter given through one setter.
 */
package net.cynelin.pagetoflip.layout;

import android.widget.BaseAdapter;

public interface SimpleAdapterView {
    void setAdapter(BaseAdapter adapter);
}
