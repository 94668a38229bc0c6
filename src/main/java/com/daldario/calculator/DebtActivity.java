package com.daldario.calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

/**
 * Menu screen that opens the Debt/Equity or Interest Coverage calculator from its cards.
 */
public class DebtActivity extends AppCompatActivity {

    private CardView debtEquityCard, interestCoverageCard;

    // Close DebtActivity with Toolbar Navigation
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debt);

        // Getting the reference to cardviews unique to each calculator
        debtEquityCard = findViewById(R.id.cv_debt_equity);
        interestCoverageCard = findViewById(R.id.cv_interest_coverage);

        // Show Back button on the Action Bar and set the title Debt Ratios
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Debt Ratios");
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        // Read the Debt ID from the intent
        Intent intent = getIntent();
        if (intent != null) {
            int defaultValue = 4;
            // The returned ID is discarded, so the extra has no effect on this screen.
            intent.getIntExtra("Debt ID", defaultValue);
        }

        // On clicking on Debt/Equity ratio card view, it launches the respective calculator
        debtEquityCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent debtEquityIntent = new Intent(DebtActivity.this, DebtEquityActivity.class);
                int debtEquityId = 0;
                // Passes a fixed ID of 0; DebtEquityActivity reads it under the same key but does
                // not use the value.
                debtEquityIntent.putExtra("Debt Vs Equity ID", debtEquityId);
                startActivity(debtEquityIntent);
            }
        });

        // On clicking on Interest Coverage, it launches the respective calculator
        interestCoverageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent interestIntent = new Intent(DebtActivity.this, InterestCoverageActivity.class);
                int interestId = 1;
                // The key must match the one read in InterestCoverageActivity for the ID to
                // arrive.
                interestIntent.putExtra("Interest Coverage ID", interestId);
                startActivity(interestIntent);

            }
        });
    }
}
