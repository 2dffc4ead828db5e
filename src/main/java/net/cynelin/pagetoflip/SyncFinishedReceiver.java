/*
 * Receives broadcasts and, when push is enabled, first tries the "payload" extra as a JSON
 * message, falling back to the sync counts only if that posts nothing. Both paths end in
 * postNotification, which builds the content intent and posts on a background thread, loading a
 * large logo image when a logo URL is given. Every notification uses id 0, so each one replaces
 * the one shown before.
 */
package net.cynelin.pagetoflip;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import net.cynelin.pagetoflip.content.Document;
import net.cynelin.pagetoflip.push.InsideTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a notification for a push payload that carries a message, optionally
 * opening a referenced document. Otherwise, after a sync, it notifies about
 * new and updated documents.
 */
public class SyncFinishedReceiver extends GenerateDefaultLanguageReceiver {

    /**
     * handleUpdates notifies only when the payload's "action" field equals SYNC_VALUE.
     */
    public static final String ACTION_KEY = "action";
    public static final String SYNC_VALUE = "net.cynelin.pagetoflip.SYNC";

    public SyncFinishedReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if(PageToFlip.isPushEnabled()) {
            // The payload branch takes precedence. The count branch runs only when there is no
            // payload or handleData returns false, for example when the JSON has no message or
            // fails to parse.
            if (intent.hasExtra("payload") && handleData(context, intent.getStringExtra("payload"))) {
                //handled
            } else if (intent.hasExtra("net.wissenwserft.pagetoflip.EXTRA_NUM_UPDATED") || intent.hasExtra("net.wissenwserft.pagetoflip.EXTRA_NUM_NEW")) {
                handleUpdates(context, intent.getIntExtra("net.wissenwserft.pagetoflip.EXTRA_NUM_UPDATED", 0), intent.getIntExtra("net.wissenwserft.pagetoflip.EXTRA_NUM_NEW", 0), intent.getStringExtra("payload"));
            }
        }
    }

    /**
     * Returns true once a notification is queued, and false to let onReceive try the counts
     * instead. Parse errors go to PageToFlip.onError and also return false.
     */
    private boolean handleData(Context context, String payload) {
        try {
            JSONObject jsonObject = new JSONObject(payload);
            String message = jsonObject.optString("message");

            if(!TextUtils.isEmpty(message)) {
                Bundle extras = new Bundle();
                long documentId = jsonObject.optLong("document_id", 0L);
                if (documentId != 0L) {

                    // A missing or zero document_id skips this block. Document.get may return
                    // null, and the check below then falls back to the app launch notification.
                    Document document = Document.get(context, documentId);
                    extras.setClassLoader(Document.class.getClassLoader());
                    extras.putParcelable("DOCUMENT_KEY", document);
                    // -1 is the no-page sentinel, so DOCUMENT_PAGE is set only when the payload
                    // names a page.
                    int page = jsonObject.optInt("page", -1);
                    if (page != -1) {
                        extras.putInt("DOCUMENT_PAGE", page);
                    }
                    // The document view opens only for an existing document that is downloaded,
                    // has no server purchase id, or has a preview URL.
                    if(document != null && (document.isDownloaded() || (TextUtils.isEmpty(document.getPurchaseIdServer()) || !TextUtils.isEmpty(document.getPreviewUrl())))){
                        String logoImageUrl = document.getLogoUrl();
                        postNotification(context, message, "net.cynelin.pagetoflip.VIEW", extras, logoImageUrl);
                        return true;
                    }
                }

                PackageManager pm = context.getPackageManager();
                Intent appIntent = pm.getLaunchIntentForPackage(context.getPackageName());
                postNotification(context, message, appIntent, null);
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            PageToFlip.onError(e);
        }
        return false;
    }

    /**
     * Posts nothing unless the payload exists, parses, carries the sync action and at least one
     * count is positive. A failure in these checks is logged and reported before returning.
     */
    private void handleUpdates(Context context, int numUpdated, int numNew, String payload) {
        try {
            if (TextUtils.isEmpty(payload)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(payload);
            if(!SYNC_VALUE.equals(jsonObject.optString(ACTION_KEY))) {
                return;
            }

            if (numUpdated <= 0 && numNew <= 0) {
                return;
            }

        } catch (Throwable e) {

            e.printStackTrace();
            PageToFlip.onError(e);
            return;
        }

        //reset notifications
        Document.setNotified(context);

        //update notification
        String msg = "";
        // Chooses the message from the two counts, with separate strings for 0, 1 and more than 1.
        // For example, 3 updated and 1 new selects notification_new_document_and_updates_s with 3.
        if (numUpdated > 1 && numNew > 1) {
            msg = context.getString(R.string.notification_new_documents_and_updates_s, numUpdated, numNew);
        } else if (numUpdated > 1 && numNew == 1) {
            msg = context.getString(R.string.notification_new_document_and_updates_s, numUpdated);
        } else if (numUpdated > 1 && numNew == 0) {
            msg = context.getString(R.string.notification_updates_s, numUpdated);
        } else if (numUpdated == 1 && numNew == 0) {
            msg = context.getString(R.string.notification_update);
        } else if (numUpdated == 1 && numNew == 1) {
            msg = context.getString(R.string.notification_new_document_and_update);
        } else if (numUpdated == 1 && numNew > 1) {
            msg = context.getString(R.string.notification_new_documents_and_update_s, numNew);
        } else if (numUpdated == 0 && numNew == 1) {
            msg = context.getString(R.string.notification_new_document);
        } else if (numUpdated == 0 && numNew > 1) {
            msg = context.getString(R.string.notification_new_documents_s, numNew);
        }
        PackageManager pm = context.getPackageManager();
        Intent appIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        postNotification(context, msg, appIntent, null);


    }

    private void postNotification(final Context context, final String message, String action, Bundle extras, String logoUrl) {
        Intent appIntent = new Intent(action);
        if (extras != null) {
            appIntent.replaceExtras(extras);
        }
        // CLEAR_TOP closes activities above an existing instance of the target instead of stacking
        // a new one.
        appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The Document parcelable in the extras needs its own class loader to be read back out of
        // the intent.
        appIntent.setExtrasClassLoader(Document.class.getClassLoader());

        postNotification(context, message, appIntent, logoUrl);
    }

    /**
     * Runs on a new thread because Picasso's get() downloads the logo synchronously.
     */
    private void postNotification(final Context context, final String message, final Intent appIntent, final String logoUrl) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching earlier pending
                    // intent and replaces its extras with these.
                    PendingIntent pi = PendingIntent.getActivity(context, 0, appIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    // With a logo URL, the style is a big picture loaded from the URL plus
                    // "/1024/512" through InsideTransformation(1024, 512), with the message as
                    // summary. Otherwise it is big text showing the whole message.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                            .setContentText(message)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setStyle(TextUtils.isEmpty(logoUrl) ? new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(context.getString(R.string.app_name)) : new NotificationCompat.BigPictureStyle().bigPicture(Picasso.with(context).load(logoUrl + "/1024/512").transform(new InsideTransformation(1024, 512)).get()).setBigContentTitle(context.getString(R.string.app_name)).setSummaryText(message))
                            .setContentIntent(pi)
                            .setAutoCancel(true)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                            .setSmallIcon(R.drawable.notification_icon);
                    Notification n = builder.build();

                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.notify(0, n);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Without its logo the message is still posted, as text.
                    postNotification(context, message, appIntent, null);
                }
            }
        });
        thread.start();

    }
}
