/*
 * Extends the browser menu with three link entries, each opening a web view fragment with
 * JavaScript enabled on a fixed address. The item id, as a string, is passed as startFragment's
 * third argument, and the analytics screen name is then set to "Webview". Any other id falls
 * through to BaseBrowserMenuItemHandler.
 */
package net.cynelin.pagetoflip.menu;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;

import net.cynelin.pagetoflip.Application;
import net.cynelin.pagetoflip.R;
import net.cynelin.pagetoflip.StadtglanzWebViewFragment;

public class StadtglanzBrowserMenuItemHandler extends BaseBrowserMenuItemHandler {
    public StadtglanzBrowserMenuItemHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void handleOnClick(int id) {
        // Link ids are checked first, so they take precedence over any handling of the same id in
        // the superclass.
        Resources r = getActivity().getResources();
        if (id == r.getInteger(R.integer.id_link_news)){
            onNewsClick(id);
        } else if (id == r.getInteger(R.integer.id_link_galerie)){
            onGalerieClick(id);
        } else if (id == r.getInteger(R.integer.id_link_info)){
            onInfoClick(id);
        } else {
            super.handleOnClick(id);
        }
    }

    private void onNewsClick(int id) {
        StadtglanzWebViewFragment fragment = new StadtglanzWebViewFragment();
        fragment.setJsEnabled(true);
        fragment.setUrl("https://citymagazine.example/news");
        startFragment(fragment, true, id + "");
        ((Application) getActivity().getApplication()).getTracker().setScreenName("Webview");
    }

    private void onGalerieClick(int id) {
        StadtglanzWebViewFragment fragment = new StadtglanzWebViewFragment();
        fragment.setJsEnabled(true);
        fragment.setUrl("https://citymagazine.example/galerie");
        startFragment(fragment, true, id + "");
        ((Application) getActivity().getApplication()).getTracker().setScreenName("Webview");
    }

    private void onInfoClick(int id) {
        StadtglanzWebViewFragment fragment = new StadtglanzWebViewFragment();
        fragment.setJsEnabled(true);
        fragment.setUrl("https://citymagazine.example/info");
        startFragment(fragment, true, id + "");
        ((Application) getActivity().getApplication()).getTracker().setScreenName("Webview");
    }
}
