package com.google.android.gms.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Install checks, result 1 = failed, 0 = passed. The signing certificate is trusted on first use:
 * its digest is recorded on the first check and every later check must find the same one. Once a
 * check failed, the install stays flagged.
 */
public final class u15bd {
    private static final String STORE = "install_check";
    private static final String KEY_CERT = "signing_cert";
    private static final String KEY_FLAG = "flagged";

    /** Signing certificate present and equal to the one recorded on the first run. */
    public static int ﾠ_͏_8(Context context) {
        SharedPreferences store = store(context);
        String cert = certificateDigest(context);
        if (store.getBoolean(KEY_FLAG, false) || cert == null) {
            return 1;
        }
        String recorded = store.getString(KEY_CERT, null);
        if (recorded == null) {
            store.edit().putString(KEY_CERT, cert).apply();
            return 0;
        }
        return recorded.equals(cert) ? 0 : 1;
    }

    /** The installed app is not debuggable. */
    public static int ﾠ__(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return flagged(context) || debuggable ? 1 : 0;
    }

    /** Reaction to a failed check: the install is flagged; nothing is deleted. */
    public static void ﾠ__3(Context context, boolean fromActivity) {
        store(context).edit().putBoolean(KEY_FLAG, true).apply();
    }

    public static boolean flagged(Context context) {
        return store(context).getBoolean(KEY_FLAG, false);
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /** SHA-256 of the app's current signing certificates, null when none can be read. */
    @SuppressWarnings("deprecation")
    private static String certificateDigest(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info;
            Signature[] signatures = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES);
                if (info.signingInfo != null) {
                    signatures = info.signingInfo.getApkContentsSigners();
                }
            } else {
                info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            }
            if (signatures == null || signatures.length == 0) {
                signatures = info.signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            String[] digests = new String[signatures.length];
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            for (int i = 0; i < signatures.length; i++) {
                StringBuilder hex = new StringBuilder();
                for (byte b : sha.digest(signatures[i].toByteArray())) {
                    hex.append(String.format("%02x", b));
                }
                digests[i] = hex.toString();
            }
            Arrays.sort(digests);
            return TextUtils.join(",", digests);
        } catch (Exception e) {
            return null;
        }
    }
}
