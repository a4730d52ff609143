// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: fetches complete successfully with no remote values.
package com.google.android.gms.internal;

import com.google.android.gms.tasks.Tasks;

public class on0 {
    private static final on0 INSTANCE = new on0();

    public static on0 ﾠ_() {
        return INSTANCE;
    }

    public void ﾠ___8(tn0 settings) {
    }

    public bv ﾠ_͏_9() {
        return new bv(Tasks.forResult(true));
    }

    public String ﾠ__3(String key) {
        return "";
    }
}
