package com.google.android.gms.internal;

import android.database.MatrixCursor;

import java.util.List;

/**
 * In-memory cursor of the timeline chart: one row per sample, columns as given.
 */
public class u14b8 extends MatrixCursor {
    public u14b8(String[] columns) {
        super(columns);
    }

    public void ﾠ_͏(List<Object[]> rows) {
        for (Object[] row : rows) {
            addRow(row);
        }
    }
}
