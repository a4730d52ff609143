package com.brimeno.network.helper.timelinechart;

import android.database.MatrixCursor;

import java.util.List;

/**
 * In-memory cursor of the timeline chart: one row per sample, columns as given.
 */
public class TimelineChartCursor extends MatrixCursor {
    public TimelineChartCursor(String[] columns) {
        super(columns);
    }

    public void addRows(List<Object[]> rows) {
        for (Object[] row : rows) {
            addRow(row);
        }
    }
}
