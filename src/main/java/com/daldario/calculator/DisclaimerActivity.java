/*
 * Shows the disclaimer and privacy policy page in a WebView with JavaScript enabled, under an
 * action bar whose up arrow closes the screen.
 */
package com.daldario.calculator;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class DisclaimerActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private WebView privacyWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Disclaimer");

        privacyWebView=(WebView)findViewById(R.id.webviewprivacy);

        if (getIntent().getExtras() != null) {
            getIntent().getIntExtra("Disclaimer", 3);
        }

        // JavaScript is enabled before the page is requested, so the loaded page's scripts can
        // run.
        privacyWebView.getSettings().setJavaScriptEnabled(true);
        privacyWebView.loadUrl("https://calculator-app.example/disclaimer-privacy-policy/");
    }
}
