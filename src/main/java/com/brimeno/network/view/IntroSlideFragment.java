/*
 * Builds intro slides that each inflate a layout resource passed through the fragment arguments
 * under the key "layout". The layout id therefore survives the system recreating the fragment,
 * because arguments are restored with it.
 */
package com.brimeno.network.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Intro slide: shows the layout it was created with.
 */
public class IntroSlideFragment extends Fragment {
    public static Fragment newInstance(int layoutRes) {
        IntroSlideFragment fragment = new IntroSlideFragment();
        Bundle args = new Bundle();
        args.putInt("layout", layoutRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws for an instance made without newInstance, since it would have no
        // layout id.
        return inflater.inflate(requireArguments().getInt("layout"), container, false);
    }
}
