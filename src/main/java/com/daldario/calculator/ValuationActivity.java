/*
 * Shows a menu of seven valuation-ratio cards, and a tap on a card opens the screen for that
 * ratio. onCreate binds each card field to its view, sets up the toolbar and white background, and
 * then gives each card its own click listener. Every listener builds an explicit Intent to one
 * target activity and attaches an int extra under a key that belongs to that target. The values
 * run from 0 to 6 in card order. It then calls startActivity without finishing, so this menu stays
 * beneath the opened screen.
 */
package com.daldario.calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class ValuationActivity extends AppCompatActivity {

    /**
     * These seven cards are assigned once in onCreate. They must be bound before the listeners
     * below are attached, because findViewById returns null for an id the layout lacks.
     */
    private CardView priceEarningsCard,priceBookCard,priceEarningsGrowthCard, enterpriseCard, priceSalesCard, yieldCard, payoutCard;

    //Setting Up the back button on the toolbar
    @Override
    public boolean onSupportNavigateUp() {
        // Closing on the toolbar's Up arrow returns to the screen that opened this menu.
        finish();
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valuation);

        //Screen access
        priceEarningsCard = findViewById(R.id.cv_price_earnings);
        priceBookCard = findViewById(R.id.cv_price_book);
        priceEarningsGrowthCard = findViewById(R.id.cv_price_earnings_growth);
        enterpriseCard = findViewById(R.id.cv_enterprise);
        priceSalesCard = findViewById(R.id.cv_price_sales);
        yieldCard = findViewById(R.id.cv_yield);
        payoutCard = findViewById(R.id.cv_payout);

        // The Up arrow enabled here is handled by onSupportNavigateUp above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Valuation Ratios");

        //Change the background colour
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        //Receive the data
        Intent intent = getIntent();

        if(intent!=null)
        {
            intent.getIntExtra("Valuation ID",0);
        }

        //On click of the Price to Earnings Card view just launch the activity
        priceEarningsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener follows this pattern: an explicit Intent naming one ratio screen,
                // one int extra, then startActivity. The extra's key and value are the only data
                // passed to the target.
                Intent sendingEnd=new Intent(ValuationActivity.this, PriceToEarningsActivity.class);
                // This card sends 0. The next cards send 1, 2 and so on, up to 6 for the payout
                // card, each under its own key.
                sendingEnd.putExtra("Price to Earnings ID",0);
                startActivity(sendingEnd);
            }
        });

        priceBookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendingEnd=new Intent(ValuationActivity.this, PriceToBookActivity.class);
                sendingEnd.putExtra("Price to Book value ID",1);
                startActivity(sendingEnd);
            }
        });

        priceEarningsGrowthCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendingEnd=new Intent(ValuationActivity.this, PriceEarningsGrowthActivity.class);
                sendingEnd.putExtra("Price Vs Earnings to Growth ID",2);
                startActivity(sendingEnd);
            }
        });

        enterpriseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendingEnd=new Intent(ValuationActivity.this, EnterpriseActivity.class);
                sendingEnd.putExtra("Enterprise Value ID",3);
                startActivity(sendingEnd);
            }
        });

        priceSalesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendingEnd=new Intent(ValuationActivity.this, PriceSalesActivity.class);
                sendingEnd.putExtra("Price to Sales ID",4);
                startActivity(sendingEnd);
            }
        });

        yieldCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendingEnd=new Intent(ValuationActivity.this, DividendYieldActivity.class);
                sendingEnd.putExtra("Dividend Yield ID",5);
                startActivity(sendingEnd);
            }
        });

        payoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the last card in the sequence, so it carries the highest value, 6.
                Intent sendingEnd=new Intent(ValuationActivity.this, DividendPayoutActivity.class);
                sendingEnd.putExtra("Dividend Payout ID",6);
                startActivity(sendingEnd);
            }
        });


    }
}
