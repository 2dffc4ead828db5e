/*
 * Listens for broadcasts carrying a push payload. When the payload's JSON action equals the sync
 * value, it queues a SyncTask for that payload on the shared SyncTaskQueue.
 */
package net.cynelin.pagetoflip.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.cynelin.pagetoflip.PageToFlip;
import net.cynelin.pagetoflip.SyncFinishedReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queues a sync for each push payload whose action is SyncFinishedReceiver.SYNC_VALUE.
 */
public class SyncReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String payload = intent.getStringExtra("payload");
        try {
            // A null payload is skipped, and a missing action key reads as an empty string, so it
            // never matches.
            if (payload != null && SyncFinishedReceiver.SYNC_VALUE.equals(new JSONObject(payload).optString(SyncFinishedReceiver.ACTION_KEY))) {
                SyncTaskQueue.getInstance().add(SyncTask.newInstance(payload), context);
            }
        } catch (JSONException e) {
            PageToFlip.onError(e);
        }
    }
}
