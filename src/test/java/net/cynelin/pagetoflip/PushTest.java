/*
 * Tests push handling: the notification posted for a payload, where tapping it leads, the log of
 * received payloads, the settings row that turns push on and off, and the push test screen. The
 * push helper clears earlier notifications, delivers a payload through Push.receive, and waits
 * until a notification with the wanted kind of tap intent appears.
 */
package net.cynelin.pagetoflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.cynelin.pagetoflip.content.Document;
import net.cynelin.pagetoflip.push.PushImplementation;
import net.cynelin.pagetoflip.settings.PushTestActivity;
import net.cynelin.push.Notification;
import net.cynelin.push.Push;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTest {
    /**
     * The push client's token preference, which the toggle test expects to be present only while
     * push is on.
     */
    private static final String TOKEN = Push.class.getName() + ".push_token";

    private final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mApp);

    /**
     * Delivers a push and returns the notification that the push client posts for it.
     */
    private android.app.Notification push(String payload, final boolean withTapIntent) throws Exception {
        final NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first lets the wait see only this push's notification, posted with the Push
        // class name as tag and id 0.
        manager.cancelAll();
        Notification notification = new Notification();
        notification.body = "A new issue";
        Push.receive(mApp, notification, payload);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Notification posted = shadowOf(manager).getNotification(Push.class.getName(), 0);
                // Waiting on the tap intent as well as on the notification tells the two kinds of
                // push apart.
                return posted != null && (posted.contentIntent != null) == withTapIntent;
            }
        });
        return shadowOf(manager).getNotification(Push.class.getName(), 0);
    }

    @Test
    public void pushForDocumentOpensTheViewer() throws Exception {
        store(5, "title", "June", "downloaded", 1);
        // A payload with document_id and page must give a tap intent for the viewer at that
        // document and page; the text comes from the notification body and the title is the app's
        // own.
        android.app.Notification notification = push("{\"document_id\":5,\"page\":3}", true);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("net.cynelin.pagetoflip.VIEW", tap.getAction());
        assertEquals(5, ((Document) tap.getParcelableExtra("DOCUMENT_KEY")).getId());
        assertEquals(3, tap.getIntExtra("DOCUMENT_PAGE", 0));
        assertEquals("A new issue", notification.extras.getString(android.app.Notification.EXTRA_TEXT));
        assertEquals("Stadtglanz", notification.extras.getString(android.app.Notification.EXTRA_TITLE));
        // Each received payload is appended to the pushLog preference.
        assertTrue(mPreferences.getString("pushLog", "").contains("/payload: {\"document_id\":5,\"page\":3}"));

        // Without a document_id the notification is posted with no tap intent.
        push("{\"title\":\"no document\"}", false);

        // Each document's notification keeps its own tap intent.
        store(6, "title", "July", "downloaded", 1);
        // June's intent is checked only after July's was created, so it must not have been
        // replaced.
        PushImplementation handler = new PushImplementation(mApp);
        android.app.PendingIntent june = handler.getPendingIntent("{\"document_id\":5}");
        handler.getPendingIntent("{\"document_id\":6}");
        assertEquals(5, ((Document) shadowOf(june).getSavedIntent().getParcelableExtra("DOCUMENT_KEY")).getId());
        // A null payload also posts, with no tap intent.
        push(null, false);
    }

    @Test
    public void pushRowTogglesPushAndLongPressOpensTestScreen() {
        // The settings screen's push row must start selected, since push is on at the start of
        // each test.
        CategoryBrowser browser = Robolectric.setupActivity(CategoryBrowser.class);
        click(browser, "Settings");
        TextView title = (TextView) browser.findViewById(R.id.title);
        assertEquals("Push notifications", title.getText().toString());
        android.view.View checkbox = browser.findViewById(R.id.checkbox);
        assertTrue(checkbox.isSelected());

        // Turning push off must remove the stored token, and turning it on again must store one.
        checkbox.performClick();
        assertFalse(PageToFlip.isPushEnabled());
        assertFalse(checkbox.isSelected());
        assertFalse(mPreferences.contains(TOKEN));

        checkbox.performClick();
        assertTrue(PageToFlip.isPushEnabled());
        assertTrue(mPreferences.contains(TOKEN));

        checkbox.performLongClick();
        assertEquals(PushTestActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void testScreenShowsPushStateAndFollowsChanges() {
        // The log is seeded before the screen is built: the prefix "log: " plus the stored "
        // /payload: {}" gives the doubled space expected below.
        mPreferences.edit().putString("pushLog", " /payload: {}").commit();
        PushTestActivity activity = Robolectric.setupActivity(PushTestActivity.class);
        assertEquals("PushEnabled: true", text(activity, R.id.enabled));
        assertEquals("client_id: " + mPreferences.getString(Push.class.getName() + ".client_id", null), text(activity, R.id.client_id));
        assertEquals("log:  /payload: {}", text(activity, R.id.log));

        // Registering while the screen is open must update its token line, so the screen follows
        // later preference changes.
        Push.register(activity);
        assertEquals("token: " + mPreferences.getString(TOKEN, null), text(activity, R.id.token));
    }

    private static String text(PushTestActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
