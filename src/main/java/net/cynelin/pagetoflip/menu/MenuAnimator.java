/*
 * Fills a container with menu entries built from three parallel array resources holding ids,
 * labels and icons. Each refresh clears the container and asks the handler whether an id is shown
 * and how its entry is set up. Each entry's click calls the handler with that entry's id, so the
 * handler is the only place where menu actions live. Call refresh again after the handler's state
 * changes.
 */
package net.cynelin.pagetoflip.menu;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the entries of a menu from array resources of item ids, labels and icons, keeping those
 * that the handler shows; a click on an entry goes to the handler.
 */
public class MenuAnimator {
    private final AbstractMenuItemHandler mHandler;
    private final ViewGroup mContainer;
    private final int mIdsRes;
    private final int mLabelsRes;
    private final int mIconsRes;

    public MenuAnimator(AbstractMenuItemHandler handler, ViewGroup container, int idsRes, int labelsRes, int iconsRes) {
        mHandler = handler;
        mContainer = container;
        mIdsRes = idsRes;
        mLabelsRes = labelsRes;
        mIconsRes = iconsRes;
    }

    /**
     * Builds the entries again, so that shown items and counters follow the handler's state.
     */
    public void refresh() {
        // Clearing first keeps a second refresh from adding a duplicate of every entry.
        mContainer.removeAllViews();
        Resources resources = mContainer.getResources();
        int[] ids = resources.getIntArray(mIdsRes);
        String[] labels = resources.getStringArray(mLabelsRes);
        TypedArray icons = resources.obtainTypedArray(mIconsRes);
        for (int i = 0; i < ids.length; i++) {
            final int id = ids[i];
            if (mHandler.shouldShow(id)) {
                CustomMenuItem item = new CustomMenuItem(mContainer.getContext());
                // The three arrays are read at the same index, so they must share one order, and
                // the label array must be at least as long as the id array; an icon missing at
                // that index resolves to 0.
                mHandler.createItem(item, id, icons.getResourceId(i, 0), labels[i]);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHandler.handleOnClick(id);
                    }
                });
                mContainer.addView(item);
            }
        }
        icons.recycle();
    }
}
