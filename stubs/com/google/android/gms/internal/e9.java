// Stand-in for Google Mobile Ads' InitializationStatus.
package com.google.android.gms.internal;

public class e9 {
}
