/*
 * Builds and runs the viewer menu for one document, which is read from the constructor bundle
 * under "DOCUMENT_KEY". shouldShow decides per item id whether an entry appears, createItem adds
 * counters to the shop and search entries, and handleOnClick routes a tapped id to an action. Most
 * actions open a fragment through startFragment; the TOC entry and thumbnail callbacks jump pages
 * through the listener instead. The search fragment reports back through onSearched, which stores
 * the text and hit count in fields that later clicks and createItem read.
 */
package net.cynelin.pagetoflip.menu;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import net.cynelin.pagecurl.ChangeSideListener;
import net.cynelin.pagetoflip.Application;
import net.cynelin.pagetoflip.ArticlesFragment;
import net.cynelin.pagetoflip.CategoryBrowser;
import net.cynelin.pagetoflip.PageDownloadFragment;
import net.cynelin.pagetoflip.R;
import net.cynelin.pagetoflip.SearchFragment;
import net.cynelin.pagetoflip.ThumbnailsFragment;
import net.cynelin.pagetoflip.TutorialFragment;
import net.cynelin.pagetoflip.bookmark.BookmarkViewerFragment;
import net.cynelin.pagetoflip.bookmark.NoteViewerFragment;
import net.cynelin.pagetoflip.content.Document;

import org.json.JSONArray;
import org.json.JSONException;

public class BaseMenuItemHandler extends AbstractMenuItemHandler implements ThumbnailsFragment.OnThumbnailClickListener, SearchFragment.OnSearchListener{
    /**
     * Shared by every handler below; shouldShow also reads it, so the bundle must carry a Document
     * under "DOCUMENT_KEY".
     */
    protected Document mDocument;
    /**
     * Last query and hit count from onSearched; the text re-fills a new search fragment and the
     * count becomes the search entry's counter.
     */
    private String mSearchText;
    private int mSearchCount;

    public BaseMenuItemHandler(ChangeSideListener listener, Bundle bundle){
        super(listener,bundle);
        mDocument = bundle.getParcelable("DOCUMENT_KEY");
    }

    @Override
    protected void createItem(CustomMenuItem customMenuItem, int id, int resId, String lbl) {
        super.createItem(customMenuItem, id, resId, lbl);
        Resources resources = mContext.getResources();
        // The shop counter is the number of entries in the hot spot JSON array stored in default
        // preferences; unparsable JSON counts as empty, and an empty array leaves the counter
        // unset.
        if (id == resources.getInteger(R.integer.id_shop)){
            JSONArray hotSpotsArray;
            try {
                hotSpotsArray = new JSONArray(PreferenceManager.getDefaultSharedPreferences(mContext)
                        .getString("HOT_SPOT_ARTICLE_SP_KEY","[]"));
            } catch (JSONException e) {
                hotSpotsArray = new JSONArray();
            }
            if (hotSpotsArray.length() > 0){
                customMenuItem.setCounter(hotSpotsArray.length());
            }
        }
        // Unlike the shop entry, this counter is set even when it is 0, for example before any
        // search has run.
        if (id == resources.getInteger(R.integer.id_search)){
            customMenuItem.setCounter(mSearchCount);
        }
    }

    @Override
    protected boolean shouldShow(int id) {
        Resources resources = mContext.getResources();
        if (id == resources.getInteger(R.integer.id_shop)){
            String hotspots = PreferenceManager.getDefaultSharedPreferences(mContext)
                    .getString("HOT_SPOT_ARTICLE_SP_KEY", "[]");
            // more than the two characters of an empty JSON array "[]"
            return hotspots != null && hotspots.length()>2;
        }
        // A TOC value of two characters or fewer, such as "[]", hides the entry.
        if (id == resources.getInteger(R.integer.id_toc)){
            return mDocument.getTocItems().toCharArray().length>2;
        }
        // Download is offered only for documents that have a web path and no password.
        if (id == resources.getInteger(R.integer.id_download)){
            return !TextUtils.isEmpty(mDocument.getWebPath()) && TextUtils.isEmpty(mDocument.getPassword());
        }
        // A network URL is accepted without checking the server; a local base path needs
        // search.xml to exist on disk.
        if (id == resources.getInteger(R.integer.id_search)){
            String uri = mDocument.getBaseUri(mContext) + "/search.xml";
            return URLUtil.isNetworkUrl(uri) || new File(uri).exists();
        }
        // Visibility here depends only on a string resource, not on the document.
        if (id == resources.getInteger(R.integer.id_bookmark)){
            return !TextUtils.isEmpty(resources.getString(R.string.navi_page_number_controller));
        }
        // Any id not matched above is shown.
        return true;
    }

    @Override
    public void handleOnClick(int id) {
        // Ids are integer resources, so they are compared in a chain rather than a switch; an
        // unmatched id does nothing.
        Resources resources = mContext.getResources();
        if (id == resources.getInteger(R.integer.id_home)){
            onHomeClick();
        } else if (id == resources.getInteger(R.integer.id_thumbs)){
            onThumbsClicked();
        } else if (id == resources.getInteger(R.integer.id_shop)){
            onShopClicked();
        } else if (id == resources.getInteger(R.integer.id_toc)){
            onTocClicked();
        } else if (id == resources.getInteger(R.integer.id_download)){
            onDownloadClicked();
        } else if (id == resources.getInteger(R.integer.id_tutorial)){
            onTutorialClicked();
        } else if (id == resources.getInteger(R.integer.id_search)){
            onSearchClicked();
        } else if (id == resources.getInteger(R.integer.id_share)){
            onShareClicked();
        } else if (id == resources.getInteger(R.integer.id_bookmark)){
            onBookmarkClicked();
        } else if (id == resources.getInteger(R.integer.id_note)){
            onNoteClicked();
        }
    }

    /**
     * The viewer gets the document id under "documentId" and reports back to this handler.
     */
    private void onNoteClicked() {
        Bundle args = new Bundle();
        args.putLong("documentId", mDocument.getId());
        NoteViewerFragment viewerFragment = (NoteViewerFragment) NoteViewerFragment.
                instantiate(getActivity(), NoteViewerFragment.class.getName(), args);
        viewerFragment.setListener(this);
        startFragment(viewerFragment, true, null);
    }

    private void onBookmarkClicked() {
        Bundle args = new Bundle();
        args.putLong("documentId", mDocument.getId());
        BookmarkViewerFragment viewerFragment = (BookmarkViewerFragment) BookmarkViewerFragment.
                instantiate(getActivity(), BookmarkViewerFragment.class.getName(), args);
        viewerFragment.setListener(this);
        startFragment(viewerFragment, true, null);
    }

    /**
     * A fresh fragment is made on each click; the previous query is restored only when non-empty,
     * and this handler receives both page jumps and new search results.
     */
    private void onSearchClicked() {
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setOnThumbnailClickListener(this);
        searchFragment.setDocument(mDocument);
        if (!TextUtils.isEmpty(mSearchText)){
            searchFragment.setSearchText(mSearchText);
        }
        searchFragment.setOnSearchListener(this);
        startFragment(searchFragment, true, null);
    }

    private void onTutorialClicked() {
        TutorialFragment fragment = new TutorialFragment();
        startFragment(fragment, true, null);
    }

    private void onDownloadClicked() {
        // If the listener is no longer available, the download fragment gets null for the current
        // pages.
        ChangeSideListener listener = mListenerReference.get();
        PageDownloadFragment page = new PageDownloadFragment();
        page.setDocument(mDocument, listener == null?null:listener.getCurrentPages());
        startFragment(page, true, null);
    }

    private void onTocClicked() {
        // Jumps straight to the TOC page without opening a fragment.
        getListener().setPage(mDocument.getTocIndex());
    }

    private void onShopClicked() {
        ArticlesFragment fragment = new ArticlesFragment();
        startFragment(fragment, true, null);
    }

    protected void onThumbsClicked() {
        ThumbnailsFragment thumbnailFragment = new ThumbnailsFragment();
        thumbnailFragment.setDocument(mDocument, null);
        thumbnailFragment.setOnThumbnailClickListener(this);
        startFragment(thumbnailFragment, true, null);
    }

    protected void onHomeClick() {
        // Returns to CategoryBrowser with CLEAR_TOP and finishes this activity; nothing happens
        // once the fragment has no activity.
        FragmentActivity a = getActivity();
        if(a != null){
            Intent intent = new Intent(a, CategoryBrowser.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            a.startActivity(intent);
            a.finish();
        }
    }

    protected void onShareClicked() {
        FragmentActivity a = getActivity();
        if(a != null) {
            Resources r = a.getResources();
            String message = r.getString(R.string.sharing_url, mDocument.getEntityName());
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
            // Documents with access level "PRIVATE" are shared only through email apps; all others
            // go out as a plain text send.
            if ("PRIVATE".equals(mDocument.getAccessLevel())){
                sharingIntent.setType("message/rfc822");
                a.startActivity(createEmailOnlyChooserIntent(sharingIntent,
                        mContext.getString(R.string.menu_share)));
            } else {
                sharingIntent.setType("text/plain");
                a.startActivity(sharingIntent);
            }
            // Each share logs an analytics event whose action is the document title.
            Map<String, String> map = new HitBuilders.EventBuilder()
                    .setCategory("Share Document")
                    .setAction(mDocument.getTitle())
                    .build();
            ((Application) getActivity().getApplication()).getTracker().send(map);
        }
    }

    /**
     * Finds apps that handle a mailto send and copies the share intent once per app, pinned to
     * that package. With three apps the first copy becomes the chooser's target and the other two
     * go in EXTRA_INITIAL_INTENTS; with none, the chooser wraps the unpinned source intent.
     */
    private Intent createEmailOnlyChooserIntent(Intent source,
                                                CharSequence chooserTitle) {
        Stack<Intent> intents = new Stack<>();
        Intent i = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto","info@domain.com", null));
        List<ResolveInfo> activities = mContext.getPackageManager()
                .queryIntentActivities(i, 0);

        for(ResolveInfo ri : activities) {
            Intent target = new Intent(source);
            target.setPackage(ri.activityInfo.packageName);
            intents.add(target);
        }

        Intent chooserIntent;
        if(!intents.isEmpty()) {
            // Stack.remove(0) takes the bottom element, the first app found, not the top.
            chooserIntent = Intent.createChooser(intents.remove(0), chooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    intents.toArray(new Parcelable[intents.size()]));
        } else {
            chooserIntent = Intent.createChooser(source, chooserTitle);
        }

        return chooserIntent;
    }

    @Override
    public void onThumbnailClick(int page) {
        // Reached from both the thumbnail and search fragments, since both take this handler as
        // their click listener.
        getListener().setPage(page);
    }


    @Override
    public void onSearched(String text, int count) {
        mSearchText = text;
        mSearchCount = count;
        // Refreshing the menu lets the search entry pick up the new count.
        mMenuAnimator.refresh();
    }
}
