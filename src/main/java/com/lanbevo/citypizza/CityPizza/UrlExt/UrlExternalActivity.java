package com.lanbevo.citypizza.CityPizza.UrlExt;

import android.content.Context;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbevo.citypizza.CityPizza.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Shows the page whose URL arrives under AlarmClock.EXTRA_MESSAGE, such as the privacy policy.
 */
public class UrlExternalActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_external);
        WebView webView = findViewById(R.id.webView);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(AlarmClock.EXTRA_MESSAGE));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
