// Stand-in for Cyanea's CyaneaThemePickerFragment: a list of colour themes; a tap stores the theme and recreates the activity.
package com.jaredrummler.cyanea.prefs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaredrummler.cyanea.Cyanea;

public class CyaneaThemePickerFragment extends Fragment {
    public static final Companion Companion = new Companion();

    /**
     * This stub's picker is a fixed five-theme table built in code, whereas Cyanea's own picker
     * loads its presets from the library's bundled theme definitions.
     */
    private static final String[] NAMES = {"Indigo", "Teal", "Deep orange", "Blue grey (dark)", "Black (dark)"};
    // primary, accent, background, dark (1) or light (0)
    private static final int[][] THEMES = {
            {0xFF3F51B5, 0xFFFF4081, 0xFFFAFAFA, 0},
            {0xFF009688, 0xFFFFC107, 0xFFFAFAFA, 0},
            {0xFFE64A19, 0xFF448AFF, 0xFFFAFAFA, 0},
            {0xFF37474F, 0xFF4DB6AC, 0xFF263238, 1},
            {0xFF212121, 0xFF2196F3, 0xFF121212, 1}};

    public static final class Companion {
        public Fragment newInstance() {
            return new CyaneaThemePickerFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < THEMES.length; i++) {
            int[] theme = THEMES[i];
            TextView row = new TextView(context);
            row.setText(NAMES[i]);
            row.setTextColor(Color.WHITE);
            row.setBackgroundColor(theme[0]);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> {
                Cyanea.getInstance().setTheme(context, theme[0], theme[1], theme[2], theme[3] == 1);
                requireActivity().recreate();
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        return scroll;
    }
}
