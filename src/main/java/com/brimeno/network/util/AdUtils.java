/*
 * Loads and shows ads for the main screen through two ad SDKs. loadInterstitial sets up the AdMob
 * interstitial to show as soon as it loads; if AdMob fails to load, it loads the Audience Network
 * interstitial, which is also shown once it loads. Both native paths build their headline, body
 * and call-to-action views through addAssets. The Audience Network path wraps them in a new
 * vertical layout inside the given NativeAdLayout, while the AdMob path adds them to the ad view's
 * first child and registers them as the ad's assets.
 */
package com.brimeno.network.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimeno.network.view.MainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.internal.u14b0;

/**
 * Ad glue of the main screen: the interstitial (AdMob, then Audience Network when AdMob has no
 * ad) is shown once loaded; the Audience Network native ad fills its layout, which is hidden when
 * none loads; an AdMob native ad is bound into the views added to R.layout.ae.
 */
public final class AdUtils {

    public static void loadInterstitial(MainActivity activity, com.google.android.gms.ads.InterstitialAd google, InterstitialAd facebook) {
        // The ad unit id and the listener are both set before the load starts on the last line.
        google.setAdUnitId(u14b0.ﾠ_͏);
        google.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                google.show();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed AdMob load starts the Audience Network load; errors there reach
                // FacebookListener's empty onError, so nothing is shown.
                facebook.loadAd(facebook.buildLoadAdConfig().withAdListener(new FacebookListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        facebook.show();
                    }
                }).build());
            }
        });
        google.loadAd(new AdRequest.Builder().build());
    }

    public static void loadFacebookNativeAd(MainActivity activity, NativeAdLayout layout, NativeAd nativeAd) {
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new FacebookListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                LinearLayout content = new LinearLayout(activity);
                content.setOrientation(LinearLayout.VERTICAL);
                addAssets(content, nativeAd.getAdHeadline(), nativeAd.getAdBodyText(), nativeAd.getAdCallToAction());
                // Clearing first keeps a repeated load from stacking two ad layouts, and the
                // layout becomes visible only once an ad has loaded.
                layout.removeAllViews();
                layout.addView(content);
                layout.setVisibility(View.VISIBLE);
                // Registers the built view so that taps on it go to the ad.
                nativeAd.registerViewForInteraction(content);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // When no ad loads, the layout is removed from view and takes no space.
                layout.setVisibility(View.GONE);
            }
        }).build());
    }

    /**
     * The view holds the inflated R.layout.ae as its only child.
     */
    public static void bindAdMobNativeAd(MainActivity activity, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The asset views are appended to the child at index 0, and the returned order (headline,
        // body, action) matches the three setters below.
        View[] assets = addAssets((ViewGroup) adView.getChildAt(0), nativeAd.getHeadline(), nativeAd.getBody(), nativeAd.getCallToAction());
        adView.setHeadlineView(assets[0]);
        adView.setBodyView(assets[1]);
        adView.setCallToActionView(assets[2]);
        adView.setNativeAd(nativeAd);
    }

    /**
     * Appends the views after any existing children of the parent and returns them in the order
     * headline, body, call to action.
     */
    private static View[] addAssets(ViewGroup parent, String headline, String body, String callToAction) {
        Context context = parent.getContext();
        TextView title = new TextView(context);
        title.setText(headline);
        TextView text = new TextView(context);
        text.setText(body);
        Button action = new Button(context);
        action.setText(callToAction);
        View[] assets = {title, text, action};
        for (View asset : assets) {
            parent.addView(asset);
        }
        return assets;
    }

    /**
     * Empty defaults for the callbacks the call sites do not use; each subclass must still supply
     * onAdLoaded and may override onError.
     */
    private abstract static class FacebookListener implements AdListener {
        @Override
        public void onError(Ad ad, AdError error) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }
}
