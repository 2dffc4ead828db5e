/*
 * Splits the items of a BaseAdapter into ViewPager pages, each a rows-by-cols grid built as a
 * GridViewPageItem. Sizes come in through setDimensions and item changes through the registered
 * observer. Both end in notifyDataSetChanged, which recomputes grid shape, cell size and page
 * count, and tells the listener when the count changes. Returning POSITION_NONE makes the pager
 * rebuild every page after each recalculation.
 */
package net.cynelin.pagetoflip.layout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.cynelin.pagetoflip.R;

public class GridViewPageAdapter extends PagerAdapter implements AdapterDataObserver.AdapterListener {

    private final Context context;
    AdapterDataObserver observer;

    private OnCountPageChangedListener mOnCountPageChangedListener;
    private int mSize;
    private int mWidth;
    private int mHeight;
    private int baseRows;
    private int rows;
    private int baseCols;
    private int verticalSpacing;
    private int horizontalSpacing;
    private int itemHeight;
    private int itemWidth;
    private BaseAdapter adapter;
    private int cols;


    public GridViewPageAdapter(Context c, OnCountPageChangedListener onCountPageChangedListener) {
        this.context = c;
        this.mOnCountPageChangedListener = onCountPageChangedListener;
        this.observer = new AdapterDataObserver(this);
    }

    /**
     * Unregisters the observer from the previous adapter first, so its changes stop triggering
     * recalculation here.
     */
    public void setAdapter(BaseAdapter adapter) {
        if(this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.observer);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(this.observer);
        this.notifyDataSetChanged();
    }


    /**
     * Recalculates only when a value actually changes, so callers can pass the same sizes on every
     * measure pass.
     */
    public void setDimensions(int w, int h, int cols, int rows, int verticalSpacing, int horizontalSpacing) {
        if (this.mWidth != w || this.mHeight != h
                || this.baseRows != rows || this.baseCols != cols
                || this.verticalSpacing != verticalSpacing || this.horizontalSpacing != horizontalSpacing) {
            this.mWidth = w;
            this.mHeight = h;
            this.baseRows = rows;
            this.baseCols = cols;
            this.verticalSpacing = verticalSpacing;
            this.horizontalSpacing = horizontalSpacing;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mSize;
    }

    private void countItems() {
        if (adapter == null || this.rows * this.cols == 0) {
            this.mSize = 0;
            return;
        }

        int count = adapter.getCount();
        // Ceiling division: 7 items with 2 rows and 3 cols give 7/6 = 1, plus 1 for the remainder,
        // so 2 pages.
        this.mSize = count / (this.rows * this.cols) + (count % (this.rows * this.cols) > 0 ? 1 : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object itemView) {
        return view == itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        GridViewPageItem item = new GridViewPageItem(context);
        item.init(context, cols, rows, verticalSpacing, horizontalSpacing, position, adapter, this.itemWidth, this.itemHeight);
        container.addView(item);
        return item;
    }


    @Override
    public void notifyDataSetChanged() {
        // With the dynamic_num_rows_cols flag, the grid shrinks to fit few items. For example, 2
        // items with base 3 rows and 4 cols give maxRows 1 and cols 2.
        final boolean dynamicNumRowsCols = context.getResources().getBoolean(R.bool.dynamic_num_rows_cols);

        this.rows = Math.max(1, this.baseRows);
        this.cols = Math.max(1, this.baseCols);
        if(adapter != null && dynamicNumRowsCols){
            int count = adapter.getCount();
            if(count > 0) {
                int maxRows = count / cols + (count % cols > 0 ? 1 : 0);
                if(rows > maxRows) {
                    rows = maxRows;
                }
                if(cols > count) {
                    cols = count;
                }
            }
        }

        if(rows < 1) {
            rows = 1;
        }
        if(cols < 1) {
            cols = 1;
        }

        // Spacing is counted once per row and once per column. A 1000 px wide pager with 2 cols
        // and 10 px spacing gives cells (1000 - 20) / 2 = 490 px wide.
        int totalVerticalSpacing = this.rows * this.verticalSpacing;
        int totalHorizontalSpacing = this.cols * this.horizontalSpacing;

        this.itemWidth = (this.mWidth - totalHorizontalSpacing) / this.cols;
        this.itemHeight = (this.mHeight - totalVerticalSpacing) / this.rows;

        int oldSize = mSize;
        countItems();
        super.notifyDataSetChanged();

        // The listener hears only about page count changes, not every recalculation.
        if (oldSize != mSize) {
            this.mOnCountPageChangedListener.onCountPageChanged(mSize);
        }
    }

    @Override
    public void onChanged() {
        this.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        this.notifyDataSetChanged();
    }

    public interface OnCountPageChangedListener {
        void onCountPageChanged(int count);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
