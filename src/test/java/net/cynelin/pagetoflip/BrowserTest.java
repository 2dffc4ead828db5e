/*
 * Tests the category browser: the paged grid of stored documents with one indicator dot per page,
 * and opening a document from it. It also checks that the current page survives recreation, that
 * the menu entries open web pages and settings, and how the web page fragment treats mailto and
 * other links.
 */
package net.cynelin.pagetoflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import net.cynelin.pagetoflip.content.Document;
import net.cynelin.pagetoflip.settings.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class BrowserTest extends AppTest {
    @Test
    public void gridShowsPagesWithDotsAndKeepsThePage() {
        // Ten documents fill two pages and two fill one, so a grid page holds between 5 and 9
        // documents.
        for (int i = 1; i <= 10; i++) {
            store(i, "title", "Issue " + i);
        }
        ActivityController<CategoryBrowser> controller = Robolectric.buildActivity(CategoryBrowser.class).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.gridViewPager);
        ViewGroup dots = (ViewGroup) controller.get().findViewById(R.id.indicatior_container);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        // Moving to the second page must swap which dot uses the active drawable.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.p2f_indicator_active, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.p2f_indicator_inactive, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        // Clicking the first cell of the pager's first child must start the VIEW action for
        // document 10, carried as a parcelable extra.
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("net.cynelin.pagetoflip.VIEW", open.getAction());
        assertEquals(10, ((Document) open.getParcelableExtra("DOCUMENT_KEY")).getId());

        // Recreating the activity must bring back page 1 rather than the first page.
        controller.recreate();
        assertEquals(1, ((ViewPager) controller.get().findViewById(R.id.gridViewPager)).getCurrentItem());
    }

    @Test
    public void onePageShowsNoDots() {
        store(1, "title", "Issue 1");
        store(2, "title", "Issue 2");
        CategoryBrowser browser = Robolectric.setupActivity(CategoryBrowser.class);
        assertEquals(1, ((ViewPager) browser.findViewById(R.id.gridViewPager)).getAdapter().getCount());
        assertEquals(0, ((ViewGroup) browser.findViewById(R.id.indicatior_container)).getChildCount());
    }

    @Test
    public void menuItemsOpenWebViewsAndSettings() {
        CategoryBrowser browser = Robolectric.setupActivity(CategoryBrowser.class);
        // Each label must show a web view fragment that loads its link with JavaScript enabled.
        String[][] links = {{"News", "https://citymagazine.example/news"},
                {"Gallery", "https://citymagazine.example/galerie"}, {"Info", "https://citymagazine.example/info"}};
        for (String[] link : links) {
            StadtglanzWebViewFragment fragment = (StadtglanzWebViewFragment) click(browser, link[0]);
            assertEquals(link[1], shadowOf((WebView) fragment.getView()).getLastLoadedUrl());
            assertTrue(((WebView) fragment.getView()).getSettings().getJavaScriptEnabled());
        }
        // Only the first entry under the Tracker tag is checked, so opening a web view must have
        // logged the screen view.
        assertEquals("screen: Webview", ShadowLog.getLogsForTag("Tracker").get(0).msg);
        assertTrue(click(browser, "Settings") instanceof SettingsFragment);
    }

    @Test
    public void mailtoLinkOpensEmailChooserOtherLinksLoad() {
        CategoryBrowser browser = Robolectric.setupActivity(CategoryBrowser.class);
        StadtglanzWebViewFragment fragment = (StadtglanzWebViewFragment) click(browser, "Info");
        WebView webView = (WebView) fragment.getView();

        // A mailto link is taken by the fragment: it returns true and starts a chooser around an
        // email intent whose recipient, subject and body come from the address and its query.
        assertTrue(fragment.handleLink(webView, "mailto:info@citymagazine.example?subject=Hello&body=Text"));
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@citymagazine.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hello", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", email.getStringExtra(Intent.EXTRA_TEXT));

        // Any other link returns false and loads in the same web view.
        assertFalse(fragment.handleLink(webView, "https://citymagazine.example/more"));
        assertEquals("https://citymagazine.example/more", shadowOf(webView).getLastLoadedUrl());
    }
}
