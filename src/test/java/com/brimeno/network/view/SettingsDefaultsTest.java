/*
 * Checks that opening the settings screen on a fresh install changes no setting. All values read
 * through AppSettings's static getters are snapshotted before and after the screen is built, and
 * the two snapshots are compared. It then walks every preference fragment's tree and checks that
 * each ListPreference holds a value that is one of its own entries.
 */
package com.brimeno.network.view;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The settings screen shows the values the app already uses: opening it on a new install changes no setting. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDefaultsTest {
    @Test
    public void settingsScreenDefaultsAreTheAppsDefaults() throws Exception {
        // Taken before the activity exists, so any value written while the screen is built shows
        // up as a difference.
        Map<String, Object> before = settings();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Both maps are TreeMaps keyed by getter name, so a failure points at the getter whose
        // value changed.
        assertEquals(before, settings());
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreferenceFragmentCompat) checkLists(((PreferenceFragmentCompat) f).getPreferenceScreen());
        }
    }

    private static void checkLists(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            // Recurses into nested groups first; a group is never a ListPreference, so the check
            // below does not apply to it.
            if (p instanceof PreferenceGroup) checkLists((PreferenceGroup) p);
            if (p instanceof ListPreference) {
                ListPreference list = (ListPreference) p;
                // A null value passes; any other value must be among the entry values, and the
                // message names the key and value that failed.
                assertTrue(p.getKey() + " = " + list.getValue(), list.getValue() == null || list.findIndexOfValue(list.getValue()) >= 0);
            }
        }
    }

    /** Every setting as the app reads it (AppSettings's getters). */
    private static Map<String, Object> settings() throws Exception {
        SharedPreferences prefs = BaseApplication.getPreferences();
        Map<String, Object> values = new TreeMap<>();
        // getMethods also returns inherited public methods. The filter keeps those taking one
        // SharedPreferences, and invoke(null, …) needs them to be static, or it throws
        // NullPointerException.
        for (Method m : AppSettings.class.getMethods()) {
            if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == SharedPreferences.class) values.put(m.getName(), m.invoke(null, prefs));
        }
        return values;
    }
}
