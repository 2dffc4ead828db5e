/*
 * Answers a push library's questions about how to show a notification and what tapping it does.
 * Its input is a JSON payload whose "document_id" names a document and whose optional "page" picks
 * a page. getPendingIntent turns that into an intent that opens the document, getStyle loads the
 * document logo as a big picture, and getStyle and onPushPayload both append to a "pushLog" string
 * in default preferences. The context is held weakly, and each method that needs it returns null,
 * an empty string or does nothing once it is gone.
 */
package net.cynelin.pagetoflip.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

import net.cynelin.pagetoflip.R;
import net.cynelin.pagetoflip.content.Document;
import net.cynelin.pagetoflip.network.SyncTask;
import net.cynelin.pagetoflip.network.SyncTaskQueue;
import net.cynelin.push.Notification;
import net.cynelin.push.PushHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PushImplementation implements PushHandler {
    /**
     * Checked with get() on every use, since the context may have been collected.
     */
    private final WeakReference<Context> contextReference;

    public PushImplementation(Context context){
        this.contextReference = new WeakReference<>(context);
    }

    @Override
    public int getSmallIcon() {
        return R.drawable.notification_icon;
    }

    @Override
    public Bitmap getLargeIcon() {
        Context context = contextReference.get();
        return context!=null?
                BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon):null;
    }

    @Override
    public String getTitleFallback() {
        Context context = contextReference.get();
        return context!=null?context.getString(R.string.app_name):"";
    }

    @Nullable
    @Override
    public Uri getSoundUri(@Nullable String sound) {
        // No custom sound; the default is left to the push library.
        return null;
    }

    @Override
    @Nullable
    public PendingIntent getPendingIntent(@Nullable String payload) {
        try {
            Context context = contextReference.get();
            if (context != null && payload != null){
                Bundle bundle = new Bundle();
                JSONObject jsonObject = new JSONObject(payload);
                // For example, {"document_id":42,"page":3} puts document 42 under DOCUMENT_KEY and
                // 3 under DOCUMENT_PAGE; a missing or zero id returns null.
                long id = jsonObject.optLong("document_id", 0);
                if (id != 0) {
                    Document document = Document.get(context, id);
                    bundle.setClassLoader(Document.class.getClassLoader());
                    bundle.putParcelable("DOCUMENT_KEY", document);
                    // -1 marks a missing page, so no DOCUMENT_PAGE extra is added.
                    int page = jsonObject.optInt("page", -1);
                    if (page != -1){
                        bundle.putInt("DOCUMENT_PAGE", page);
                    }
                    // The intent is built only if the document is downloaded, has no server
                    // purchase id, or has a preview URL; otherwise the method returns null.
                    if (document != null && (document.isDownloaded() ||
                            TextUtils.isEmpty(document.getPurchaseIdServer()) ||
                            !TextUtils.isEmpty(document.getPreviewUrl()))){
                        Intent intent = new Intent("net.cynelin.pagetoflip.VIEW");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The extras class loader lets the receiving activity unparcel the
                        // Document.
                        intent.setExtrasClassLoader(Document.class.getClassLoader());
                        bundle.putParcelable("DOCUMENT_KEY", document);
                        intent.replaceExtras(bundle);
                        // A sync task is queued each time a pending intent is built.
                        SyncTaskQueue.getInstance().add(SyncTask.newInstance(null), context);
                        // The request code follows the payload, so each document and page keeps
                        // its own pending intent; FLAG_UPDATE_CURRENT only refreshes an equal one.
                        return PendingIntent.getActivity(context, payload.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed payload JSON is logged and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    @Override
    public NotificationCompat.Style getStyle(Notification notification, @Nullable String payload) {
        Context context = contextReference.get();
        if (context != null){
            // Each notification is appended to the same preference string, so the log keeps
            // growing across pushes.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String pushLog = sp.getString("pushLog", "");
            pushLog += " /notification: " + new Gson().toJson(notification) + " " + payload;
            sp.edit().putString("pushLog", pushLog).apply();
        }
        if (context != null){
            try {
                // Any failure, including a null or malformed payload, an unknown document or a
                // failed image load, is caught and leads to a null style.
                JSONObject jsonObject = new JSONObject(payload);
                long id = jsonObject.optLong("document_id", 0);
                if (id != 0) {
                    Document document = Document.get(context, id);
                    return new NotificationCompat.BigPictureStyle()
                            .bigPicture(
                                    Picasso.with(context)
                                            .load(document.getLogoUrl() + "/1024/512")
                                            .transform(new InsideTransformation(1024, 512))
                                            .get()
                            )
                            .setBigContentTitle(context.getString(R.string.app_name))
                            .setSummaryText(notification.body);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    @Override
    public List<NotificationCompat.Action> getActions(@Nullable String category, @Nullable String payload) {
        // No action buttons are added for any category.
        return null;
    }

    @Override
    public void onPushPayload(@Nullable String payload) {
        // The payload is only logged here; it is not otherwise acted on.
        Context context = contextReference.get();
        if (context != null){
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String pushLog = sp.getString("pushLog", "");
            pushLog += " /payload: " + payload;
            sp.edit().putString("pushLog", pushLog).apply();
        }
    }
}
