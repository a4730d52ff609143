package com.brimeno.network.view;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.brimeno.network.R;
import com.google.android.gms.internal.du0;
import com.google.android.gms.internal.pv0;
import com.google.android.gms.internal.u141e;
import com.google.android.gms.internal.u1428;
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

        final u1428 actionBar = ﾠ͏();
        if (actionBar != null) {
            actionBar.ﾠ___11(true);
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
            u141e transaction = ﾠ___7().ﾠ͏__2();
            transaction.ﾠ_͏_8(R.id.hb, u2ad.ﾠ_͏_38.ﾠ_͏());
            transaction.ﾠ__4();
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
