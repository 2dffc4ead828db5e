/*
 * This fragment builds a WebView from the URL and the JavaScript switch set beforehand, and routes
 * link loads through handleLink so that subclasses can take them over. The setters must be called
 * before the view is created, because onCreateView reads them only once.
 */
package net.cynelin.pagetoflip.layout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page; every link that the page opens goes through handleLink.
 */
public class WebViewFragment extends Fragment {
    private String mUrl;
    private boolean mJsEnabled;

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setJsEnabled(boolean jsEnabled) {
        mJsEnabled = jsEnabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // JavaScript stays off unless setJsEnabled(true) was called.
        webView.getSettings().setJavaScriptEnabled(mJsEnabled);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A false return lets the WebView navigate to the link itself.
                return handleLink(view, url);
            }
        });
        webView.loadUrl(mUrl);
        return webView;
    }

    /**
     * Returns true when the link is handled here; false lets the web view load it.
     */
    public boolean handleLink(WebView webView, String url) {
        // By default nothing is handled here, so every link loads inside the view.
        return false;
    }

    /**
     * Builds the send intent but does not start it.
     */
    public Intent newEmailIntent(String to, String body, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The rfc822 type limits the chooser to mail apps, and the recipient goes in as a
        // one-element array, as EXTRA_EMAIL expects.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }
}
