/*
 * Loads rows the same way as bookmarks but from the notes table, and the extra text column makes
 * each label show the note after its page number.
 */
package net.cynelin.pagetoflip.bookmark;

import android.database.Cursor;

import net.cynelin.pagetoflip.content.Database;

/**
 * The stored notes of the document in argument documentId, each with its page and text.
 */
public class NoteViewerFragment extends BookmarkViewerFragment {
    @Override
    protected Cursor query(String[] documentId) {
        return Database.get(getActivity()).query("notes", new String[]{"page", "text"}, "document_id = ?", documentId, null, null, "page");
    }
}
