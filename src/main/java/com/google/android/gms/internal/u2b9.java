package com.google.android.gms.internal;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/** AppCompat's AlertDialog; the code only names its Builder. */
public final class u2b9 {
    /** AlertDialog.Builder. */
    public static class uffa0_u34f extends AlertDialog.Builder {
        public uffa0_u34f(Context context) {
            super(context);
        }

        public uffa0_u34f ﾠ___11(CharSequence title) {
            setTitle(title);
            return this;
        }

        public uffa0_u34f ﾠ___12(View view) {
            setView(view);
            return this;
        }

        public uffa0_u34f ﾠ__3(int messageId) {
            setMessage(messageId);
            return this;
        }

        public uffa0_u34f ﾠ__4(CharSequence message) {
            setMessage(message);
            return this;
        }

        public uffa0_u34f ﾠ___6(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        public uffa0_u34f ﾠ__6(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        public uffa0_u34f ﾠ͏_(CharSequence text, DialogInterface.OnClickListener listener) {
            setNeutralButton(text, listener);
            return this;
        }

        public uffa0_u34f ﾠ͏__2(CharSequence text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
            return this;
        }

        public uffa0_u34f ﾠ_͏_9(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

        public AlertDialog ﾠ_͏() {
            return create();
        }

        public AlertDialog ﾠ_͏_47() {
            return show();
        }
    }
}
