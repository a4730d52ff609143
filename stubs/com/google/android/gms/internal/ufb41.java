// Stand-in for MPAndroidChart's LineData.
package com.google.android.gms.internal;

public class ufb41 extends u722b<h> {
}
