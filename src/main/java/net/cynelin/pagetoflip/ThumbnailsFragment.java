/*
 * This list fragment shows page labels. Pages may be set before or after its view exists: setPages
 * stores them, and showPages builds the adapter once a view is there. The search and bookmark
 * fragments feed their own pages through setPages.
 */
package net.cynelin.pagetoflip;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.cynelin.pagetoflip.content.Document;

/**
 * Pages of a document, one entry a page labelled with its number; a tap goes to the listener.
 */
public class ThumbnailsFragment extends ListFragment {
    /**
     * Starts empty, so showPages works even when nothing was set before the view.
     */
    private int[] mPages = new int[0];
    private String[] mTexts;
    private OnThumbnailClickListener mOnThumbnailClickListener;

    /**
     * Shows the given pages of the document, or all of them for null.
     */
    public void setDocument(Document document, int[] pages) {
        if (pages == null) {
            // Numbers the pages from 1 to the page count; 3 pages give [1, 2, 3].
            pages = new int[document.getPageCount()];
            for (int i = 0; i < pages.length; i++) {
                pages[i] = i + 1;
            }
        }
        setPages(pages, null);
    }

    public void setOnThumbnailClickListener(OnThumbnailClickListener onThumbnailClickListener) {
        mOnThumbnailClickListener = onThumbnailClickListener;
    }

    /**
     * Shows these pages, each with its text when texts is not null.
     */
    protected void setPages(int[] pages, String[] texts) {
        mPages = pages;
        mTexts = texts;
        // Before the view exists, onViewCreated shows them.
        if (getView() != null) {
            showPages();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showPages();
    }

    private void showPages() {
        String[] labels = new String[mPages.length];
        for (int i = 0; i < labels.length; i++) {
            // texts, when given, must be at least as long as pages; page 5 with text "Intro" reads
            // as the thumbnail_page label, then ": Intro".
            labels[i] = getString(R.string.thumbnail_page, mPages[i]) + (mTexts == null ? "" : ": " + mTexts[i]);
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, labels));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes mPages directly because the adapter rows follow its order; the
        // listener must be set before any tap.
        mOnThumbnailClickListener.onThumbnailClick(mPages[position]);
    }

    public interface OnThumbnailClickListener {
        void onThumbnailClick(int page);
    }
}
