/*
 * A CheckBoxPreference whose widget slot is set to the R.layout.ec layout; each of the four
 * constructors passes its arguments to the matching superclass constructor and then calls
 * useCompatLayout, so the layout is applied however the preference is created.
 */
package com.brimeno.network.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

import com.brimeno.network.R;

public class SwitchPreferenceCompat extends CheckBoxPreference {

    public SwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        useCompatLayout();
    }

    /**
     * Final, so the calls from the constructors cannot dispatch to a subclass override.
     */
    public final void useCompatLayout() {
        setWidgetLayoutResource(R.layout.ec);
    }

    @TargetApi(21)
    public SwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        useCompatLayout();
    }

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        useCompatLayout();
    }

    public SwitchPreferenceCompat(Context context) {
        super(context);
        useCompatLayout();
    }
}
