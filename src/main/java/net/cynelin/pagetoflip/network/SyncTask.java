/*
 * Downloads the document list as one JSON array from the configured content server, inserts
 * entries whose id is not stored and updates stored rows whose sent fields differ. It then
 * broadcasts the two counts within this app. SyncTaskQueue runs each task on its background
 * thread, and the payload given to newInstance goes out with the finished broadcast. Any failure
 * in download, parsing or storage ends the run at PageToFlip.onError with no broadcast, and rows
 * already written stay.
 */
package net.cynelin.pagetoflip.network;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import net.cynelin.pagetoflip.PageToFlip;
import net.cynelin.pagetoflip.R;
import net.cynelin.pagetoflip.content.Database;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the document list from the content server, stores new documents and changes to stored
 * ones, then broadcasts how many were updated and new, with the payload that started the sync.
 */
public class SyncTask {
    /**
     * Action of the broadcast sent once every entry has been stored.
     */
    public static final String ACTION_SYNC_FINISHED = "net.cynelin.pagetoflip.SYNC_FINISHED";
    /**
     * Default preference holding the content server's base URL.
     */
    public static final String CONTENT_SERVER_URL_KEY = "content_server_url";

    /**
     * Payload that started this sync, or null.
     */
    private final String mPayload;

    private SyncTask(String payload) {
        mPayload = payload;
    }

    public static SyncTask newInstance(String payload) {
        return new SyncTask(payload);
    }

    /**
     * Package-private, so code in this package, such as SyncTaskQueue, runs it; it does network
     * and database work and must stay off the main thread.
     */
    void run(Context context) {
        try {
            // A stored preference wins; without one the URL comes from the string resource.
            String url = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(CONTENT_SERVER_URL_KEY, context.getString(R.string.content_server_url));
            JSONArray documents;
            InputStream in = new URL(url + "/documents.json").openStream();
            try {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // response as one string.
                documents = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } finally {
                in.close();
            }
            SQLiteDatabase db = Database.get(context);
            int numUpdated = 0;
            int numNew = 0;
            for (int i = 0; i < documents.length(); i++) {
                JSONObject json = documents.getJSONObject(i);
                ContentValues values = new ContentValues();
                for (String field : Database.DOCUMENT_FIELDS) {
                    // Only fields named in Database.DOCUMENT_FIELDS and not JSON null are copied,
                    // so on update an absent field keeps its stored value. Every value is stored
                    // as a string, and a nested array keeps its JSON text, e.g. [{"page":2}].
                    if (!json.isNull(field)) {
                        values.put(field, json.getString(field));
                    }
                }
                String[] id = {values.getAsString("id")};
                // Only the columns this entry sent are read back, so isChanged compares exactly
                // those fields.
                Cursor stored = db.query("documents", values.keySet().toArray(new String[0]), "id = ?", id, null, null, null);
                try {
                    if (!stored.moveToFirst()) {
                        db.insert("documents", null, values);
                        numNew++;
                    } else if (isChanged(stored, values)) {
                        db.update("documents", values, "id = ?", id);
                        numUpdated++;
                    }
                } finally {
                    stored.close();
                }
            }
            // setPackage limits delivery to receivers in this app.
            Intent intent = new Intent(ACTION_SYNC_FINISHED).setPackage(context.getPackageName())
                    .putExtra("net.wissenwserft.pagetoflip.EXTRA_NUM_UPDATED", numUpdated)
                    .putExtra("net.wissenwserft.pagetoflip.EXTRA_NUM_NEW", numNew);
            // Without a payload there is none to pass on: the receiver reads a present one as JSON.
            if (mPayload != null) {
                intent.putExtra("payload", mPayload);
            }
            context.sendBroadcast(intent);
        } catch (Exception e) {
            PageToFlip.onError(e);
        }
    }

    /**
     * True as soon as one read-back column differs as text from the value about to be written;
     * TextUtils.equals counts two nulls as equal. A stored title "Old" against "New" is a change,
     * while a row whose sent fields all match is neither written nor counted.
     */
    private static boolean isChanged(Cursor stored, ContentValues values) {
        for (int i = 0; i < stored.getColumnCount(); i++) {
            if (!TextUtils.equals(stored.getString(i), values.getAsString(stored.getColumnName(i)))) {
                return true;
            }
        }
        return false;
    }
}
