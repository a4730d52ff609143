package com.google.android.gms.internal;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

/** AndroidX FragmentStatePagerAdapter, with the adapter calls under the names the code overrides. */
public abstract class ue2f extends FragmentStatePagerAdapter {
    public ue2f(u285 fragmentManager, int behavior) {
        super(fragmentManager.manager, behavior);
    }

    public abstract int ﾠ__();

    public abstract Fragment ﾠ___10(int position);

    public void ﾠ_͏(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public Object ﾠ__3(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public void ﾠ__5() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ﾠ__();
    }

    @Override
    public Fragment getItem(int position) {
        return ﾠ___10(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ﾠ_͏(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return ﾠ__3(container, position);
    }
}
