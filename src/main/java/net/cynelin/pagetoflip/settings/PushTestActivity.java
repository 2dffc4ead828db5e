/*
 * Diagnostic screen that shows the push flag, build version, stored client id, token and log text.
 * Views are bound with ButterKnife. All fields are redrawn once on creation and again on each
 * preference change while the activity is resumed.
 */
package net.cynelin.pagetoflip.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.cynelin.pagetoflip.BuildConfig;
import net.cynelin.pagetoflip.PageToFlip;
import net.cynelin.pagetoflip.R;
import net.cynelin.push.Push;

public class PushTestActivity extends Activity implements
    SharedPreferences.OnSharedPreferenceChangeListener {

    @BindView(R.id.enabled)
    TextView enabled;
    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.client_id)
    TextView client_id;
    @BindView(R.id.token)
    TextView token;
    @BindView(R.id.log)
    TextView log;

    private SharedPreferences preferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_test_activity);
        // Binding must follow setContentView, or the annotated views cannot be found.
        ButterKnife.bind(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A null key draws the first display, because the handler ignores the key and redraws
        // every field.
        onSharedPreferenceChanged(preferences, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is active only between onResume and onPause, and these two calls must stay
        // paired.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override public void onSharedPreferenceChanged(SharedPreferences prefs,
        String key) {
        enabled.setText("PushEnabled: "+ PageToFlip.isPushEnabled());
        version.setText("VERSION_CODE: " + BuildConfig.VERSION_CODE + " VERSION_NAME: " + BuildConfig.VERSION_NAME);
        // The key is the fully qualified Push class name plus a suffix, and a missing value shows
        // the fallback text.
        client_id.setText("client_id: "+preferences.getString(Push.class.getName() + ".client_id", "Unkown"));
        token.setText("token: "+preferences.getString(Push.class.getName()+".push_token", "Unkown"));
        log.setText("log: "+preferences.getString("pushLog", "Empty"));

    }
}
