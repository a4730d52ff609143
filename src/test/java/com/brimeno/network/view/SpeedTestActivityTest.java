/*
 * Opens the speed-test screen from the drawer and checks its WebView's settings and first URL. It
 * then checks the fallback page loaded after a host-lookup error. With the language "zh-CN"
 * stored, the fallback is the speedtest.cn page, and a failure of that fallback is not loaded
 * again. With no language stored, the device's English locale leads to fast.com instead. The test
 * also checks that the progress view shows while the fallback loads and hides when it finishes.
 */
package com.brimeno.network.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.Device;
import com.brimeno.network.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {
    @Test
    public void drawerSpeedTestFallsBackByLanguage() {
        Device.genuineInstall();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        ((NavigationView) main.findViewById(R.id.n2)).getMenu().performIdentifierAction(R.id.n0, 0);
        // The drain loop above removes activities started during setup, so this is the one the
        // drawer item started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SpeedTestActivity.class.getName(), intent.getComponent().getClassName());

        // Stored before the screen is built, so the screen sees it when choosing the fallback.
        BaseApplication.getPreferences().edit().putString("language", "zh-CN").apply();
        SpeedTestActivity st = Robolectric.buildActivity(SpeedTestActivity.class, intent).setup().get();
        WebView web = st.findViewById(R.id.vu);
        WebSettings s = web.getSettings();
        assertTrue(s.getJavaScriptEnabled());
        assertFalse(s.getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, s.getCacheMode());
        ShadowWebView sw = shadowOf(web);
        assertEquals("https://speedtest.example", sw.getLastLoadedUrl());
        WebViewClient client = sw.getWebViewClient();
        // A host-lookup error on the first URL makes the client load the fallback, here
        // speedtest.cn because the language is zh-CN.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "x", "https://speedtest.example");
        assertEquals("https://www.speedtest.cn", sw.getLastLoadedUrl());
        // The progress view or is shown while the fallback loads and hidden once onPageFinished
        // reports it.
        assertEquals(View.VISIBLE, st.findViewById(R.id.or).getVisibility());
        client.onPageFinished(web, "https://www.speedtest.cn");
        assertEquals(View.GONE, st.findViewById(R.id.or).getVisibility());
        // the fallback failing too (a WebView reports it with the path "/") is not loaded again
        web.loadUrl("about:blank");
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "x", "https://www.speedtest.cn/");
        assertEquals("about:blank", sw.getLastLoadedUrl());

        // no language stored: the device's own ("en") is not Chinese
        BaseApplication.getPreferences().edit().remove("language").apply();
        // A new screen is built after the key is removed, so it falls back to the device locale.
        st = Robolectric.buildActivity(SpeedTestActivity.class, intent).setup().get();
        web = st.findViewById(R.id.vu);
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "x", "https://speedtest.example");
        // With a non-Chinese language the fallback is fast.com.
        assertEquals("https://www.fast.com", shadowOf(web).getLastLoadedUrl());
    }
}
