package com.google.android.gms.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Intro slide: shows the layout it was created with.
 */
public class u1b3 extends Fragment {
    public static Fragment ﾟ(int layoutRes) {
        u1b3 fragment = new u1b3();
        Bundle args = new Bundle();
        args.putInt("layout", layoutRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(requireArguments().getInt("layout"), container, false);
    }
}
