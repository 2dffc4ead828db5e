/*
 * Builds one settings row, with an icon, a title and an image used as a checkbox, that turns push
 * notifications on or off. A tap flips the image's selected state and stores the new value through
 * PageToFlip. A long press opens PushTestActivity. The row is inflated once in the constructor,
 * and the same instance is handed to the listener on every createViews call.
 */
package net.cynelin.pagetoflip.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import net.cynelin.pagecurl.ActivityProvider;
import net.cynelin.pagetoflip.PageToFlip;
import net.cynelin.pagetoflip.R;
import net.cynelin.pagetoflip.Utils;
import net.cynelin.pagetoflip.clickhandlers.FragmentStarter;

public class PushSettings extends SettingsModule implements View.OnClickListener, View.OnLongClickListener {

    private TableRow[] mRows;

    public PushSettings(
        Context context, ViewGroup container, FragmentStarter fragmentStarter,
        ActivityProvider activityProvider
    ) {
        super(context, container, fragmentStarter, activityProvider);
        mRows = new TableRow[]{initView(context, container)};
    }

    private TableRow initView(Context context, ViewGroup container) {
        TableRow row = (TableRow) LayoutInflater.from(context)
            .inflate(R.layout.settings_checkbox, container, false);

        ((ImageView) row.findViewById(R.id.icon))
            .setImageResource(
                Utils.getThemeResourceId(mContext.getTheme(), R.attr.ic_settings_push));

        ((TextView) row.findViewById(R.id.title)).setText(R.string.settings_push);

        ImageView checkBox = ((ImageView) row.findViewById(R.id.checkbox));
        // The checkbox shows the stored setting as read at construction time and is not re-read
        // later.
        checkBox.setSelected(PageToFlip.isPushEnabled());
        checkBox.setOnClickListener(this);
        checkBox.setOnLongClickListener(this);

        return row;
    }

    @Override
    public void createViews(OnRowsCreateListener createListener) {
        createListener.onRowsCreated(mRows);
    }

    @Override
    public void onClick(View v) {
        // The new state is the inverse of what is shown: an unselected image means this tap
        // enables push.
        boolean checked = !v.isSelected();
        if (checked) {
            PageToFlip.setPushEnabled(mContext);
        } else {
            PageToFlip.setPushDisabled(mContext);
        }
        // The image is updated only after the setting has been written.
        v.setSelected(checked);
    }

    @Override
    public boolean onLongClick(View view) {
        Activity activity = mActivityProvider.getActivity();
        // The provider may return null, and then the long press opens nothing.
        if (activity != null) {
            activity.startActivity(new Intent(
                activity,
                PushTestActivity.class)
            );
        }
        // Returning true consumes the long press, so releasing the finger does not also fire
        // onClick and toggle the setting.
        return true;
    }
}
