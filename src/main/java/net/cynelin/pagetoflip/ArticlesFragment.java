/*
 * Lists the titles of the articles stored in default shared preferences as a JSON array, one row
 * per article.
 */
package net.cynelin.pagetoflip;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The titles of the stored hot spot articles.
 */
public class ArticlesFragment extends ListFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<String> titles = new ArrayList<>();
        try {
            // A missing key reads as an empty array, so the list is empty rather than failing.
            JSONArray articles = new JSONArray(PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString("HOT_SPOT_ARTICLE_SP_KEY", "[]"));
            for (int i = 0; i < articles.length(); i++) {
                // An entry without a title gives a row with no text, since optString does not
                // throw.
                titles.add(articles.getJSONObject(i).optString("title"));
            }
        } catch (JSONException e) {
            // On malformed JSON, the titles read so far are kept and still shown.
            PageToFlip.onError(e);
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }
}
