/*
 * Lets the user grant fine and background location from one row with a switch. onCreate hides the
 * row when LocationSdkChecks.needsLocationForWifiInfo() is false, and otherwise wires both the row
 * tap and the switch to permission requests. onResume calls updatePermissionState, so the switch
 * and the granted icon match the current grants each time the screen comes back, including after a
 * trip to system settings. onRequestPermissionsResult treats both request codes the same way: a
 * denial opens the app's settings page, and any other outcome calls
 * LocationSdkChecks.onPermissionNotDenied.
 */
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
import com.brimeno.network.util.LocationPermissions;
import com.brimeno.network.util.LocationSdkChecks;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.jaredrummler.cyanea.Cyanea;

/**
 * Screen for granting location permission. The permission row is shown and wired only when
 * LocationSdkChecks.needsLocationForWifiInfo() is true.
 */
public class PermissionLocationActivity extends AppCompatActivity {

    public LinearLayout permissionRow;
    public SwitchMaterial permissionSwitch;
    public ImageView grantedIcon;
    /**
     * Both codes are matched only in onRequestPermissionsResult, where they take the same path.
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

        // When the check is false the row is hidden and gets no listeners. updatePermissionState
        // then also does nothing.
        if (!LocationSdkChecks.needsLocationForWifiInfo()) {
            permissionRow.setVisibility(View.GONE);
        }

        if (LocationSdkChecks.needsLocationForWifiInfo()) {
            permissionRow.setOnClickListener(view -> requestLocationPermission(view));
        }

        if (LocationSdkChecks.needsLocationForWifiInfo()) {
            permissionSwitch.setOnCheckedChangeListener((button, isChecked) -> onSwitchChanged(button, isChecked));
        }
    }

    /**
     * One request per tap. Fine location is asked for first, and background location only once
     * fine is held and LocationSdkChecks.isAtLeastQ() is true.
     */
    private void requestLocationPermission(View view) {
        if (!LocationPermissions.hasFineLocationPermission(this)) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                    REQUEST_BYPASS_FINE_LOCATION_TYPE
            );
        } else if (LocationSdkChecks.isAtLeastQ() && !LocationPermissions.hasBackgroundLocationPermission(this)) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"},
                    REQUEST_BYPASS_LOCATION_TYPE
            );
        }
    }

    /**
     * Checking the switch follows the same fine-then-background order as a row tap. Unchecking
     * revokes nothing; updatePermissionState sets the switch back to what is actually granted.
     */
    private void onSwitchChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            if (!LocationPermissions.hasFineLocationPermission(this)) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                        REQUEST_BYPASS_FINE_LOCATION_TYPE
                );
            } else if (LocationSdkChecks.isAtLeastQ() && !LocationPermissions.hasBackgroundLocationPermission(this)) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"},
                        REQUEST_BYPASS_LOCATION_TYPE
                );
            }
        } else {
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
        updatePermissionState();
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_BYPASS_FINE_LOCATION_TYPE || requestCode == REQUEST_BYPASS_LOCATION_TYPE) {
            // Only the first result is read because each request asks for a single permission. An
            // empty result array, as from a cancelled request, falls into the else branch and
            // counts as not denied.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Denied: send the user to the app's system settings
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", this.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 22141);
            } else {
                LocationSdkChecks.onPermissionNotDenied();
            }
        }
    }

    /**
     * The row counts as granted only when both fine and background location are held. The else
     * branch shows the switch again but leaves the row's enabled state as it was.
     */
    public final void updatePermissionState() {
        if (LocationSdkChecks.needsLocationForWifiInfo()) {
            boolean hasPermission = LocationPermissions.hasFineLocationPermission(this)
                    && LocationPermissions.hasBackgroundLocationPermission(this);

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
