/*
 * Shows the tutorial string in a single text view with a 16-pixel padding on every side.
 */
package net.cynelin.pagetoflip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TutorialFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setPadding(16, 16, 16, 16);
        view.setText(R.string.tutorial_text);
        return view;
    }
}
