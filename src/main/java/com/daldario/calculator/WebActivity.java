package com.daldario.calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private Integer detailsId;


    //Setting Up the back button on the toolbar
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Angel Broking");

        //Change the background colour
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        //Receive the data
        Intent intent = getIntent();
        if(intent!=null && intent.hasExtra("Details"))
        {
            // Only an intent with a "Details" extra sets detailsId; one with a "URL" extra leaves
            // it null, and that page is loaded below.
            detailsId=intent.getIntExtra("Details",0);
        }

        // JavaScript has to be enabled before any page is loaded below, so this setup comes first.
        webView = (WebView) findViewById(R.id.webv);
        // Enable Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        //Check for id
        if(detailsId !=null)
        {
            //Load the url
            webView.loadUrl("https://tinyurl.com/rvlwvu2/");
        }else
        {
            //Load the url
            webView.loadUrl(getIntent().getStringExtra("URL"));
        }

    }
}
