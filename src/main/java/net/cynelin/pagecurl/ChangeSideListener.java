/*
 * DocumentViewer implements this, and AbstractMenuItemHandler holds it weakly as its listener.
 */
package net.cynelin.pagecurl;

/**
 * The reader of a document: menu actions jump to a page and ask which pages are shown.
 */
public interface ChangeSideListener {
    void setPage(int page);

    int[] getCurrentPages();
}
