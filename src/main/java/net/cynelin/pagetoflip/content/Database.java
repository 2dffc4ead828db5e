/*
 * SQLite helper at schema version 1 that creates three tables. Database.get returns the writable
 * database of the single helper the Application keeps, so all callers share one connection.
 */
package net.cynelin.pagetoflip.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.cynelin.pagetoflip.Application;

/**
 * The app's SQLite database: the stored documents, their bookmarks and notes.
 */
public class Database extends SQLiteOpenHelper {
    /**
     * The fields of a document in documents.json, stored in the columns of the same names.
     */
    public static final String[] DOCUMENT_FIELDS = {"id", "title", "entity_name", "access_level",
            "toc_items", "toc_index", "web_path", "password", "purchase_id_server", "preview_url",
            "logo_url", "page_count"};

    public Database(Context context) {
        super(context, "pagetoflip.db", null, 1);
    }

    public static SQLiteDatabase get(Context context) {
        // The application context must be this app's Application subclass; getWritableDatabase
        // runs onCreate the first time the file is opened.
        return ((Application) context.getApplicationContext()).getDatabase().getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The JSON fields map to columns of the same names. downloaded and notified are local
        // flags that default to 0; Document.isDownloaded reads the first and Document.setNotified
        // sets the second.
        db.execSQL("CREATE TABLE documents (id INTEGER PRIMARY KEY, title TEXT, entity_name TEXT,"
                + " access_level TEXT, toc_items TEXT NOT NULL DEFAULT '[]', toc_index INTEGER NOT NULL DEFAULT 0,"
                + " web_path TEXT, password TEXT, purchase_id_server TEXT, preview_url TEXT, logo_url TEXT,"
                + " page_count INTEGER NOT NULL DEFAULT 0, downloaded INTEGER NOT NULL DEFAULT 0,"
                + " notified INTEGER NOT NULL DEFAULT 0)");
        // Neither table has a key or a unique constraint, so rows are kept exactly as inserted and
        // link to documents only by document_id.
        db.execSQL("CREATE TABLE bookmarks (document_id INTEGER NOT NULL, page INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE notes (document_id INTEGER NOT NULL, page INTEGER NOT NULL, text TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
