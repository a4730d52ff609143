// Stand-in for MPAndroidChart's ChartData: the data sets of a chart.
package com.google.android.gms.internal;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class u722b<T extends h> {
    private final List<T> sets = new ArrayList<>();
    private int valueTextColor = Color.BLACK;

    // setValueTextColor
    public void ﾠ___11(int color) {
        valueTextColor = color;
    }

    // getDataSetByIndex
    public T ﾠ__3(int index) {
        return index >= 0 && index < sets.size() ? sets.get(index) : null;
    }

    // addDataSet
    public void ﾠ_͏(T set) {
        sets.add(set);
    }

    // addEntry(entry, dataSetIndex)
    public void ﾠ_͏_8(ufb38 entry, int index) {
        T set = ﾠ__3(index);
        if (set != null) set.add(entry);
    }

    // getEntryCount: entries of all sets
    public int ﾠ__6() {
        int count = 0;
        for (T set : sets) count += set.ﾠ___12();
        return count;
    }

    public List<T> sets() {
        return sets;
    }

    public int valueTextColor() {
        return valueTextColor;
    }
}
