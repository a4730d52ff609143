/*
 * Plain holder for an app's package name, icon, label and extra labels.
 */
package com.brimeno.network.model;

import android.graphics.drawable.Drawable;

public class UidDetail {
    public String packageName;
    public Drawable icon;
    public CharSequence label;
    public CharSequence[] detailLabels;
}
