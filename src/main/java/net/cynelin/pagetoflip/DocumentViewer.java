/*
 * This reader activity takes the parcelled document and the start page from its intent and shows a
 * one-line page label. It is also the ChangeSideListener that the viewer menu calls to jump to a
 * page or to ask which page is shown.
 */
package net.cynelin.pagetoflip;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import net.cynelin.pagecurl.ChangeSideListener;
import net.cynelin.pagetoflip.content.Document;
import net.cynelin.pagetoflip.menu.BaseMenuItemHandler;

/**
 * Reads a document (action net.cynelin.pagetoflip.VIEW, extras DOCUMENT_KEY and DOCUMENT_PAGE).
 * The page-curl renderer is not part of this build: the current page is shown as text.
 */
public class DocumentViewer extends FragmentActivity implements ChangeSideListener {
    private Document mDocument;
    private int mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_viewer);
        Bundle extras = getIntent().getExtras();
        // Set before getParcelable so that the bundle can rebuild a Document while unparcelling.
        extras.setClassLoader(Document.class.getClassLoader());
        mDocument = extras.getParcelable("DOCUMENT_KEY");
        // Pages count from 1; with no DOCUMENT_PAGE extra the reader starts at the first page.
        setPage(extras.getInt("DOCUMENT_PAGE", 1));
        // The activity itself is passed as the listener, and the handler also casts it to its
        // FragmentActivity.
        new BaseMenuItemHandler(this, extras).showMenu((ViewGroup) findViewById(R.id.menu),
                R.array.viewer_menu_ids, R.array.viewer_menu_labels, R.array.viewer_menu_icons);
    }

    @Override
    public void setPage(int page) {
        // Stored so that getCurrentPages can report it; the label formats title, page and page
        // count, for example page 3 of 40.
        mPage = page;
        ((TextView) findViewById(R.id.page)).setText(getString(R.string.navi_page_number_controller,
                mDocument.getTitle(), page, mDocument.getPageCount()));
    }

    @Override
    public int[] getCurrentPages() {
        return new int[]{mPage};
    }
}
