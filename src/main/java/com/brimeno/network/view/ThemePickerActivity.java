package com.brimeno.network.view;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.brimeno.network.R;
import com.google.android.gms.internal.du0;
import com.google.android.gms.internal.pv0;
import com.google.android.gms.internal.u2ad;

public final class ThemePickerActivity extends du0 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);

        Toolbar toolbar = findViewById(R.id.tc);
        ˎ(toolbar);
        final pv0 colors = ﾠ_͏_8().ˌ();
        // Applies the theme colors to the toolbar before it gets its navigation listener below.
        pv0.ﾠ͏__2(colors, toolbar, false, 2, null);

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

        // Only on first creation. On recreation savedInstanceState is non-null and this step is
        // skipped, so the content is not added a second time.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.hb, u2ad.ﾠ_͏_38.ﾠ_͏());
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home action finishes the activity, the same as the toolbar navigation click.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
