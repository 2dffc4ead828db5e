/*
 * Tests sync and message pushes end to end: message pushes that post notifications, and a sync
 * push that downloads a list from a local HTTP server and stores it. It also checks how
 * SyncFinishedReceiver picks its message from the counts of updated and new documents.
 * Notifications are awaited by their text under id 0, and their absence is checked after idling
 * the looper and pausing briefly.
 */
package net.cynelin.pagetoflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.concurrent.Callable;

import net.cynelin.pagetoflip.content.Document;
import net.cynelin.pagetoflip.network.SyncTask;
import net.cynelin.pagetoflip.network.SyncTaskQueue;
import net.cynelin.push.Push;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class SyncTest extends AppTest {
    /**
     * Payload whose action asks for a sync; SyncReceiver queues a sync for it, and the finished
     * broadcast carries it back.
     */
    private static final String SYNC_PAYLOAD = "{\"action\":\"" + SyncFinishedReceiver.SYNC_VALUE + "\"}";

    private final NotificationManager mManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Body the test server returns for /documents.json; it is replaced between syncs.
     */
    private String mDocumentList;

    /**
     * The notification that SyncFinishedReceiver posts, once its text is the expected one.
     */
    private Notification awaitNotification(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Notification posted = shadowOf(mManager).getNotification(0);
                return posted != null && text.equals(posted.extras.getString(Notification.EXTRA_TEXT));
            }
        });
        return shadowOf(mManager).getNotification(0);
    }

    /**
     * Lets a receiver that would post do so, then checks that nothing was posted.
     */
    private void assertNothingPosted() throws Exception {
        // Idling runs what is already posted to the main thread, and the pause gives background
        // work time to post too.
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        assertNull(shadowOf(mManager).getNotification(0));
    }

    private void push(String payload) {
        Push.receive(mApp, new net.cynelin.push.Notification(), payload);
    }

    @Test
    public void messagePushPostsNotification() throws Exception {
        // With push off, a message payload posts nothing, yet the default language preference is
        // still written from the device locale.
        PageToFlip.setPushDisabled(mApp);
        mApp.sendBroadcast(new Intent(Push.ACTION_PAYLOAD).putExtra("payload", "{\"message\":\"Off\"}"));
        assertNothingPosted();
        assertEquals(Locale.getDefault().getLanguage(), PreferenceManager.getDefaultSharedPreferences(mApp)
                .getString(GenerateDefaultLanguageReceiver.DEFAULT_LANGUAGE_KEY, null));

        PageToFlip.setPushEnabled(mApp);
        // The notification text is the message, and a stored document id gives a tap intent for
        // the viewer.
        store(5, "title", "June", "downloaded", 1, "purchase_id_server", "p5");
        push("{\"message\":\"Read June\",\"document_id\":5,\"page\":2}");
        Intent tap = shadowOf(awaitNotification("Read June").contentIntent).getSavedIntent();
        assertEquals("net.cynelin.pagetoflip.VIEW", tap.getAction());
        assertEquals(5, ((Document) tap.getParcelableExtra("DOCUMENT_KEY")).getId());

        // A logo that fails to load leaves a text-only notification.
        store(7, "title", "July", "downloaded", 1, "logo_url", "http://localhost:1/logo");
        // Port 1 is closed, so the logo download fails.
        push("{\"message\":\"Read July\",\"document_id\":7}");
        awaitNotification("Read July");

        // Document 6 is not stored, so the tap opens the category browser instead of the viewer.
        push("{\"message\":\"Soon\",\"document_id\":6}");
        tap = shadowOf(awaitNotification("Soon").contentIntent).getSavedIntent();
        assertEquals(CategoryBrowser.class.getName(), tap.getComponent().getClassName());

        // Cleared so the check below sees only what the next two pushes post: one has no message
        // and the other is not JSON, so neither posts.
        mManager.cancelAll();
        push("{\"document_id\":5}");
        push("not json");
        assertNothingPosted();
    }

    @Test
    public void syncStoresDocumentsAndNotifiesCounts() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the server preference.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/documents.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = mDocumentList.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString(SyncTask.CONTENT_SERVER_URL_KEY,
                    "http://localhost:" + server.getAddress().getPort()).commit();
            // The list below changes document 1's title, leaves document 2 alone and adds 3 and 4,
            // so the sync counts 1 updated and 2 new.
            store(1, "title", "Old", "page_count", 12);
            store(2, "title", "Same");
            mDocumentList = "[{\"id\":1,\"title\":\"New\",\"page_count\":12},{\"id\":2,\"title\":\"Same\"},"
                    + "{\"id\":3,\"title\":\"C\",\"toc_items\":[{\"page\":2}]},{\"id\":4,\"title\":\"D\"}]";
            push(SYNC_PAYLOAD);
            // With 1 updated and 2 new, the message for several new documents and one update is
            // chosen and filled with 2.
            awaitNotification(mApp.getString(R.string.notification_new_documents_and_update_s, 2));
            assertEquals("New", Document.get(mApp, 1).getTitle());
            // A nested array is stored as its JSON text.
            assertEquals("[{\"page\":2}]", Document.get(mApp, 3).getTocItems());

            mManager.cancelAll();
            mDocumentList = "[{\"id\":5,\"title\":\"E\"}]";
            // A sync with no payload still stores documents, but its finished broadcast carries
            // none, so nothing is posted.
            SyncTaskQueue.getInstance().add(SyncTask.newInstance(null), mApp);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Document.get(mApp, 5) != null;
                }
            });
            assertNothingPosted();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void countsChooseTheMessage() throws Exception {
        // Pairs are updated then new: 2 or more updated take the several-updates messages, 1
        // updated takes the one-update messages, 0 updated takes the new-only ones, and the new
        // count picks within each group.
        int[][] counts = {{2, 3}, {2, 1}, {2, 0}, {1, 0}, {1, 1}, {1, 3}, {0, 1}, {0, 3}};
        int[] messages = {R.string.notification_new_documents_and_updates_s, R.string.notification_new_document_and_updates_s,
                R.string.notification_updates_s, R.string.notification_update, R.string.notification_new_document_and_update,
                R.string.notification_new_documents_and_update_s, R.string.notification_new_document,
                R.string.notification_new_documents_s};
        for (int i = 0; i < counts.length; i++) {
            finishSync(counts[i][0], counts[i][1], SYNC_PAYLOAD);
            // The first format argument is the updated count when above 1, else the new count; {2,
            // 3} formats with 2 and 3, {1, 3} with 3 and 3, and {0, 1} with 1 and 1.
            int count = counts[i][0] > 1 ? counts[i][0] : counts[i][1];
            awaitNotification(mApp.getString(messages[i], count, counts[i][1]));
        }
        mManager.cancelAll();
        // Zero updated and zero new posts nothing, and neither does a finished broadcast whose
        // payload action is not the sync action.
        finishSync(0, 0, SYNC_PAYLOAD);
        finishSync(3, 3, "{\"action\":\"other\"}");
        assertNothingPosted();
    }

    private void finishSync(int numUpdated, int numNew, String payload) {
        // Sends the finished-sync broadcast straight away with the same extra keys SyncTask uses,
        // so no download takes place.
        mApp.sendBroadcast(new Intent(SyncTask.ACTION_SYNC_FINISHED).putExtra("payload", payload)
                .putExtra("net.wissenwserft.pagetoflip.EXTRA_NUM_UPDATED", numUpdated)
                .putExtra("net.wissenwserft.pagetoflip.EXTRA_NUM_NEW", numNew));
    }
}
