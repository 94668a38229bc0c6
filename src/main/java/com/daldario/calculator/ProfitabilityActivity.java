/*
 * Shows a menu of five profitability-ratio cards and opens a separate calculator screen for
 * whichever card is tapped. onCreate looks up the cards, adds an up arrow and a title to the
 * action bar, and sets a white window background. It then gives every card its own click listener,
 * which builds an explicit Intent and starts the matching activity. Each Intent carries an int
 * extra under a key specific to its target, numbered 0 to 4 in card order.
 */
package com.daldario.calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class ProfitabilityActivity extends AppCompatActivity {
    /**
     * The cards are kept as fields so they can be looked up once in onCreate and then given their
     * listeners.
     */
    private CardView roaCard;
    private CardView epsCard;
    private CardView roeCard;
    private CardView npmCard;
    private CardView roceCard;

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns the user to the screen below this one on the back stack; returning
        // true tells the framework the up press was handled.
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profitability);

        //Take references to CardViews
        roaCard = (CardView) findViewById(R.id.cv_roa);
        // These lookups must come after setContentView, because findViewById searches only the
        // layout already inflated; the listener calls below need every card to be non-null.
        epsCard = (CardView) findViewById(R.id.cv_eps);
        roeCard = (CardView) findViewById(R.id.cv_roe);
        npmCard = (CardView) findViewById(R.id.cv_npm);
        roceCard = (CardView) findViewById(R.id.cv_roce);

        //SetUp Action Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Profitability Ratios");

        //SetUp Window Background
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        //Get the Intent that started activity
        Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra("Profitability ID", 1);
        }

        //OnClick Action for CardViews
        roaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent roaIntent = new Intent(ProfitabilityActivity.this,ReturnOnAssetsActivity.class);
                // The key and value must match what ReturnOnAssetsActivity reads; the other four
                // cards follow the same pattern with values 1 to 4.
                roaIntent.putExtra("Return On Assets ID",0);

                //Now we start a new Activity with this Intent
                startActivity(roaIntent);
            }
        });

        epsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent epsIntent = new Intent(ProfitabilityActivity.this,EarningsActivity.class);
                epsIntent.putExtra("Earnings Per Share ID",1);
                startActivity(epsIntent);
            }
        });

        roeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent roeIntent = new Intent(ProfitabilityActivity.this,ReturnOnEquityActivity.class);
                roeIntent.putExtra("Return On Equity ID",2);
                startActivity(roeIntent);
            }
        });

        npmCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent npmIntent = new Intent(ProfitabilityActivity.this,ProfitMarginActivity.class);
                npmIntent.putExtra("Net Profit Margin ID",3);
                startActivity(npmIntent);
            }
        });

        // Each listener captures only the activity itself, so a tap always opens a new instance of
        // its target on top of this screen.
        roceCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent roceIntent = new Intent(ProfitabilityActivity.this,ReturnOnCapitalActivity.class);
                roceIntent.putExtra("Return On Capital Employed ID",4);
                startActivity(roceIntent);
            }
        });
    }
}
