package com.google.android.gms.internal;

import io.requery.proxy.PropertyState;

/** requery's PropertyState (an enum): one holder per constant. */
public final class h61 {
    private static final h61[] VALUES = new h61[PropertyState.values().length];

    static {
        for (PropertyState state : PropertyState.values()) {
            VALUES[state.ordinal()] = new h61(state);
        }
    }

    final PropertyState state;

    private h61(PropertyState state) {
        this.state = state;
    }

    static h61 of(PropertyState state) {
        return state == null ? null : VALUES[state.ordinal()];
    }
}
