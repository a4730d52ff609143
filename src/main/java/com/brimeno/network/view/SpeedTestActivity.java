/*
 * Shows a web speed test in a WebView under a tinted toolbar. It loads one fixed page and, if a
 * page fails to load, switches to one of two public fallback sites chosen from the saved app
 * language. A view is hidden once any page finishes loading, and toolbar navigation closes the
 * activity.
 */
package com.brimeno.network.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.R;
import com.brimeno.network.util.AppSettings;
import com.brimeno.network.util.StringUtils;
import com.jaredrummler.cyanea.Cyanea;

public class SpeedTestActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ac);

        Toolbar toolbar = findViewById(R.id.tc);
        setSupportActionBar(toolbar);
        Cyanea.getInstance().getTinter().tint(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(view -> onNavigateUp(view));
        // Read once and captured by the WebViewClient below, so a language change takes effect
        // only when the activity is created again.
        String language = AppSettings.getLanguage(BaseApplication.getPreferences());

        final WebView webview = findViewById(R.id.vu);
        WebSettings webSettings = webview.getSettings();
        // The test page needs JavaScript, but DOM storage and the caches are off, so every visit
        // fetches fresh content.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setGeolocationEnabled(true);

        webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the view once the first page finishes loading; later calls leave it
                // hidden.
                findViewById(R.id.or).setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors from a fallback site are ignored, so a failing fallback does not trigger
                // another reload in a loop.
                if (failingUrl.startsWith("https://www.fast.com") || failingUrl.startsWith("https://www.speedtest.cn")) return;
                // A blank language or one without "zh" uses the first fallback; for example
                // "zh-CN" selects the second.
                if (StringUtils.isBlank(language) || !language.contains("zh")) {
                    webview.loadUrl("https://www.fast.com");
                } else {
                    webview.loadUrl("https://www.speedtest.cn");
                }
            }
        });
        webview.loadUrl("https://speedtest.example");

    }

    private void onNavigateUp(View view) {
        finish();
    }
}
