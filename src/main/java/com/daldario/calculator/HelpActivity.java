/*
 * Help screen with four social-media buttons. Each button's click listener calls a public open
 * method, and each of those passes a fixed web address to openUrl, which asks the system to view
 * it. The Up arrow finishes the activity.
 */
package com.daldario.calculator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity {

    private ImageButton twitterButton;
    private ImageButton facebookButton;
    private ImageButton youtubeButton;
    private ImageButton linkedinButton;


    /**
     * Starts an ACTION_VIEW intent for the parsed address, letting Android pick a matching app
     * such as a browser.
     */
    private void openUrl(String url){
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    /**
     * Each open method takes the clicked View, matching the calls made by the listeners in
     * onCreate, and does not use it.
     */
    public void openTwitter(View view){
        openUrl("https://twitter.com/ExampleFinance");
    }
    public void openFacebook(View view){
        openUrl("https://www.facebook.com/ExampleFinance/");
    }
    public void openYoutube(View view){
        openUrl("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
    }

    public void openLinkedin(View view){
        openUrl("https://www.linkedin.com/company/example-finance/");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Help");
        if(getIntent().getExtras() != null){
            getIntent().getIntExtra("Help", 2);

        }
        TextView title = findViewById(R.id.txt_title);
        TextView detail = findViewById(R.id.txt_detail);
        TextView link = findViewById(R.id.txt_link);
        twitterButton = findViewById(R.id.btn_twitter);
        facebookButton = findViewById(R.id.btn_facebook);
        youtubeButton = findViewById(R.id.btn_youtube);
        linkedinButton = findViewById(R.id.btn_linkedin);

        // Each listener just forwards the clicked view to the matching open method.
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTwitter(v);
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFacebook(v);
            }
        });

        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openYoutube(v);
            }
        });

        linkedinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLinkedin(v);
            }
        });
    }
}
