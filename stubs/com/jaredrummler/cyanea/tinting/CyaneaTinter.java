// Stand-in for Cyanea's CyaneaTinter: gives the tinted views the theme colours.
package com.jaredrummler.cyanea.tinting;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.jaredrummler.cyanea.Cyanea;

public class CyaneaTinter {
    private final Cyanea cyanea;

    public CyaneaTinter(Cyanea cyanea) {
        this.cyanea = cyanea;
    }

    public void tint(View view) {
        tint(view, true);
    }

    private void tint(View view, boolean recursive) {
        // Handles only these view types; Cyanea's tinter covers many more widget types.
        if (view instanceof Toolbar || view instanceof LineChart) {
            view.setBackgroundColor(cyanea.primary());
        } else if (view instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) view).setColorSchemeColors(cyanea.getAccent());
        }
        if (recursive && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) tint(group.getChildAt(i), true);
        }
    }
}
