/*
 * This adapter observer forwards both change callbacks unchanged to one listener, so a class can
 * react to adapter changes without extending DataSetObserver.
 */
package net.cynelin.pagetoflip.layout;

import android.database.DataSetObserver;

/**
 * Passes an adapter's data set changes on to its listener.
 */
public class AdapterDataObserver extends DataSetObserver {
    private final AdapterListener mListener;

    public AdapterDataObserver(AdapterListener listener) {
        mListener = listener;
    }

    @Override
    public void onChanged() {
        mListener.onChanged();
    }

    @Override
    public void onInvalidated() {
        mListener.onInvalidated();
    }

    public interface AdapterListener {
        void onChanged();

        void onInvalidated();
    }
}
