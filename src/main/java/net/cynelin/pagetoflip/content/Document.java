/*
 * Wraps one row of the documents table as ContentValues and reads it by column name through typed
 * getters. Instances come only from the static queries, which copy each cursor row, or from a
 * parcel carrying the same values between activities. Query results are ordered by server id,
 * highest first. getBaseUri chooses between the local folder and the web path by the downloaded
 * flag.
 */
package net.cynelin.pagetoflip.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One stored document (an issue of the magazine): a row of the documents table.
 */
public class Document implements Parcelable {
    /**
     * Holds every column of the row, including the downloaded and notified flags.
     */
    private final ContentValues mValues;

    private Document(ContentValues values) {
        mValues = values;
    }

    /**
     * The stored document with this server id, or null.
     */
    public static Document get(Context context, long id) {
        // id is the primary key, so at most one row can match.
        List<Document> documents = query(context, "id = ?", new String[]{String.valueOf(id)});
        return documents.isEmpty() ? null : documents.get(0);
    }

    /**
     * All stored documents, the newest first.
     */
    public static List<Document> getAll(Context context) {
        return query(context, null, null);
    }

    private static List<Document> query(Context context, String selection, String[] selectionArgs) {
        List<Document> documents = new ArrayList<>();
        // A null column list selects every column, and id DESC puts the highest id first, which
        // getAll treats as the newest.
        Cursor cursor = Database.get(context).query("documents", null, selection, selectionArgs, null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                // Copies the row, so the document stays usable after the cursor closes.
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                documents.add(new Document(values));
            }
        } finally {
            cursor.close();
        }
        return documents;
    }

    /**
     * Marks every stored document as notified.
     */
    public static void setNotified(Context context) {
        ContentValues values = new ContentValues();
        values.put("notified", 1);
        // With no selection, every row in the table is updated.
        Database.get(context).update("documents", values, null, null);
    }

    public long getId() {
        return mValues.getAsLong("id");
    }

    public String getTitle() {
        return mValues.getAsString("title");
    }

    public String getEntityName() {
        return mValues.getAsString("entity_name");
    }

    public String getAccessLevel() {
        return mValues.getAsString("access_level");
    }

    /**
     * The table of contents as JSON text.
     */
    public String getTocItems() {
        return mValues.getAsString("toc_items");
    }

    public int getTocIndex() {
        // The column is NOT NULL DEFAULT 0, so rows of this schema always hold a value to unbox.
        return mValues.getAsInteger("toc_index");
    }

    public String getWebPath() {
        return mValues.getAsString("web_path");
    }

    public String getPassword() {
        return mValues.getAsString("password");
    }

    public String getPurchaseIdServer() {
        return mValues.getAsString("purchase_id_server");
    }

    public String getPreviewUrl() {
        return mValues.getAsString("preview_url");
    }

    public String getLogoUrl() {
        return mValues.getAsString("logo_url");
    }

    public int getPageCount() {
        return mValues.getAsInteger("page_count");
    }

    public boolean isDownloaded() {
        // Any value other than 0 counts as downloaded.
        return mValues.getAsInteger("downloaded") != 0;
    }

    /**
     * The local folder of a downloaded document, else its web path.
     */
    public String getBaseUri(Context context) {
        // Downloaded document 42 maps to documents/42 under the files directory; otherwise the web
        // path is returned unchanged.
        return isDownloaded() ? new File(context.getFilesDir(), "documents/" + getId()).getPath() : getWebPath();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the values are written, which matches createFromParcel reading them back with
        // ContentValues.CREATOR.
        mValues.writeToParcel(dest, flags);
    }

    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(ContentValues.CREATOR.createFromParcel(in));
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };
}
