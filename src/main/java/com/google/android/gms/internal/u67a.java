package com.google.android.gms.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.brimeno.network.R;

/**
 * Launch-count prompt: built by MainActivity on every launch with a key and a count (10). It
 * counts the launches under the key and, on the launch that reaches the count, asks once to rate
 * the app in the store.
 */
public class u67a {
    private final Activity activity;
    private final String key;
    private final SharedPreferences store;

    public u67a(Activity activity, String key) {
        this.activity = activity;
        this.key = key;
        store = activity.getSharedPreferences("launch_prompt", Context.MODE_PRIVATE);
    }

    public void ﾠ___6(int count) {
        int launches = store.getInt(key, 0);
        if (launches >= count) {
            return;
        }
        store.edit().putInt(key, ++launches).apply();
        if (launches == count) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.launch_prompt_title)
                    .setMessage(R.string.launch_prompt_message)
                    .setPositiveButton(R.string.menu_store, (dialog, which) -> u14b5.ﾠﾠ__2(activity))
                    .setNegativeButton(R.string.launch_prompt_later, null)
                    .show();
        }
    }
}
