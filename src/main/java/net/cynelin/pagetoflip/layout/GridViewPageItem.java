/*
 * Fills itself with one page's slice of an adapter's items, laid out with a fixed column count.
 */
package net.cynelin.pagetoflip.layout;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.GridLayout;

/**
 * One page of a GridViewPager: the adapter's items of that page in a grid of equal cells.
 */
public class GridViewPageItem extends GridLayout {
    public GridViewPageItem(Context context) {
        super(context);
    }

    public void init(Context context, int cols, int rows, int verticalSpacing, int horizontalSpacing,
                     int position, BaseAdapter adapter, int itemWidth, int itemHeight) {
        setColumnCount(cols);
        // Items are paged in row-major blocks of cols times rows; with 3 columns and 2 rows, page
        // 2 starts at item 12.
        int first = position * cols * rows;
        // The last page may be partial: with 14 items and 6 per page, page 2 holds only items 12
        // and 13.
        int end = Math.min(first + cols * rows, adapter.getCount());
        for (int i = first; i < end; i++) {
            LayoutParams params = new LayoutParams();
            // Before the pager is measured the sizes can come out negative.
            params.width = Math.max(0, itemWidth);
            params.height = Math.max(0, itemHeight);
            // The spacing is split across both sides: an odd 5 becomes 2 before and 3 after, so
            // neighbouring cells end up 5 apart.
            params.setMargins(horizontalSpacing / 2, verticalSpacing / 2,
                    horizontalSpacing - horizontalSpacing / 2, verticalSpacing - verticalSpacing / 2);
            addView(adapter.getView(i, null, this), params);
        }
    }
}
