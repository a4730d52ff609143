package com.brimeno.network.model;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.InstallState;

/**
 * In-app update status handed to InAppUpdateManager's handler: the update info Play reported,
 * or the install state of a running update (the other one is null).
 */
public class InAppUpdateStatus {
    public final AppUpdateInfo appUpdateInfo;
    public final InstallState installState;

    public InAppUpdateStatus(AppUpdateInfo appUpdateInfo, InstallState installState) {
        this.appUpdateInfo = appUpdateInfo;
        this.installState = installState;
    }
}
