/*
 * Stand-in for the maker's push client (its push server can't be had here): the parts of a
 * notification that the app hands to the client.
 */
package net.cynelin.push;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.util.List;

public interface PushHandler {
    int getSmallIcon();

    Bitmap getLargeIcon();

    String getTitleFallback();

    Uri getSoundUri(String sound);

    PendingIntent getPendingIntent(String payload);

    NotificationCompat.Style getStyle(Notification notification, String payload);

    List<NotificationCompat.Action> getActions(String category, String payload);

    void onPushPayload(String payload);
}
