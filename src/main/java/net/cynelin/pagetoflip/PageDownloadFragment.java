/*
 * A single button queues one DownloadManager request for each current page, using the document and
 * pages that setDocument supplied before the view was made. When the storage permission is
 * missing, a click only asks for it. The permission result callback then runs the download again
 * once the permission is granted.
 */
package net.cynelin.pagetoflip;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Arrays;

import net.cynelin.pagetoflip.content.Document;

/**
 * Offers the current pages of a document as PDF downloads into external storage.
 */
public class PageDownloadFragment extends Fragment {
    private Document mDocument;
    private int[] mPages;

    public void setDocument(Document document, int[] currentPages) {
        mDocument = document;
        // Null becomes an empty array, so both the label and the download loop work when there are
        // no pages.
        mPages = currentPages == null ? new int[0] : currentPages;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button button = new Button(getActivity());
        // Arrays.toString builds the page list in the label, for example [3, 4] for two pages.
        button.setText(getString(R.string.download_pages, Arrays.toString(mPages)));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        return button;
    }

    private void download() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions sends the answer to onRequestPermissionsResult
            // below, which does not check request code 0.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return;
        }
        DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        for (int page : mPages) {
            // Each page maps to the web path plus "/<page>.pdf". For example, page 3 of document
            // 42 is saved as 42_3.pdf in the public Downloads folder.
            manager.enqueue(new DownloadManager.Request(Uri.parse(mDocument.getWebPath() + "/" + page + ".pdf"))
                    .setTitle(mDocument.getTitle())
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mDocument.getId() + "_" + page + ".pdf"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since one permission was asked for; a denial leaves
        // nothing queued.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            download();
        }
    }
}
