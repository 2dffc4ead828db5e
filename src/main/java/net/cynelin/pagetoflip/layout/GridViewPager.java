/*
 * Shows a paged grid of adapter items with a row of dot indicators, one dot per page. The
 * constructor reads cols, rows and spacing as resource references from XML attributes and gives
 * the pager a GridViewPageAdapter. Measured pager size goes to the adapter from onMeasure until
 * onSizeChanged sees a positive size, and from onSizeChanged after that. Page count changes
 * rebuild the dots and page selection moves the active dot. Saved state stores the first item of
 * the current page, so the page can be recomputed when rows or cols differ on restore.
 */
package net.cynelin.pagetoflip.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.cynelin.pagetoflip.R;

public class GridViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener, GridViewPageAdapter.OnCountPageChangedListener, SimpleAdapterView {
    /**
     * Page to restore once the adapter has pages; -1 means nothing is pending.
     */
    int mOldActive = -1;

    protected final ViewPager viewpager;

    private final LinearLayout indicatorContainer;

    private final GridViewPageAdapter pageAdapter;
    private int mRows;
    private int mCols;

    /**
     * These hold resource ids, not values. The constructor requires all four, so -1 from the
     * attribute lookup means one is missing.
     */
    int numColsRef;
    int numRowsRef;
    int verticalSpacingRef;
    int horizontalSpacingRef;
    
    /**
     * Index of the dot shown as active, also used as the current page when saving state.
     */
    int mCurrentActive;

    /**
     * Set in onSizeChanged once the pager has a positive size; until then onMeasure keeps pushing
     * sizes to the adapter.
     */
    private boolean measured;



    public GridViewPager(Context context) {
        this(context, null, 0);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.GridViewPager, 0, 0);

        this.numColsRef = a.getResourceId(R.styleable.GridViewPager_cols, -1);
        this.numRowsRef = a.getResourceId(R.styleable.GridViewPager_rows, -1);
        this.verticalSpacingRef = a.getResourceId(R.styleable.GridViewPager_verticalSpacing, -1);
        this.horizontalSpacingRef = a.getResourceId(R.styleable.GridViewPager_horizontalSpacing, -1);
        a.recycle();
        if(this.numColsRef < 0 || this.numRowsRef < 0 || this.verticalSpacingRef < 0 || this.horizontalSpacingRef < 0) {
            throw new IllegalArgumentException("references not set");
        }


        inflate(context, R.layout.grid_view_pager, this);
        this.indicatorContainer = (LinearLayout) findViewById(R.id.indicatior_container);
        this.viewpager = (ViewPager) findViewById(R.id.gridViewPager);
        this.viewpager.addOnPageChangeListener(this);
        this.pageAdapter = new GridViewPageAdapter(context, this);
        this.viewpager.setAdapter(this.pageAdapter);

        // Read once here; onRestoreInstanceState reads the same resources again instead of using
        // these fields.
        mCols = this.getResources().getInteger(numColsRef);
        mRows = this.getResources().getInteger(numRowsRef);

        this.mCurrentActive = 0;

        // Gives the layout editor preview three sample dots.
        if (isInEditMode()) {
            this.showIndicator(true);
            this.onCountPageChanged(3);
        }
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        this.pageAdapter.setAdapter(adapter);
    }

    public void showIndicator(boolean show) {
        this.indicatorContainer.setVisibility(show ? VISIBLE : GONE);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Null when no dot exists at that position, as with a single page, which has no dots;
        // mCurrentActive then stays unchanged.
        ImageView iv = (ImageView) this.indicatorContainer.getChildAt(position);
        if (iv != null) {
            if (mCurrentActive > -1) {
                ImageView iv_old = (ImageView) this.indicatorContainer.getChildAt(mCurrentActive);
                if (iv_old != null) {
                    iv_old.setImageResource(R.drawable.p2f_indicator_inactive);
                }
            }
            iv.setImageResource(R.drawable.p2f_indicator_active);
            mCurrentActive = position;
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int verticalSpacing = this.getResources().getDimensionPixelSize(this.verticalSpacingRef);
        int horizontalSpacing = this.getResources().getDimensionPixelSize(this.horizontalSpacingRef);
        int pagerWidth = this.viewpager.getMeasuredWidth();
        int pagerHeight = this.viewpager.getMeasuredHeight();
        // Only a positive width and height count as measured, so a zero-size pass leaves onMeasure
        // in charge.
        this.measured = pagerWidth > 0 && pagerHeight > 0;
        this.pageAdapter.setDimensions(pagerWidth, pagerHeight, mCols, mRows, verticalSpacing, horizontalSpacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!measured) {
            int verticalSpacing = this.getResources().getDimensionPixelSize(this.verticalSpacingRef);
            int horizontalSpacing = this.getResources().getDimensionPixelSize(this.horizontalSpacingRef);
            int pagerWidth = this.viewpager.getMeasuredWidth();
            int pagerHeight = this.viewpager.getMeasuredHeight();
            this.pageAdapter.setDimensions(pagerWidth, pagerHeight, mCols, mRows, verticalSpacing, horizontalSpacing);
        }
    }


    @Override
    public void onCountPageChanged(int newSize) {
        if (newSize != this.indicatorContainer.getChildCount()) {
            this.indicatorContainer.removeAllViews();
            // A single page gets no dots. A count of 0 builds none either, but still applies a
            // pending restored page.
            if (newSize != 1) {
                for (int i = 0; i < newSize; i++) {
                    ImageView iv = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.indicator, this.indicatorContainer, false);
                    if (i != this.mCurrentActive) {
                        iv.setImageResource(R.drawable.p2f_indicator_inactive);
                    } else {
                        iv.setImageResource(R.drawable.p2f_indicator_active);
                    }
                    this.indicatorContainer.addView(iv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                // A page saved before the adapter had pages is applied now that the dots exist,
                // then cleared.
                if (this.mOldActive > -1) {
                    this.viewpager.setCurrentItem(mOldActive, false);
                    this.mOldActive = -1;
                }
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        // Stores an item index, not a page index: page 2 with 3 cols and 2 rows saves item 12.
        final int itemsPerPage = mCols * mRows;
        final int currentItem = mCurrentActive * itemsPerPage;
        state.putInt("currentItem", currentItem);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        // Rows and cols come from resources again, so a restore under other resource values maps
        // the item to a new page. For example, item 12 with 4 cols and 2 rows gives page 1.
        int cols = getResources().getInteger(this.numColsRef);
        int rows = getResources().getInteger(this.numRowsRef);
        int currentItem = bundle.getInt("currentItem");
        final int itemsPerPage = cols * rows;
        this.mOldActive = currentItem / itemsPerPage;
        // With no pages yet, the page stays in mOldActive until onCountPageChanged applies it.
        if(this.pageAdapter.getCount()>0) {
            this.viewpager.setCurrentItem(this.mOldActive, false);
            this.mOldActive = -1;
        }
    }
}
