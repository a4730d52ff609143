/*
 * Hosts AppStatsFragment and passes it the period taken from the launching intent. When the extras
 * are missing, stats_type defaults to 0 and stats_timestamp to the current time. The home button
 * pops the platform FragmentManager's back stack when it has entries and otherwise behaves like
 * Back.
 */
package com.brimeno.network.view;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brimeno.network.R;

public class AppStatsActivity extends AppCompatActivity {
    public Fragment statsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);

        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            bundle.putInt("stats_type", intent.getIntExtra("stats_type", 0));
            bundle.putLong("stats_timestamp", intent.getLongExtra("stats_timestamp", System.currentTimeMillis()));
        }

        // The fragment is added only on a fresh start. After recreation, the support
        // FragmentManager restores the fragment tagged statistics_fragment, and adding another
        // would create a second copy.
        if (savedInstanceState == null && statsFragment == null) {
            statsFragment = AppStatsFragment.newInstance();
            // The bundle is empty only when there is no intent, in which case the fragment gets no
            // arguments.
            if (!bundle.isEmpty()) {
                statsFragment.setArguments(bundle);
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.e_, statsFragment, "statistics_fragment");
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    onBackPressed();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
