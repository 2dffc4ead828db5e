/*
 * Shows a centred text view with an icon drawn above its text. Label and counter are kept in
 * fields, and the text is rebuilt from both whenever either one changes.
 */
package net.cynelin.pagetoflip.menu;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A menu entry: its icon above its label, and a counter beside the label when above 0.
 */
public class CustomMenuItem extends TextView {
    private String mLabel;
    private int mCounter;

    public CustomMenuItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(16, 8, 16, 8);
    }

    public void setIcon(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setLabel(String label) {
        mLabel = label;
        showText();
    }

    public void setCounter(int counter) {
        mCounter = counter;
        showText();
    }

    private void showText() {
        // Label "News" with counter 3 gives "News (3)"; a counter of 0 or less shows the label
        // alone.
        setText(mCounter > 0 ? mLabel + " (" + mCounter + ")" : mLabel);
    }
}
