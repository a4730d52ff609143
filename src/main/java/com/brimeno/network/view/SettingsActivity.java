/*
 * Hosts SettingsFragment in an activity with a tinted toolbar whose back arrow closes the screen.
 * The fragment builds its screen from the preference XML, then adapts the entries that plain
 * storage does not cover. The two position seek bars read and write floats, the data limit accepts
 * digits only, and the notification-content entry opens a drag-and-drop dialog. Changes are
 * listened to only between onResume and onPause, so edits made while the screen is paused post no
 * events.
 */
package com.brimeno.network.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.R;
import com.brimeno.network.event.FloatingPosChangeEvent;
import com.brimeno.network.event.PreferenceChangeEvent;
import com.brimeno.network.helper.dragtarget.DragTargetLayout;
import com.brimeno.network.helper.dragtarget.DraggableText;
import com.brimeno.network.util.AppSettings;
import com.brimeno.network.util.Utils;
import com.jaredrummler.cyanea.Cyanea;

import org.greenrobot.eventbus.EventBus;

/**
 * The settings screen over the app's default preferences. Every change is announced with
 * PreferenceChangeEvent, a change of the floating window's position also with
 * FloatingPosChangeEvent, and the floating-window switch starts or stops the window.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        Toolbar toolbar = findViewById(R.id.settings_toolbar);
        toolbar.setTitle(R.string.settings_title);
        setSupportActionBar(toolbar);
        // Applies the current Cyanea theme colours to the toolbar, which setSupportActionBar alone
        // does not do.
        Cyanea.getInstance().getTinter().tint(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> finish());
        // On recreation the fragment manager restores the existing SettingsFragment. Replacing it
        // again would throw away the restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
        // The position is kept as a float percentage, as FloatingService saves it after a drag.
        private static final String[] POSITION_KEYS = {"floating_pos_x_percentage", "floating_pos_y_percentage"};
        private static final String[] RULE_KEYS = {"notification_content_title", "notification_content_text", "notification_content_subtext"};

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings_preferences, rootKey);
            SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
            for (String key : POSITION_KEYS) {
                SeekBarPreference position = findPreference(key);
                // The stored value is a float but the seek bar holds an int, so it is rounded; for
                // example, 37.6 shows as 38.
                position.setValue(Math.round(prefs.getFloat(key, 0f)));
                position.setOnPreferenceChangeListener((preference, value) -> {
                    // The seek bar's integer is stored as a float, for example 42 becomes 42.0,
                    // which keeps the type the read above expects.
                    prefs.edit().putFloat(key, (Integer) value).apply();
                    return true;
                });
            }
            EditTextPreference limit = findPreference("data_limit_mb");
            // Restricts the dialog's input to digits, so no sign or decimal point can be typed.
            limit.setOnBindEditTextListener(editText -> editText.setInputType(InputType.TYPE_CLASS_NUMBER));
            findPreference("notification_content").setOnPreferenceClickListener(preference -> {
                showRuleEditor();
                return true;
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered only while resumed and removed again in onPause, so no events are posted
            // for changes made while the screen is not in front.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if ("floating_window_enabled".equals(key)) {
                // Shows or hides the floating window at once to match the switch. If the key was
                // removed, the default false hides it.
                Utils.setFloatingWindowShown(requireContext(), prefs.getBoolean(key, false));
            }
            // Posted for every key, including the position and switch keys, which may also trigger
            // the actions around it.
            EventBus.getDefault().post(new PreferenceChangeEvent(true));
            // The key may be null, for example when the whole store is cleared, so it is checked
            // before startsWith.
            if (key != null && key.startsWith("floating_pos_")) {
                EventBus.getDefault().post(new FloatingPosChangeEvent(true));
            }
        }

        /**
         * The three notification-content lists (title, text, subtext) are edited by dragging the
         * items into the rows (at most 2, 4 and 1 items) and saved, comma-separated, on OK.
         */
        private void showRuleEditor() {
            // Inflated without a parent because the dialog supplies its own container.
            View view = getLayoutInflater().inflate(R.layout.settings_rules, null);
            ViewGroup tokens = view.findViewById(R.id.settings_rule_tokens);
            DragTargetLayout[] rows = {view.findViewById(R.id.settings_rules_title), view.findViewById(R.id.settings_rules_text), view.findViewById(R.id.settings_rules_subtext)};
            SharedPreferences prefs = BaseApplication.getPreferences();
            String[] saved = {AppSettings.getNotificationContentTitle(prefs), AppSettings.getNotificationContentText(prefs), AppSettings.getNotificationContentSubtext(prefs)};
            for (int i = 0; i < rows.length; i++) {
                // Each saved list is split on commas, and each name is matched to the token whose
                // tag equals it; names with no matching token are skipped. For example, "a,b"
                // appends the tokens tagged a and b to the row in that order.
                for (String rule : saved[i].split(",")) {
                    View token = tokens.findViewWithTag(rule);
                    if (token != null) {
                        rows[i].appendText((DraggableText) token);
                    }
                }
                // Accepts the loaded items as if they had been dropped.
                rows[i].handleDrop();
            }
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.settings_notification_content)
                    .setView(view)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // Rows and RULE_KEYS line up by index: 0 title, 1 text, 2 subtext. Cancel
                        // writes nothing, so the saved lists stay as they were.
                        SharedPreferences.Editor editor = prefs.edit();
                        for (int i = 0; i < rows.length; i++) {
                            editor.putString(RULE_KEYS[i], joinRules(rows[i]));
                        }
                        editor.apply();
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }

        /**
         * Items still highlighted (with a background) were not accepted by the row.
         */
        private static String joinRules(DragTargetLayout row) {
            // Joins the R.id.is tags of the accepted items in child order, with a comma only
            // between entries. For example, accepted items tagged x and y give "x,y", and a row
            // with none accepted gives an empty string.
            StringBuilder rules = new StringBuilder();
            for (int i = 0; i < row.getItemCount(); i++) {
                View item = row.getChildAt(i);
                if (item.getBackground() == null) {
                    rules.append(rules.length() == 0 ? "" : ",").append(item.getTag(R.id.is));
                }
            }
            return rules.toString();
        }
    }
}
