package com.brimeno.network.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.brimeno.network.R;
import com.google.android.gms.internal.u6e6u6e4;
import com.google.android.gms.internal.x9;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.jaredrummler.cyanea.Cyanea;

/**
 * Screen for granting location permission. The permission row is shown and wired only when
 * u6e6u6e4.ﾠ() is true.
 */
public class PermissionLocationActivity extends AppCompatActivity {

    public LinearLayout permissionRow;
    public SwitchMaterial permissionSwitch;
    public ImageView grantedIcon;
    /**
     * Both codes are handled the same way in onRequestPermissionsResult.
     */
    private static final int REQUEST_BYPASS_LOCATION_TYPE = 20214;
    private static final int REQUEST_BYPASS_FINE_LOCATION_TYPE = 16518;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_location);

        Toolbar toolbar = findViewById(R.id.tc);
        setSupportActionBar(toolbar);
        Cyanea.getInstance().getTinter().tint(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(view -> onBackClick(view));

        permissionRow = findViewById(R.id.c9);
        permissionSwitch = findViewById(R.id.rk);
        grantedIcon = findViewById(R.id.il);

        if (!u6e6u6e4.ﾠ()) {
            permissionRow.setVisibility(View.GONE);
        }

        if (u6e6u6e4.ﾠ()) {
            permissionRow.setOnClickListener(view -> requestLocationPermission(view));
        }

        if (u6e6u6e4.ﾠ()) {
            permissionSwitch.setOnCheckedChangeListener((button, isChecked) -> onSwitchChanged(button, isChecked));
        }
    }

    /**
     * One request per tap. Fine location is asked for first, and background location only once
     * fine is held and u6e6u6e4.ﾠﾠ_() is true.
     */
    private void requestLocationPermission(View view) {
        if (!x9.ﾠ_͏_13(this)) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                    REQUEST_BYPASS_FINE_LOCATION_TYPE
            );
        } else if (u6e6u6e4.ﾠﾠ_() && !x9.ﾠ_(this)) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"},
                    REQUEST_BYPASS_LOCATION_TYPE
            );
        }
    }

    private void onSwitchChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            if (!x9.ﾠ_͏_13(this)) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                        REQUEST_BYPASS_FINE_LOCATION_TYPE
                );
            } else if (u6e6u6e4.ﾠﾠ_() && !x9.ﾠ_(this)) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"},
                        REQUEST_BYPASS_LOCATION_TYPE
                );
            }
        } else {
            // Unchecking revokes nothing. It resets the switch to the actual permission state.
            updatePermissionState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on resume so that changes made in system settings are shown.
        updatePermissionState();
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_BYPASS_FINE_LOCATION_TYPE || requestCode == REQUEST_BYPASS_LOCATION_TYPE) {
            // An empty grantResults, as for a cancelled request, takes the else branch.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Denied: send the user to the app's system settings
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", this.getPackageName(), null));
                // Opens the app's system settings in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 22141);
            } else {
                u6e6u6e4.ࡤ();
            }
        }
    }

    public final void updatePermissionState() {
        if (u6e6u6e4.ﾠ()) {
            // Counts as granted only when both checks pass. Once granted, the row is disabled and
            // the switch is replaced by the icon.
            boolean hasPermission = x9.ﾠ_͏_13(this)
                    && x9.ﾠ_(this);

            permissionSwitch.setChecked(hasPermission);

            if (hasPermission) {
                permissionRow.setEnabled(false);
                permissionSwitch.setVisibility(View.GONE);
                grantedIcon.setVisibility(View.VISIBLE);
            } else {
                permissionSwitch.setVisibility(View.VISIBLE);
                grantedIcon.setVisibility(View.GONE);
            }
        }
    }
}
