/*
 * Loads a document's bookmarks once in onCreate through an overridable query, then hands the pages
 * and optional texts to ThumbnailsFragment. The number of columns the query returns decides
 * whether the labels carry text, which is how NoteViewerFragment reuses this code.
 */
package net.cynelin.pagetoflip.bookmark;

import android.database.Cursor;
import android.os.Bundle;

import net.cynelin.pagetoflip.ThumbnailsFragment;
import net.cynelin.pagetoflip.content.Database;

/**
 * The stored bookmarks of the document in argument documentId; a tap goes to the listener.
 */
public class BookmarkViewerFragment extends ThumbnailsFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The documentId argument must be set; the id becomes the single selection argument.
        Cursor cursor = query(new String[]{String.valueOf(getArguments().getLong("documentId"))});
        try {
            int[] pages = new int[cursor.getCount()];
            // Texts exist only when there is a second column; bookmarks return just page, so their
            // labels show the page alone.
            String[] texts = cursor.getColumnCount() > 1 ? new String[pages.length] : null;
            while (cursor.moveToNext()) {
                // getPosition is 0-based and the rows come ordered by page, so both arrays follow
                // page order.
                pages[cursor.getPosition()] = cursor.getInt(0);
                if (texts != null) {
                    texts[cursor.getPosition()] = cursor.getString(1);
                }
            }
            setPages(pages, texts);
        } finally {
            // Closed even when reading fails.
            cursor.close();
        }
    }

    /**
     * The rows to show: the page, then any text.
     */
    protected Cursor query(String[] documentId) {
        return Database.get(getActivity()).query("bookmarks", new String[]{"page"}, "document_id = ?", documentId, null, null, "page");
    }

    public void setListener(OnThumbnailClickListener listener) {
        setOnThumbnailClickListener(listener);
    }
}
