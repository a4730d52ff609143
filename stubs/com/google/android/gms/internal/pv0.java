// Stand-in for Cyanea's CyaneaTinter: gives the tinted views the theme colours.
package com.google.android.gms.internal;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.jaredrummler.cyanea.Cyanea;

public class pv0 {
    private final Cyanea cyanea;

    public pv0(Cyanea cyanea) {
        this.cyanea = cyanea;
    }

    public void ﾠ͏_(View view) {
        tint(view, true);
    }

    public void ﾠ__6(View view) {
        tint(view, true);
    }

    // tint(view, recursive) with Kotlin default arguments: bit 2 of mask means "recursive not given" (default true).
    public static void ﾠ͏__2(pv0 tinter, View view, boolean recursive, int mask, Object marker) {
        tinter.tint(view, (mask & 2) != 0 || recursive);
    }

    private void tint(View view, boolean recursive) {
        if (view instanceof Toolbar || view instanceof LineChart) {
            view.setBackgroundColor(cyanea.primary());
        } else if (view instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) view).setColorSchemeColors(cyanea.ʽ());
        }
        if (recursive && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) tint(group.getChildAt(i), true);
        }
    }
}
