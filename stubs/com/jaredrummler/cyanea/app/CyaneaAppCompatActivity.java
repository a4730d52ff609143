// Stand-in for Cyanea's CyaneaAppCompatActivity: an AppCompat activity showing Cyanea's background colour.
package com.jaredrummler.cyanea.app;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jaredrummler.cyanea.Cyanea;

public class CyaneaAppCompatActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only paints the window; Cyanea's activity also themes and tints.
        getWindow().setBackgroundDrawable(new ColorDrawable(Cyanea.getInstance().getBackgroundColor()));
    }

    public Cyanea getCyanea() {
        return Cyanea.getInstance();
    }
}
