package com.google.android.gms.internal;

import com.brimeno.network.R;

// Set-B resource ids (styleables), see RESOURCES.md §6.
public final class u192 {
    public static final int[] ﾠ__ = R.styleable.WaveView;
    public static final int[] ﾠ_͏ = R.styleable.DragTargetLayout;
}
