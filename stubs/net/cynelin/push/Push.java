/*
 * Stand-in for the maker's push client (its push server can't be had here). Registering stores a
 * generated client id and token in place of the server's answer; receive() plays one push that the
 * server delivers to a registered client.
 */
package net.cynelin.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

public class Push {
    /** The in-app broadcast of each delivered payload, with extra "payload". */
    public static final String ACTION_PAYLOAD = "net.cynelin.push.PAYLOAD";
    private static final String CLIENT_ID = Push.class.getName() + ".client_id";
    private static final String TOKEN = Push.class.getName() + ".push_token";

    private static PushHandler sPushHandler;

    public static void setPushHandler(PushHandler pushHandler) {
        sPushHandler = pushHandler;
    }

    public static void register(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (!preferences.contains(CLIENT_ID)) {
            editor.putString(CLIENT_ID, UUID.randomUUID().toString());
        }
        editor.putString(TOKEN, UUID.randomUUID().toString()).apply();
    }

    public static void unregister(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(TOKEN).apply();
    }

    public static void receive(final Context context, final Notification notification, final String payload) {
        // The server delivers only to a client that holds a token.
        if (!PreferenceManager.getDefaultSharedPreferences(context).contains(TOKEN)) {
            return;
        }
        final PushHandler handler = sPushHandler;
        handler.onPushPayload(payload);
        // Built off the main thread: the handler may load images synchronously.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(handler.getSmallIcon())
                        .setLargeIcon(handler.getLargeIcon())
                        .setContentTitle(TextUtils.isEmpty(notification.title) ? handler.getTitleFallback() : notification.title)
                        .setContentText(notification.body)
                        .setSound(handler.getSoundUri(notification.sound))
                        .setContentIntent(handler.getPendingIntent(payload))
                        .setStyle(handler.getStyle(notification, payload))
                        .setAutoCancel(true);
                List<NotificationCompat.Action> actions = handler.getActions(notification.category, payload);
                if (actions != null) {
                    for (NotificationCompat.Action action : actions) {
                        builder.addAction(action);
                    }
                }
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(Push.class.getName(), 0, builder.build());
            }
        }).start();
        Intent intent = new Intent(ACTION_PAYLOAD).setPackage(context.getPackageName());
        // A push without a payload comes without the extra.
        if (payload != null) {
            intent.putExtra("payload", payload);
        }
        context.sendBroadcast(intent);
    }
}
