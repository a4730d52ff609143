package com.google.android.gms.internal;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

/** A Play services Task&lt;Boolean&gt; (wrapped); its listener receives this wrapper. */
public final class bv {
    private final Task<Boolean> task;

    public bv(Task<Boolean> task) {
        this.task = task;
    }

    public bv ﾠ_͏_8(Activity activity, OnComplete listener) {
        task.addOnCompleteListener(activity, result -> listener.onComplete(this));
        return this;
    }

    public boolean ﾠ___6() {
        return task.isSuccessful();
    }

    /** Task's OnCompleteListener, receiving the wrapper. */
    public interface OnComplete {
        void onComplete(bv task);
    }
}
