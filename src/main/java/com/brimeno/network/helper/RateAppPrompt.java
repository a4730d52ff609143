package com.brimeno.network.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.brimeno.network.R;
import com.brimeno.network.util.Utils;

/**
 * Launch-count prompt: built by MainActivity on every launch with a key and a count (10). It
 * counts the launches under the key and, on the launch that reaches the count, asks once to rate
 * the app in the store.
 */
public class RateAppPrompt {
    private final Activity activity;
    private final String key;
    private final SharedPreferences store;

    public RateAppPrompt(Activity activity, String key) {
        this.activity = activity;
        this.key = key;
        store = activity.getSharedPreferences("launch_prompt", Context.MODE_PRIVATE);
    }

    public void showAfterLaunches(int count) {
        int launches = store.getInt(key, 0);
        if (launches >= count) {
            return;
        }
        store.edit().putInt(key, ++launches).apply();
        if (launches == count) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.launch_prompt_title)
                    .setMessage(R.string.launch_prompt_message)
                    .setPositiveButton(R.string.menu_store, (dialog, which) -> Utils.openStorePage(activity))
                    .setNegativeButton(R.string.launch_prompt_later, null)
                    .show();
        }
    }
}
