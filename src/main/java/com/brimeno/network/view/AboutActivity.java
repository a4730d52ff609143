/*
 * Builds the about screen: a themed toolbar whose up arrow closes the activity, then the app's
 * icon and label taken from its own ApplicationInfo, then a version line filled from the package
 * manager's PackageInfo.
 */
package com.brimeno.network.view;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brimeno.network.R;
import com.jaredrummler.cyanea.Cyanea;

/**
 * Shows the app's icon, name and installed version as the package manager reports them.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        Toolbar toolbar = findViewById(R.id.about_toolbar);
        toolbar.setTitle(R.string.about_title);
        setSupportActionBar(toolbar);
        Cyanea.getInstance().getTinter().tint(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar ran two lines
        // above; swapping the order would throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> finish());

        PackageManager pm = getPackageManager();
        ApplicationInfo app = getApplicationInfo();
        ((ImageView) findViewById(R.id.about_icon)).setImageDrawable(app.loadIcon(pm));
        ((TextView) findViewById(R.id.about_name)).setText(app.loadLabel(pm));
        // If the lookup throws NameNotFoundException, only the stack trace is printed and the
        // version view keeps the layout's text.
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, info.versionName, info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
