/*
 * Runs a Play Core flexible update for one activity. create builds the AppUpdateManager through
 * the static factory and, when the activity is a LifecycleOwner, observes its lifecycle.
 * checkForAppUpdate registers the install listener, asks Play for update info and then either
 * shows the install snackbar again or starts the flexible flow. Later progress arrives in
 * onStateUpdate. mode and resumeUpdates are read only when the info arrives, so set them before
 * calling checkForAppUpdate. Status and errors are dropped while no handler is set.
 */
package com.brimeno.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.brimeno.network.model.InAppUpdateStatus;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallErrorCode;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Google Play in-app update in the flexible flow: asks Play for an update, starts the download
 * flow for the request code, and once the update is downloaded shows a snackbar whose action
 * installs it. Status and errors go to the handler.
 */
public class InAppUpdateManager implements InstallStateUpdatedListener, DefaultLifecycleObserver {

    /**
     * FLEXIBLE is the only mode; while mode is still null, a check only reports status and never
     * starts a flow.
     */
    public enum UpdateMode { FLEXIBLE }

    public interface UpdateHandler {
        void onUpdateStatus(InAppUpdateStatus status);

        /**
         * code is an InstallErrorCode value; error is null when the code comes from a FAILED
         * install state rather than from an exception.
         */
        void onUpdateError(int code, Throwable error);
    }

    /**
     * The static factory is read once, in the constructor, so replacing it affects only managers
     * created afterwards.
     */
    public interface Factory {
        AppUpdateManager create(Context context);
    }

    /**
     * Where the AppUpdateManager comes from; a test can hand in a FakeAppUpdateManager.
     */
    public static Factory factory = AppUpdateManagerFactory::create;

    private final Activity activity;
    private final int requestCode;
    private final AppUpdateManager appUpdateManager;
    /**
     * When true, an update already DOWNLOADED at check time brings the install snackbar back; it
     * defaults to false.
     */
    private boolean resumeUpdates;
    private UpdateMode mode;
    /**
     * Both snackbar strings stay null until set and are passed straight to Snackbar when it is
     * shown.
     */
    private String snackBarMessage;
    private String snackBarAction;
    private UpdateHandler handler;

    private InAppUpdateManager(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        appUpdateManager = factory.create(activity);
        // The install listener lives as long as the activity.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
    }

    public static InAppUpdateManager create(Activity activity, int requestCode) {
        return new InAppUpdateManager(activity, requestCode);
    }

    public void setResumeUpdates(boolean resumeUpdates) {
        this.resumeUpdates = resumeUpdates;
    }

    public void setMode(UpdateMode mode) {
        this.mode = mode;
    }

    public void setSnackBarMessage(String snackBarMessage) {
        this.snackBarMessage = snackBarMessage;
    }

    public void setSnackBarAction(String snackBarAction) {
        this.snackBarAction = snackBarAction;
    }

    public void setHandler(UpdateHandler handler) {
        this.handler = handler;
    }

    /**
     * With resume on, an update downloaded earlier brings the snackbar back; a download still
     * running keeps reporting through the install listener.
     */
    public void checkForAppUpdate() {
        // The listener is registered before the info request, so state updates of a running
        // download are not missed; it is removed only in onDestroy.
        appUpdateManager.registerListener(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            // Each successful check first reports the raw info, with a null install state, before
            // anything is decided.
            reportStatus(new InAppUpdateStatus(info, null));
            // DOWNLOADED takes precedence: no new flow starts while a downloaded update waits,
            // even with resume off.
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                if (resumeUpdates) {
                    showInstallSnackbar();
                }
            } else if (mode == UpdateMode.FLEXIBLE && info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                // Starts only when all three conditions hold: mode is FLEXIBLE, Play reports
                // UPDATE_AVAILABLE, and the flexible type is allowed; if only the immediate type
                // is allowed, just the status is reported.
                startFlexibleUpdate(info);
            }
        }).addOnFailureListener(this::reportError);
    }

    private void startFlexibleUpdate(AppUpdateInfo info) {
        try {
            // The flow's result reaches the activity's onActivityResult under requestCode; a
            // SendIntentException is reported as ERROR_UNKNOWN because it is not an
            // InstallException.
            appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, requestCode);
        } catch (IntentSender.SendIntentException e) {
            reportError(e);
        }
    }

    @Override
    public void onStateUpdate(InstallState state) {
        // Here the info half is null and the state half is set, so the handler can tell which
        // callback the status came from.
        reportStatus(new InAppUpdateStatus(null, state));
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showInstallSnackbar();
        } else if (state.installStatus() == InstallStatus.FAILED && handler != null) {
            // FAILED reports Play's install error code with a null throwable; other states reach
            // the handler only through onUpdateStatus.
            handler.onUpdateError(state.installErrorCode(), null);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Without this, the AppUpdateManager would keep a reference to this instance, and through
        // it to the activity, after the activity is destroyed.
        appUpdateManager.unregisterListener(this);
    }

    private void showInstallSnackbar() {
        // Anchored to android.R.id.content, so it works with any layout; LENGTH_INDEFINITE keeps
        // it on screen until its action, completeUpdate, installs the update and restarts the app.
        Snackbar.make(activity.findViewById(android.R.id.content), snackBarMessage, Snackbar.LENGTH_INDEFINITE)
                .setAction(snackBarAction, view -> appUpdateManager.completeUpdate())
                .show();
    }

    private void reportStatus(InAppUpdateStatus status) {
        if (handler != null) {
            handler.onUpdateStatus(status);
        }
    }

    private void reportError(Exception e) {
        if (handler != null) {
            // InstallException carries Play's own error code; any other exception maps to
            // ERROR_UNKNOWN.
            handler.onUpdateError(e instanceof InstallException ? ((InstallException) e).getErrorCode() : InstallErrorCode.ERROR_UNKNOWN, e);
        }
    }
}
