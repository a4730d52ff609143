/*
 * Builds a vertical stack of two wave children from themed attributes: the constructor reads two
 * colours and three sizing values, sets up a Wave with them, then passes that Wave's paints to a
 * Solid.
 */
package com.brimeno.network.helper.waveview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brimeno.network.R;

public class WaveView extends LinearLayout {
    public final int defaultPrimaryColor = Color.parseColor("#F7F7F7");
    public final int defaultSecondaryColor = Color.parseColor("#F7F7F7");

    public int primaryColor;
    public int secondaryColor;

    public int waveAmplitude;
    public int waveSpeed;
    public int waveDensity;
    public Wave frontWave;
    public Solid backWave;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        // Values come from the XML attributes first, then from the style named by the
        // waveViewStyle theme attribute; the trailing 0 means there is no fallback style resource.
        TypedArray themedAttributes = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.WaveView,
                R.attr.waveViewStyle,
                0);

        // The indices are positions in R.styleable.WaveView. Speed reads index 4 and density index
        // 3, so these numbers must follow that styleable's declared order.
        this.primaryColor = themedAttributes.getColor(0, defaultPrimaryColor);
        this.secondaryColor = themedAttributes.getColor(1, defaultSecondaryColor);

        this.waveAmplitude = themedAttributes.getInt(2, 2);
        this.waveSpeed = themedAttributes.getInt(4, 1);
        this.waveDensity = themedAttributes.getInt(3, 2);

        // Must come after every read above, because the array may not be used once recycled.
        themedAttributes.recycle();

        frontWave = new Wave(context, null);
        frontWave.initializeWaveSize(waveSpeed, waveAmplitude, waveDensity);
        frontWave.setAboveWaveColor(primaryColor);

        frontWave.setBlowWaveColor(secondaryColor);

        // Runs after both colours are set and before backWave asks for the paints, so the Solid
        // receives initialized painters.
        frontWave.initializePainters();

        backWave = new Solid(context, null);
        backWave.setAboveWavePaint(frontWave.getAboveWavePaint());
        backWave.setBlowWavePaint(frontWave.getBlowWavePaint());

        // In this vertical layout the Wave is placed above the Solid.
        addView(frontWave);
        addView(backWave);
    }
}
