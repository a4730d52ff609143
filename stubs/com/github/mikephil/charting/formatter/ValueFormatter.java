// Stand-in for MPAndroidChart's ValueFormatter.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    // getFormattedValue
    public abstract String getFormattedValue(float value);
}
