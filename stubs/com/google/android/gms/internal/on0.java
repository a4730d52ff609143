// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: fetches complete successfully with no remote values.
package com.google.android.gms.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class on0 {
    private static final on0 INSTANCE = new on0();
    private final Map<String, String> values = new HashMap<>();

    public static on0 ﾠ_() {
        return INSTANCE;
    }

    public void ﾠ___8(tn0 settings) {
    }

    public Task<Boolean> ﾠ_͏_9() {
        return Tasks.forResult(true);
    }

    public String ﾠ__3(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /** Only a test calls this, to hold the values a fetch would bring; in a run there are none. */
    public void setValuesForTest(Map<String, String> remote) {
        values.clear();
        values.putAll(remote);
    }
}
