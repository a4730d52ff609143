// Stand-in for Cyanea's CyaneaAppCompatActivity: an AppCompat activity showing Cyanea's background colour.
package com.google.android.gms.internal;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaredrummler.cyanea.Cyanea;

public class du0 extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Cyanea.ˏ().ﾠ___12()));
    }

    public void ˎ(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public Cyanea ﾠ_͏_8() {
        return Cyanea.ˏ();
    }
}
