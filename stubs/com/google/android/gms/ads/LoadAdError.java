// Stand-in for Google Mobile Ads' LoadAdError; the only error the stand-ins report is "no fill".
package com.google.android.gms.ads;

public class LoadAdError {
}
