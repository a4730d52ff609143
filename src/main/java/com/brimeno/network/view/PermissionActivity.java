package com.brimeno.network.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.brimeno.network.R;
import com.brimeno.network.util.OverlayPermission;
import com.brimeno.network.util.PermissionUtils;
import com.brimeno.network.util.Utils;
import com.jaredrummler.cyanea.Cyanea;

import io.reactivex.disposables.Disposable;

/**
 * Activity to handle the permission dialogs.
 *
 */
public class PermissionActivity extends AppCompatActivity {

    // App Ops
    public static AppOpsManager appOps;
    public AppOpsManager.OnOpChangedListener overlayOpListener;
    public AppOpsManager.OnOpChangedListener usageStatsOpListener;

    // Layout
    public LinearLayout permissionsContainer;
    public LinearLayout overlayRow;
    public LinearLayout phoneStateRow;
    public LinearLayout usageStatsRow;
    public LinearLayout locationRow;
    public LinearLayout accessibilityRow;
    public LinearLayout notificationRow;

    public Switch overlaySwitch;
    public Switch phoneStateSwitch;
    public Switch usageStatsSwitch;
    public Switch locationSwitch;
    public Switch accessibilitySwitch;
    public Switch notificationSwitch;

    public ImageView overlayGrantedIcon;
    public ImageView phoneStateGrantedIcon;
    public ImageView usageStatsGrantedIcon;
    public ImageView locationGrantedIcon;
    public ImageView accessibilityGrantedIcon;

    // Accessibility
    public Disposable accessibilityBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_);

        Toolbar toolbar = findViewById(R.id.tc);
        setSupportActionBar(toolbar);
        Cyanea.getInstance().getTinter().tint(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationClick(view);
            }
        });

        // Find the type
        final Bundle extras = getIntent().getExtras();
        // Stays empty when the intent has no extras. getString can still return null when the key
        // is missing, which is why every type comparison below puts the literal first.
        String type = "";
        if (extras != null) {
            type = extras.getString("type");
        }

        permissionsContainer = findViewById(R.id.o9);
        overlayRow = findViewById(R.id.nv);
        phoneStateRow = findViewById(R.id.oa);
        usageStatsRow = findViewById(R.id.cf);
        locationRow = findViewById(R.id.c9);
        accessibilityRow = findViewById(R.id.ca);
        notificationRow = findViewById(R.id.cb);

        overlaySwitch = findViewById(R.id.ro);
        phoneStateSwitch = findViewById(R.id.rp);
        usageStatsSwitch = findViewById(R.id.rl);
        locationSwitch = findViewById(R.id.rk);
        accessibilitySwitch = findViewById(R.id.rm);
        notificationSwitch = findViewById(R.id.rn);

        overlayGrantedIcon = findViewById(R.id.io);
        phoneStateGrantedIcon = findViewById(R.id.ip);
        usageStatsGrantedIcon = findViewById(R.id.im);
        locationGrantedIcon = findViewById(R.id.il);
        accessibilityGrantedIcon = findViewById(R.id.in);

        // Show only relevant permissions
        if (!Utils.isAtLeastMarshmallow()) {
            phoneStateRow.setVisibility(View.GONE);
            usageStatsRow.setVisibility(View.GONE);
        }

        if (!Utils.needsLocationForWifiInfo()) {
            locationRow.setVisibility(View.GONE);
        }

        if (!Utils.isAtLeastOreo()) {
            accessibilityRow.setVisibility(View.GONE);
        }

        if (Utils.isAtLeastKitKat()) {
            // appOps is static and shared by every instance; hasUsageStatsAccess assigns it again.
            appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);

            // Observe the overlay permission change
            overlayOpListener = new AppOpsManager.OnOpChangedListener() {

                @Override
                public void onOpChanged(String op, String packageName) {
                    // The watch is registered with a null package, so this runs for changes in any
                    // app. The op is checked again for this package before acting, and the
                    // listener removes itself before leaving, so it acts at most once.
                    if (getAppOps().checkOpNoThrow("android:system_alert_window",
                            android.os.Process.myUid(),
                            getApplicationContext().getPackageName())
                            == AppOpsManager.MODE_ALLOWED) {
                        getAppOps().stopWatchingMode(this);
                        returnToMain(PermissionActivity.this);
                    }
                }
            };
        }

        // The overlay permission
        overlayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOverlayRowClick(view);
            }
        });

        overlayRow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return onOverlayRowLongClick(view);
            }
        });

        // Special app ops
        if (Utils.isAtLeastMarshmallow()) {
            phoneStateRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestPhoneStatePermission(view);
                }
            });

            usageStatsRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUsageStatsRowClick(view);
                }
            });

            usageStatsRow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return onUsageStatsRowLongClick(view);
                }
            });
        }

        // Location
        if (Utils.needsLocationForWifiInfo()) {
            locationRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestLocationPermission(view);
                }
            });
        }

        // Notifications
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            notificationRow.setVisibility(View.GONE);
        } else {
            notificationRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNotificationRowClick(view);
                }
            });

            // Listening for change
            notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onNotificationSwitchChanged(buttonView, isChecked);
                }
            });

            notificationRow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return onNotificationRowLongClick(view);
                }
            });
        }

        // Listening to changes
        overlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onOverlaySwitchChanged(buttonView, isChecked);
            }
        });

        // App ops
        if (Utils.isAtLeastMarshmallow()) {
            // Listening for status changes
            phoneStateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onPhoneStateSwitchChanged(buttonView, isChecked);
                }
            });

            usageStatsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onUsageStatsSwitchChanged(buttonView, isChecked);
                }
            });
        }

        // Location switch
        if (Utils.needsLocationForWifiInfo()) {
            locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onLocationSwitchChanged(buttonView, isChecked);
                }
            });
        }

        // Accessibility service
        if (Utils.isAtLeastOreo()) {
            accessibilitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onAccessibilitySwitchChanged(buttonView, isChecked);
                }
            });

            accessibilityRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAccessibilityRowClick(view);
                }
            });

            accessibilityRow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return onAccessibilityRowLongClick(view);
                }
            });
        }

        // Hide the rows that do not apply to the requested type
        if ("overlay".equals(type)) {
            // With "overlay" only the overlay row stays. With "notification_display" only the
            // notification and accessibility rows stay. Any other value, including empty or null,
            // keeps the rows chosen above.
            phoneStateRow.setVisibility(View.GONE);
            usageStatsRow.setVisibility(View.GONE);
            locationRow.setVisibility(View.GONE);
            accessibilityRow.setVisibility(View.GONE);
            notificationRow.setVisibility(View.GONE);
        } else if ("notification_display".equals(type)) {
            overlayRow.setVisibility(View.GONE);
            phoneStateRow.setVisibility(View.GONE);
            usageStatsRow.setVisibility(View.GONE);
            locationRow.setVisibility(View.GONE);
        } else if ("enable_accurate_info".equals(type)) {
            // Check if activation is needed
            if (!PermissionUtils.hasPhoneStatePermission(this)) {
                // Remind use to activate the feature
                shakeView(phoneStateSwitch);
            }

            // hasUsageStatsAccess is not a pure check: when access is missing it also registers
            // usageStatsOpListener, so opening with this type already arms the return to the main
            // screen.
            if (!hasUsageStatsAccess()) {
                // Remind use to activate the feature
                shakeView(usageStatsSwitch);
            }
        }

        // Watch for overlay changes
        watchOverlayPermission();
    }

    @Override
    public void onDestroy() {
        // Remove listeners
        if (Utils.isAtLeastMarshmallow()) {
            // Both listeners reference this activity, so they are stopped here so that no callback
            // reaches a destroyed screen. Each may be null because it is only created on the paths
            // that build it.
            if (appOps != null) {
                if (overlayOpListener != null) {
                    appOps.stopWatchingMode(overlayOpListener);
                }

                if (usageStatsOpListener != null) {
                    appOps.stopWatchingMode(usageStatsOpListener);
                }
            }
        }

        // Unbind accessibility service
        unbindAccessibilityService();

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 16518 ||
                requestCode == 17918 ||
                requestCode == 20214) {

            // Codes 16518 (fine location), 17918 (phone state) and 20214 (background location)
            // match the requests below. An empty result array means the request was cancelled and
            // nothing happens. Each request asks for one permission, so only the first result is
            // read, and a denial opens this app's system details page.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 22141);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return from a system settings page, so switches and icons reflect what
        // changed there. The accessibility binding made before leaving is released right after.
        refreshPermissionState();

        // Unbind accessibility service
        unbindAccessibilityService();
    }

    /**
     * Unbinding the accessibility service.
     */
    public final void unbindAccessibilityService() {
        // ﾠ__3() is called only when ﾠﾠ͏() is false. The field is then cleared, so later calls
        // from onResume, onDestroy or refreshPermissionState do nothing.
        if (accessibilityBinding != null && !accessibilityBinding.isDisposed()) {
            accessibilityBinding.dispose();
            accessibilityBinding = null;
        }
    }

    /**
     * To shake a view and remind the user to enable a switch.
     *
     * @param view A view to be shaken
     */
    public final void shakeView(final View view) {
        // Ten keyframes in pixels give nine segments of about 333 ms over 3000 ms. The swing
        // shrinks from 25 to 6 and ends at 0, so the view comes back to its laid-out position.
        ValueAnimator va = ObjectAnimator.ofFloat(view, "translationX",
                0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        va.setDuration(3000);
        va.start();
    }

    /**
     * Watches the overlay op so the user is brought back once it is allowed.
     */
    public final void watchOverlayPermission() {
        // Needs the manager and overlayOpListener, which onCreate sets up only when Utils.isAtLeastKitKat() is
        // true.
        if (!Utils.isAtLeastKitKat() || appOps == null) {
            return;
        }

        if (Utils.isAtLeastMarshmallow()) {
            // Listening for overlay permission change
            if (Utils.isAtLeastQ()) {
                // Returns early when the op is already allowed, so no watch is registered.
                // unsafeCheckOpNoThrow is used only when Utils.isAtLeastQ() is true, checkOpNoThrow
                // otherwise.
                if (appOps.unsafeCheckOpNoThrow("android:system_alert_window",
                        android.os.Process.myUid(), getPackageName()) ==
                                AppOpsManager.MODE_ALLOWED) {
                    return;
                }
            } else {
                if (appOps.checkOpNoThrow("android:system_alert_window",
                        android.os.Process.myUid(), getPackageName()) ==
                                AppOpsManager.MODE_ALLOWED) {
                    return;
                }
            }

            // A null package name asks for changes to this op in every package; overlayOpListener
            // filters by checking the op again for this app.
            appOps.startWatchingMode("android:system_alert_window", null, overlayOpListener);
        }
    }

    /**
     * Updates the view based on permission status.
     */
    public final void refreshPermissionState() {
        // Only overlay, phone state and usage stats are counted, hence 3; location, accessibility
        // and notifications update their own rows but never the count. Example: overlay and phone
        // granted, usage stats missing gives 2, so the container stays. Without the app ops branch
        // only the overlay is counted, and 1 already hides it.
        int granted = 0;
        boolean isGranted;

        // Permission count
        final int maxPermission = 3;

        // Overlay
        isGranted = OverlayPermission.getInstance().canDrawOverlays(this);
        // setChecked fires the switch listener only when the state actually changes. An unchecked
        // switch leads back into this method, but the second pass sets the same value, so the
        // cycle ends there.
        overlaySwitch.setChecked(isGranted);

        // Based on permission, change the view
        if (isGranted) {
            overlaySwitch.setVisibility(View.GONE);
            overlayGrantedIcon.setVisibility(View.VISIBLE);
            granted++;
        } else {
            overlaySwitch.setVisibility(View.VISIBLE);
            overlayGrantedIcon.setVisibility(View.GONE);
        }

        // App ops
        if (Utils.isAtLeastMarshmallow()) {
            boolean phoneGranted = PermissionUtils.hasPhoneStatePermission(this);
            boolean usageStatsGranted = PermissionUtils.hasUsageAccess(this);

            phoneStateSwitch.setChecked(phoneGranted);
            usageStatsSwitch.setChecked(usageStatsGranted);

            // Phone permission
            if (phoneGranted) {
                granted++;

                phoneStateSwitch.setVisibility(View.GONE);
                phoneStateGrantedIcon.setVisibility(View.VISIBLE);
            } else {
                phoneStateSwitch.setVisibility(View.VISIBLE);
                phoneStateGrantedIcon.setVisibility(View.GONE);
            }

            // Usage stats
            if (usageStatsGranted) {
                granted++;

                usageStatsSwitch.setVisibility(View.GONE);
                usageStatsGrantedIcon.setVisibility(View.VISIBLE);
            } else {
                usageStatsSwitch.setVisibility(View.VISIBLE);
                usageStatsGrantedIcon.setVisibility(View.GONE);
            }

            // If all three permissions are granted, hide the container
            if (granted == maxPermission) {
                permissionsContainer.setVisibility(View.GONE);
            }
        } else if (granted == 1) {
            // Only the overlay permission is counted here
            permissionsContainer.setVisibility(View.GONE);
        }

        // Location
        if (Utils.needsLocationForWifiInfo()) {
            isGranted = PermissionUtils.hasFineLocationPermission(this) &&
                    PermissionUtils.hasBackgroundLocationPermission(this);
            locationSwitch.setChecked(isGranted);

            if (isGranted) {
                // A disabled row no longer delivers clicks, so a granted location row ignores
                // taps.
                locationRow.setEnabled(false);

                locationSwitch.setVisibility(View.GONE);
                locationGrantedIcon.setVisibility(View.VISIBLE);
            } else {
                locationSwitch.setVisibility(View.VISIBLE);
                locationGrantedIcon.setVisibility(View.GONE);
            }
        }

        // Accessibility
        if (Utils.isAtLeastOreo()) {
            isGranted = PermissionUtils.isAccessibilityServiceEnabled(this);
            accessibilitySwitch.setChecked(isGranted);

            if (isGranted) {
                // Once the service is on, the binding kept from the request is released.
                accessibilitySwitch.setVisibility(View.GONE);
                accessibilityGrantedIcon.setVisibility(View.VISIBLE);

                // Release the service binding
                unbindAccessibilityService();
            } else {
                accessibilitySwitch.setVisibility(View.VISIBLE);
                accessibilityGrantedIcon.setVisibility(View.GONE);
            }
        }

        // Notifications
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // The row hides as soon as notifications are on. Its switch and click listeners exist
            // only if notifications were off when the screen was created.
            notificationRow.setVisibility(View.GONE);
        } else {
            notificationSwitch.setChecked(false);
        }
    }

    /**
     * Gets running app ops instance.
     *
     * @return App ops instance
     */
    public static AppOpsManager getAppOps() {
        return appOps;
    }

    /**
     * Checking if the app has usage stats access.
     *
     * @return True if already granted
     */
    public final boolean hasUsageStatsAccess() {
        // Check if app ops is supported
        if (Utils.isAtLeastMarshmallow()) {
            // Reassigns the shared static field, so listeners that read getAppOps() use this
            // manager.
            appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return false;
            }

            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());

            // MODE_DEFAULT defers to the regular PACKAGE_USAGE_STATS permission check. Any mode
            // other than DEFAULT or ALLOWED counts as not granted.
            if (mode == AppOpsManager.MODE_DEFAULT) {
                // Need more check
                if (checkCallingOrSelfPermission(
                        "android.permission.PACKAGE_USAGE_STATS") == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            } else if (mode == AppOpsManager.MODE_ALLOWED) {
                return true;
            }

            // Needs a listener to redirect user back to the app
            String permission = AppOpsManager.OPSTR_GET_USAGE_STATS;
            // Built and registered on each call that finds access missing; the previous one is
            // stopped first.
            if (usageStatsOpListener != null) appOps.stopWatchingMode(usageStatsOpListener);
            usageStatsOpListener = new AppOpsManager.OnOpChangedListener() {

                @Override
                public void onOpChanged(String op, String packageName) {
                    // Listening for usage stats permission change
                    int mode;
                    if (Utils.isAtLeastQ()) {
                        mode = getAppOps().unsafeCheckOpNoThrow(
                                permission, android.os.Process.myUid(),
                                getApplicationContext().getPackageName());
                    } else {
                        mode = getAppOps().checkOpNoThrow(
                                permission, android.os.Process.myUid(),
                                getApplicationContext().getPackageName());
                    }

                    // Same decision as the direct check above. On success the listener unregisters
                    // itself before sending the user back.
                    if (mode == AppOpsManager.MODE_DEFAULT) {
                        if (checkCallingOrSelfPermission(
                                "android.permission.PACKAGE_USAGE_STATS") == PackageManager.PERMISSION_GRANTED) {
                            getAppOps().stopWatchingMode(this);
                            returnToMain(PermissionActivity.this);
                        }
                    } else if (mode == AppOpsManager.MODE_ALLOWED) {
                        getAppOps().stopWatchingMode(this);
                        returnToMain(PermissionActivity.this);
                    }
                }
            };

            appOps.startWatchingMode(permission, null, usageStatsOpListener);
            return false;
        } else {
            // When Utils.isAtLeastMarshmallow() is false, access is reported as present and no watch is started.
            return true;
        }
    }

    /**
     * Method to return to the main activity without stacking.
     *
     * @param activity Current activity instance
     */
    public static void returnToMain(PermissionActivity activity) {
        activity.openMainActivity();
    }

    /**
     * To return to the main activity without back stacking.
     */
    public final void openMainActivity() {
        // TaskStackBuilder starts the first intent with flags that clear the current task. The
        // result is MainActivity with this screen's own intent relaunched on top, so back from it
        // lands on MainActivity.
        TaskStackBuilder builder = TaskStackBuilder.create(this);
        builder.addNextIntent(new Intent(this, MainActivity.class));
        builder.addNextIntent(getIntent());
        builder.startActivities();
    }
    /* Event */

    /**
     * To handle additional permission request.
     *
     * @param view   View which had been clicked
     */
    private void requestPhoneStatePermission(View view) {
        // A new request code must also be added to onRequestPermissionsResult for a denial to open
        // the settings fallback.
        ActivityCompat.requestPermissions(
                this, new String[] {Manifest.permission.READ_PHONE_STATE},
                17918);
    }

    /**
     * To handle back button.
     *
     * @param view Clicked view
     */
    private void onNavigationClick(View view) {
        // Nothing new is started, so back returns to whatever launched this screen.
        finish();
    }

    /**
     * Deal with overlay permission row click.
     *
     * @param view Clicked view
     */
    private void onOverlayRowClick(View view) {
        // A click does nothing once the overlay is granted; the long press skips this check and
        // always runs both calls.
        if (!OverlayPermission.getInstance().canDrawOverlays(this)) {
            Utils.onBeforeOpenSettings(this);
            OverlayPermission.getInstance().requestPermission(this);
        }
    }

    /**
     * Deal with overlay permission row long click.
     *
     * @param view Clicked view
     * @return True if consume the event
     */
    private boolean onOverlayRowLongClick(View view) {
        // Make sure we are prepared for AppOps
        Utils.onBeforeOpenSettings(this);
        OverlayPermission.getInstance().requestPermission(this);

        // Consumed, so the row's click handler does not also run when the finger lifts.
        return true;
    }

    /**
     * Deal with overlay switch change.
     *
     * @param buttonView Button view instance
     * @param isChecked  True if switch is on, false otherwise
     */
    private void onOverlaySwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Request overlay permission
            if (!OverlayPermission.getInstance().canDrawOverlays(
                    PermissionActivity.this)) {
                OverlayPermission.getInstance().requestPermission(PermissionActivity.this);

                // Make sure we are prepare for AppOps
                Utils.onBeforeOpenSettings(PermissionActivity.this);
            }
        } else {
            // Turning a switch off cannot revoke anything; the refresh sets it back to match the
            // actual state.
            refreshPermissionState();
        }
    }

    /**
     * Deal with phone switch change.
     *
     * @param buttonView Button view instance
     * @param isChecked  True if switch is on, false otherwise
     */
    private void onPhoneStateSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Request phone state permission
            if (!PermissionUtils.hasPhoneStatePermission(PermissionActivity.this)) {
                ActivityCompat.requestPermissions(PermissionActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        17918);
            }
        } else {
            refreshPermissionState();
        }
    }

    /**
     * Deal with usage stats permission row click.
     *
     * @param view Clicked view
     */
    private void onUsageStatsRowClick(View view) {
        // hasUsageStatsAccess also starts watching the op, so granting access in settings leads
        // back to the main screen.
        if (!hasUsageStatsAccess()) {
            Utils.onBeforeOpenSettings(this);
            PermissionUtils.openUsageAccessSettings(this);
        }
    }

    /**
     * Deal with usage stats permission row long click.
     *
     * @param view Clicked view
     * @return True if consume the event
     */
    private boolean onUsageStatsRowLongClick(View view) {
        // Make sure we are prepared for AppOps
        Utils.onBeforeOpenSettings(this);
        PermissionUtils.openUsageAccessSettings(this);

        return true;
    }

    /**
     * Deal with usage stats permission switch change.
     *
     * @param buttonView Button view instance
     * @param isChecked  True if switch is on, false otherwise
     */
    private void onUsageStatsSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (!hasUsageStatsAccess()) {
                PermissionUtils.openUsageAccessSettings(PermissionActivity.this);

                // Make sure we are prepare for AppOps
                Utils.onBeforeOpenSettings(PermissionActivity.this);
            }
        } else {
            refreshPermissionState();
        }
    }

    /**
     * Deal with location permission row click.
     *
     * @param view Clicked view
     */
    private void requestLocationPermission(View view) {
        // Fine location comes first. Background location is asked for as a separate request only
        // once fine location is held and Utils.isAtLeastQ() is true, so two taps may be needed.
        if (!PermissionUtils.hasFineLocationPermission(this)) {
            ActivityCompat.requestPermissions(
                    PermissionActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    16518);

        } else if (Utils.isAtLeastQ() && !PermissionUtils.hasBackgroundLocationPermission(this)) {
            ActivityCompat.requestPermissions(
                    PermissionActivity.this,
                    new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    20214);
        }
    }

    /**
     * Deal with location permission switch change.
     *
     * @param buttonView Button view instance
     * @param isChecked  True if switch is on, false otherwise
     */
    private void onLocationSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (!PermissionUtils.hasFineLocationPermission(PermissionActivity.this)) {
                ActivityCompat.requestPermissions(
                        PermissionActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        16518);
            } else if (Utils.isAtLeastQ() &&
                            !PermissionUtils.hasBackgroundLocationPermission(PermissionActivity.this)) {
                ActivityCompat.requestPermissions(
                        PermissionActivity.this,
                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        20214);
            }
        } else {
            refreshPermissionState();
        }
    }

    /**
     * Deal with notification permission row click.
     *
     * @param view Clicked view
     */
    private void onNotificationRowClick(View view) {
        // Runs on every click with no state check; the switch handler checks first.
        PermissionUtils.openNotificationSettings(this);
    }

    /**
     * Deal with notification permission switch change.
     *
     * @param buttonView Button view instance
     * @param isChecked  True if switch is on, false otherwise
     */
    private void onNotificationSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Only switching on while notifications are still off does anything; switching off is
        // ignored.
        if (isChecked &&
                !NotificationManagerCompat.from(PermissionActivity.this).areNotificationsEnabled()) {
            PermissionUtils.openNotificationSettings(PermissionActivity.this);
        }
    }

    /**
     * Deal with notification permission row long click.
     *
     * @param view Clicked view
     * @return True if we consume the event, false otherwise
     */
    private boolean onNotificationRowLongClick(View view) {
        PermissionUtils.openNotificationSettings(this);
        return true;
    }

    /**
     * Deal with accessibility permission row click.
     *
     * @param view Clicked view
     */
    private void onAccessibilityRowClick(View view) {
        if (!PermissionUtils.isAccessibilityServiceEnabled(this)) {
            // Make sure we are prepared for AppOps
            Utils.onBeforeOpenSettings(this);

            PermissionUtils.openAccessibilitySettings(this);

            // Binding accessibility service
            accessibilityBinding = PermissionUtils.waitForAccessibilityService(this);
        }
    }

    /**
     * Deal with accessibility permission switch change.
     *
     * @param buttonView Button view instance
     * @param isChecked  True if switch is on, false otherwise
     */
    private void onAccessibilitySwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (!PermissionUtils.isAccessibilityServiceEnabled(PermissionActivity.this)) {
                // Make sure we are prepared for AppOps
                Utils.onBeforeOpenSettings(PermissionActivity.this);

                // Binding accessibility service
                accessibilityBinding = PermissionUtils.waitForAccessibilityService(
                        PermissionActivity.this);

                PermissionUtils.openAccessibilitySettings(PermissionActivity.this);
            }
        } else {
            refreshPermissionState();
        }
    }

    /**
     * Deal with accessibility permission row long click.
     *
     * @param view Clicked view
     * @return True if we consume the event, false otherwise
     */
    private boolean onAccessibilityRowLongClick(View view) {
        // Make sure we are prepared for AppOps
        Utils.onBeforeOpenSettings(this);

        // Unlike the click handler, this runs even when the service is already on; only the
        // binding is skipped then.
        PermissionUtils.openAccessibilitySettings(this);

        // Binding accessibility service
        if (!PermissionUtils.isAccessibilityServiceEnabled(this)) {
            accessibilityBinding = PermissionUtils.waitForAccessibilityService(this);
        }

        return true;
    }

}
