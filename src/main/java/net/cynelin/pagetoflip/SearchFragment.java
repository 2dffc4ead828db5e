/*
 * Page search for one document: a search field sits above the inherited page list. Submitting the
 * field fetches and parses search.xml on a background thread, from the network when the base uri
 * is a web address and from the downloaded folder otherwise. The matching page numbers replace the
 * list through setPages, and the listener receives the query and the hit count. setDocument and
 * setOnSearchListener must be called before a search runs.
 */
package net.cynelin.pagetoflip;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import net.cynelin.pagetoflip.content.Document;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Searches the text of a document's pages in search.xml under its base uri, and shows the pages
 * that hold the query, ignoring case.
 */
public class SearchFragment extends ThumbnailsFragment {
    private Document mDocument;
    private String mSearchText;
    private OnSearchListener mOnSearchListener;

    public void setDocument(Document document) {
        mDocument = document;
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        mOnSearchListener = onSearchListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText field = new EditText(getActivity());
        field.setSingleLine();
        field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Prefills the field with any query given through setSearchText, without running the
        // search.
        field.setText(mSearchText);
        field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only the search key, starts a search with the current
                // text.
                search(v.getText().toString());
                return true;
            }
        });
        layout.addView(field);
        // The inherited list is built with this layout as its parent and placed below the field.
        layout.addView(super.onCreateView(inflater, layout, savedInstanceState));
        return layout;
    }

    private void search(final String text) {
        // Computed on the UI thread before the task starts, so the background work only reads
        // these final values.
        final String uri = mDocument.getBaseUri(getActivity()) + "/search.xml";
        new AsyncTask<Void, Void, int[]>() {
            @Override
            protected int[] doInBackground(Void... params) {
                try {
                    // Network URLs are opened directly; anything else is treated as a local file
                    // path, which matches getBaseUri for downloaded documents.
                    InputStream in = URLUtil.isNetworkUrl(uri) ? new URL(uri).openStream() : new FileInputStream(uri);
                    try {
                        NodeList pages = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                                .getElementsByTagName("page");
                        // Sized for the case where every page matches, then trimmed: 3 hits among
                        // 40 pages give a copy of length 3.
                        int[] hits = new int[pages.getLength()];
                        int count = 0;
                        for (int i = 0; i < pages.getLength(); i++) {
                            Element page = (Element) pages.item(i);
                            // Both sides are lower-cased, so a query matches regardless of case
                            // anywhere in the page's text.
                            if (page.getTextContent().toLowerCase().contains(text.toLowerCase())) {
                                // The number attribute must parse as an integer; otherwise
                                // parseInt throws and the whole search ends in the catch.
                                hits[count++] = Integer.parseInt(page.getAttribute("number"));
                            }
                        }
                        return Arrays.copyOf(hits, count);
                    } finally {
                        // Closed in finally, so a parse failure still releases the stream.
                        in.close();
                    }
                } catch (Exception e) {
                    // Any failure, whether network, parsing or number format, is logged and
                    // reported as null.
                    PageToFlip.onError(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(int[] hits) {
                // Null means the search failed, and then the list and the listener are left
                // untouched.
                if (hits != null) {
                    // No texts are passed, so the labels show page numbers only.
                    setPages(hits, null);
                    mOnSearchListener.onSearched(text, hits.length);
                }
            }
        }.execute();
    }

    public interface OnSearchListener {
        void onSearched(String text, int count);
    }
}
