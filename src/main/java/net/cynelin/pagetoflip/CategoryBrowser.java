/*
 * The launcher activity loads every stored document once in onCreate, shows each as a centred text
 * cell in the paging grid, and builds the browser menu from array resources. A tap on a cell
 * starts the VIEW action with the document parcelled as an extra, which DocumentViewer reads back.
 * No page extra is sent, so the viewer opens at page 1.
 */
package net.cynelin.pagetoflip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cynelin.pagetoflip.content.Document;
import net.cynelin.pagetoflip.layout.GridViewPager;
import net.cynelin.pagetoflip.menu.StadtglanzBrowserMenuItemHandler;

/**
 * The launcher: the stored documents in pages of a grid, and the browser menu.
 */
public class CategoryBrowser extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_browser);
        // Read only once, so documents stored later appear only when the activity is created
        // again.
        final List<Document> documents = Document.getAll(this);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return documents.size();
            }

            @Override
            public Object getItem(int position) {
                return documents.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The server id from the documents table serves as the stable item id.
                return documents.get(position).getId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final Document document = documents.get(position);
                // A new view is built on every call and convertView is never reused.
                TextView view = new TextView(CategoryBrowser.this);
                view.setGravity(Gravity.CENTER);
                view.setBackgroundColor(0xFFDDE6F3);
                view.setText(document.getTitle());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Document is Parcelable, so the whole row travels in the intent under
                        // DOCUMENT_KEY.
                        startActivity(new Intent("net.cynelin.pagetoflip.VIEW").putExtra("DOCUMENT_KEY", document));
                    }
                });
                return view;
            }
        };
        final GridViewPager grid = (GridViewPager) findViewById(R.id.grid);
        // Given after the first layout: the grid learns its size while measuring, and drops the
        // pages that it made before.
        grid.post(new Runnable() {
            @Override
            public void run() {
                grid.setAdapter(adapter);
            }
        });
        // The handler keeps this activity only weakly and fills the menu container straight away
        // through showMenu.
        new StadtglanzBrowserMenuItemHandler(this).showMenu((ViewGroup) findViewById(R.id.menu),
                R.array.browser_menu_ids, R.array.browser_menu_labels, R.array.browser_menu_icons);
    }
}
