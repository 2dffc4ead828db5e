/*
 * Robolectric tests for DocumentViewer. Each test stores a document, opens the viewer on page 2,
 * then works its menu items and the fragments they open. The tests check the page label, the
 * activities started, the tracker log and the download requests. storeFullDocument sets every
 * optional field, an articles preference and a search file, so every item shows. Some tests then
 * open a bare document to show the items hidden. Preferences and the database outlive a single
 * open, so state left by the first document must be cleared before the second.
 */
package net.cynelin.pagetoflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import net.cynelin.pagetoflip.bookmark.BookmarkViewerFragment;
import net.cynelin.pagetoflip.bookmark.NoteViewerFragment;
import net.cynelin.pagetoflip.content.Database;
import net.cynelin.pagetoflip.content.Document;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class ViewerTest extends AppTest {
    /**
     * setup() takes the activity through to resumed and visible, so the menu views exist before a
     * test looks them up. The extra page 2 is why every fresh viewer reads "page 2 of 12".
     */
    private DocumentViewer open(Document document) {
        Intent intent = new Intent("net.cynelin.pagetoflip.VIEW").putExtra("DOCUMENT_KEY", document).putExtra("DOCUMENT_PAGE", 2);
        return Robolectric.buildActivity(DocumentViewer.class, intent).setup().get();
    }

    private Document storeFullDocument() throws Exception {
        // The two titles stored here give the "Shop (2)" label, and the second one, "Old town", is
        // item 1 of the articles list.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putString("HOT_SPOT_ARTICLE_SP_KEY", "[{\"title\":\"Harbour bars\"},{\"title\":\"Old town\"}]").commit();
        // toc_index 4 is the page that Contents jumps to, and web_path is the base of the download
        // URL. page_count 12 is the "of 12" in every label.
        Document document = store(1, "title", "May", "entity_name", "may-2026", "access_level", "PRIVATE",
                "toc_items", "[{\"page\":4}]", "toc_index", 4, "web_path", "https://citymagazine.example/1",
                "page_count", 12, "downloaded", 1);
        // The folder does not exist in a fresh test, so it is created before the search file is
        // written into it.
        File folder = new File(document.getBaseUri(mApp));
        folder.mkdirs();
        FileWriter writer = new FileWriter(new File(folder, "search.xml"));
        // A search for "harbour" hits page 3 ("HARBOUR", so case is ignored) and page 9 but not
        // page 5. That gives the two hits, with "Page 9" second.
        writer.write("<search><page number=\"3\">The HARBOUR at night</page><page number=\"5\">Old town</page>"
                + "<page number=\"9\">Back to the harbour</page></search>");
        writer.close();
        return document;
    }

    private static String page(DocumentViewer viewer) {
        return ((TextView) viewer.findViewById(R.id.page)).getText().toString();
    }

    private static void clickEntry(ListFragment fragment, int position) {
        ListView list = fragment.getListView();
        // The position doubles as the row id, and getChildAt only finds rows already laid out, so
        // positions must be on screen.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void menuShowsItemsByDocumentData() throws Exception {
        DocumentViewer viewer = open(storeFullDocument());
        assertEquals("May, page 2 of 12", page(viewer));
        assertEquals("Shop (2)", menuItem(viewer, "Shop").getText().toString());
        for (String label : new String[]{"Contents", "Download", "Search", "Bookmarks"}) {
            assertEquals(label, menuItem(viewer, label).getText().toString());
        }

        // Without this removal the articles preference would still be there and the bare document
        // below would show a Shop item.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().remove("HOT_SPOT_ARTICLE_SP_KEY").commit();
        viewer = open(store(2, "title", "June"));
        for (String label : new String[]{"Shop", "Contents", "Download", "Search"}) {
            assertNull(label, menuItem(viewer, label));
        }
    }

    @Test
    public void navigation() throws Exception {
        DocumentViewer viewer = open(storeFullDocument());
        menuItem(viewer, "Contents").performClick();
        assertEquals("May, page 4 of 12", page(viewer));

        // Positions count from zero, so thumbnail 6 is page 7.
        clickEntry((ThumbnailsFragment) click(viewer, "Pages"), 6);
        assertEquals("May, page 7 of 12", page(viewer));

        // Home must both start CategoryBrowser and finish the viewer.
        menuItem(viewer, "Home").performClick();
        assertEquals(CategoryBrowser.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void shareGoesToEmailAppsForPrivateDocuments() throws Exception {
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "example.mail";
        // Only one app answers a mailto SENDTO intent, so a private document's share is pinned to
        // that package.
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@domain.com", null)), mailApp);
        DocumentViewer viewer = open(storeFullDocument());
        menuItem(viewer, "Share").performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("example.mail", share.getPackage());
        assertEquals("message/rfc822", share.getType());
        assertEquals(mApp.getString(R.string.sharing_url, "may-2026"), share.getStringExtra(Intent.EXTRA_TEXT));
        // The tracker stub writes each hit to the log, so this checks that the first hit carries
        // the document title as its action.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("action=May"));

        // A PUBLIC document skips the email lookup and shares plain text with ACTION_SEND.
        viewer = open(store(2, "title", "June", "access_level", "PUBLIC"));
        menuItem(viewer, "Share").performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void searchListsHitPagesAndCountsThem() throws Exception {
        DocumentViewer viewer = open(storeFullDocument());
        final SearchFragment search = (SearchFragment) click(viewer, "Search");
        EditText field = (EditText) ((ViewGroup) search.getView()).getChildAt(0);
        field.setText("harbour");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search result arrives later, so the test polls until the adapter holds both hits
        // rather than asserting at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.getListAdapter().getCount() == 2;
            }
        });
        assertEquals("Page 9", search.getListAdapter().getItem(1));
        assertEquals("Search (2)", menuItem(viewer, "Search").getText().toString());
        clickEntry(search, 1);
        assertEquals("May, page 9 of 12", page(viewer));

        // Opening Search a second time must bring back the last query.
        SearchFragment again = (SearchFragment) click(viewer, "Search");
        assertEquals("harbour", ((EditText) ((ViewGroup) again.getView()).getChildAt(0)).getText().toString());
    }

    @Test
    public void otherItemsStartTheirScreens() throws Exception {
        DocumentViewer viewer = open(storeFullDocument());
        // The rows are written straight to the database after the viewer opens. The Notes and
        // Bookmarks lists must therefore read them when they are shown.
        Database.get(mApp).execSQL("INSERT INTO bookmarks (document_id, page) VALUES (1, 8)");
        Database.get(mApp).execSQL("INSERT INTO notes (document_id, page, text) VALUES (1, 5, 'Call Anna')");

        ArticlesFragment articles = (ArticlesFragment) click(viewer, "Shop");
        assertEquals("Old town", articles.getListAdapter().getItem(1));
        assertTrue(click(viewer, "Help") instanceof TutorialFragment);
        NoteViewerFragment notes = (NoteViewerFragment) click(viewer, "Notes");
        assertEquals("Page 5: Call Anna", notes.getListAdapter().getItem(0));
        // Bookmark 0 is page 8, so the viewer moves there. That also sets the page for the
        // download below.
        clickEntry((BookmarkViewerFragment) click(viewer, "Bookmarks"), 0);
        assertEquals("May, page 8 of 12", page(viewer));

        PageDownloadFragment download = (PageDownloadFragment) click(viewer, "Download");
        // The permission is granted only after the fragment opens but before the click that
        // enqueues the request.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download.getView().performClick();
        DownloadManager manager = (DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE);
        // The URL is web_path plus the current page: ".../1" with page 8 gives ".../1/8.pdf".
        assertEquals(Uri.parse("https://citymagazine.example/1/8.pdf"), shadowOf(shadowOf(manager).getRequest(0)).getUri());
    }
}
