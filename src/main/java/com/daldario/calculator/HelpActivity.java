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
     * Opens the URL with an implicit ACTION_VIEW intent. startActivity throws if no app on the
     * device can handle it.
     */
    private void openUrl(String myUrl){
        Uri uri = Uri.parse(myUrl);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    /**
     * Public with a View parameter so it fits the signature of a layout onClick handler. Here the
     * click listeners call these methods directly.
     */
    public void image_button1(View view){
        String myUrl = "https://twitter.com/ExampleFinance";
        openUrl(myUrl);
    }
    public void image_button2(View view){
        String myUrl = "https://www.facebook.com/ExampleFinance/";
        openUrl(myUrl);
    }
    public void image_button3(View view){
        String myUrl = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
        openUrl(myUrl);
    }

    public void image_button4(View view){
        String myUrl = "https://www.linkedin.com/company/example-finance/";
        openUrl(myUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Help");
        if(getIntent().getExtras() != null){
            // The value is read into a local and never used; 2 is the default.
            int help_id = getIntent().getIntExtra("Help", 2);

        }
        TextView title = findViewById(R.id.txt_title);
        TextView detail = findViewById(R.id.txt_detail);
        TextView link = findViewById(R.id.txt_link);
        twitterButton = findViewById(R.id.btn_twitter);
        facebookButton = findViewById(R.id.btn_facebook);
        youtubeButton = findViewById(R.id.btn_youtube);
        linkedinButton = findViewById(R.id.btn_linkedin);

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_button1(v);
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_button2(v);
            }
        });

        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_button3(v);
            }
        });

        linkedinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_button4(v);
            }
        });
    }
}
