// Stand-in for MPAndroidChart's ChartData: the data sets of a chart.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends ILineDataSet> {
    private final List<T> sets = new ArrayList<>();
    private int valueTextColor = Color.BLACK;

    // setValueTextColor
    public void setValueTextColor(int color) {
        // Keeps one colour; MPAndroidChart sets it on every data set already added.
        valueTextColor = color;
    }

    // getDataSetByIndex
    public T getDataSetByIndex(int index) {
        return index >= 0 && index < sets.size() ? sets.get(index) : null;
    }

    // addDataSet
    public void addDataSet(T set) {
        sets.add(set);
    }

    // addEntry(entry, dataSetIndex)
    public void addEntry(Entry entry, int index) {
        T set = getDataSetByIndex(index);
        if (set != null) set.add(entry);
    }

    // getEntryCount: entries of all sets
    public int getEntryCount() {
        int count = 0;
        for (T set : sets) count += set.getEntryCount();
        return count;
    }

    public List<T> sets() {
        return sets;
    }

    public int valueTextColor() {
        return valueTextColor;
    }
}
