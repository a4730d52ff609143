package com.brimeno.network.helper.waveview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brimeno.network.R;
import com.google.android.gms.internal.u9a6;
import com.google.android.gms.internal.u9a8;

public class WaveView extends LinearLayout {
    public final int defaultPrimaryColor = Color.parseColor("#F7F7F7");
    public final int defaultSecondaryColor = Color.parseColor("#F7F7F7");

    public int primaryColor;
    public int secondaryColor;

    public int waveAmplitude;
    public int waveSpeed;
    public int waveDensity;
    public u9a8 frontWave;
    public u9a6 backWave;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        // Values below are read by index into the attribute array passed here.
        TypedArray themedAttributes = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.WaveView,
                R.attr.waveViewStyle,
                0);

        this.primaryColor = themedAttributes.getColor(0, defaultPrimaryColor);
        this.secondaryColor = themedAttributes.getColor(1, defaultSecondaryColor);

        // Density sits at index 3 and speed at 4; defaults are amplitude 2, speed 1, density 2.
        this.waveAmplitude = themedAttributes.getInt(2, 2);
        this.waveSpeed = themedAttributes.getInt(4, 1);
        this.waveDensity = themedAttributes.getInt(3, 2);

        // All reads must come before recycle, which hands the array back for reuse.
        themedAttributes.recycle();

        frontWave = new u9a8(context, null);
        frontWave.ﾠ__6(waveSpeed, waveAmplitude, waveDensity);
        frontWave.ﾠ͏_(primaryColor);

        frontWave.ﾠ___7(secondaryColor);

        frontWave.ﾠ__5();

        backWave = new u9a6(context, null);
        // backWave copies values from frontWave, so frontWave is configured first.
        backWave.ﾠ_͏(frontWave.ﾠ__());
        backWave.ﾠ_͏_8(frontWave.ﾠ_͏_9());

        addView(frontWave);
        addView(backWave);
    }
}
