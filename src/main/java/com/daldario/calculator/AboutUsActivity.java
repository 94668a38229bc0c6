/*
 * Shows a fixed about screen. onCreate inflates the layout, turns on the action bar's up arrow and
 * writes a fixed title and description into two TextViews. Tapping up reaches onSupportNavigateUp,
 * which closes the screen.
 */
package com.daldario.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class AboutUsActivity extends AppCompatActivity {

    private TextView titleView;
    private TextView detailView;

    // Method for creating 'back' button functionality
    @Override
    public boolean onSupportNavigateUp(){
        // Returning true tells the framework the up press was handled, and finish removes this
        // activity so the previous screen shows again.
        finish();
        return true;
    }

    // Method for initializing all the objects in the layout
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // Set up the ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("About");

        // Retrieve info from the Intent that brought the user to this layout
        Intent intent = getIntent();

        // The text views are looked up and filled only when the launching intent carries extras;
        // without extras the layout's own text stays as it is.
        if (intent.getExtras() != null){
            intent.getIntExtra("About Us", 1);
            titleView = (TextView) findViewById(R.id.txt_aboutTitle);
            detailView = (TextView) findViewById(R.id.txt_aboutDetail);
            titleView.setText("Ledger Academy");
            detailView.setText("Ledger Academy is a Financial Educational Blog focused company to teach Stock Market Investing and Personal Finance to the DIY(Do-It-Yourself) Investors in order to make, grow and sometimes even spend money. Here, we help you become a self_taught stock market expert, mastering the skills of Investing, Trading, Portfolio Management, Financial Planning, Money Management and more.");
        }
    }
}
