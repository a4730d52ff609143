/*
 * Hosts the library's theme picker fragment under a toolbar tinted by Cyanea. The toolbar's
 * navigation button and the home menu item both finish the activity.
 */
package com.brimeno.network.view;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.brimeno.network.R;
import com.jaredrummler.cyanea.app.CyaneaAppCompatActivity;
import com.jaredrummler.cyanea.prefs.CyaneaThemePickerFragment;
import com.jaredrummler.cyanea.tinting.CyaneaTinter;

public final class ThemePickerActivity extends CyaneaAppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);

        Toolbar toolbar = findViewById(R.id.tc);
        setSupportActionBar(toolbar);
        final CyaneaTinter colors = getCyanea().getTinter();
        colors.tint(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });

        // Added only on first creation; after a recreation the fragment manager restores the
        // existing fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.hb, CyaneaThemePickerFragment.Companion.newInstance());
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen just as the toolbar's navigation button does; other
        // items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
