/*
 * Handles link taps in a web view. Mailto links open an e-mail chooser filled from the parsed
 * address, subject and body, then reload the page. Any other non-null URL is loaded into the same
 * web view.
 */
package net.cynelin.pagetoflip;

import android.content.Intent;
import android.net.MailTo;
import android.webkit.WebView;

import net.cynelin.pagetoflip.layout.WebViewFragment;

public class StadtglanzWebViewFragment extends WebViewFragment {
    @Override
    public boolean handleLink(WebView webView, String url) {
        if (url != null) {
            if (url.startsWith("mailto:")) {
                MailTo mt = MailTo.parse(url);
                Intent i = newEmailIntent(mt.getTo(), mt.getBody(), mt.getSubject());
                startActivity(Intent.createChooser(i, "E-Mail"));
                webView.reload();
                return true;
            }
            webView.loadUrl(url);
        }
        return false;
    }
}
