/*
 * Hub screen that gates five ratio categories behind MainActivity.isPremium. When the flag is set,
 * each card gets a listener that starts its category activity with an int extra from 0 to 4.
 * Otherwise no listeners are attached, and a non-cancellable dialog offers to buy premium or
 * leave. The flag is read only once, in onCreate, so a change while this screen is open takes
 * effect only when the screen is created again.
 */
package com.daldario.calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class FinancialActivity extends AppCompatActivity {
    private CardView valuationCard;
    private CardView profitabilityCard;
    private CardView liquidityCard;
    private CardView efficiencyCard;
    private CardView debtCard;
    /**
     * Holds the last valuation intent; the other cards build theirs as local variables.
     */
    private Intent valuationIntent;

    /**
     * Buttons from the premium dialog. They are bound only when the user is not premium and stay
     * null otherwise.
     */
    private Button buyButton;
    private Button cancelButton;

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow finishes this screen; returning true marks the event handled.
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial);

        /*Casting IDs*/
        valuationCard = findViewById(R.id.cv_valuation);
        profitabilityCard = findViewById(R.id.cv_profitability);
        liquidityCard = findViewById(R.id.cv_liquidity);
        efficiencyCard = findViewById(R.id.cv_efficiency);
        debtCard = findViewById(R.id.cv_debt);

        /*Set Nav bar*/
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Financial Calculator");
        /*Set window background*/
        View decor = getWindow().getDecorView();
        decor.setBackgroundColor(Color.WHITE);

        /*Receive Int Extra*/
        Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra("Financial ID", 9);
        }

        // Static flag shared with MainActivity; its value at this moment decides which branch
        // runs.
        if (MainActivity.isPremium) {
            /*Valuation*/
            valuationCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    valuationIntent = new Intent(FinancialActivity.this, ValuationActivity.class);
                    valuationIntent.putExtra("Valuation ID", 0);
                    startActivity(valuationIntent);
                }
            });

            /*Profitability*/
            profitabilityCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent profitabilityIntent = new Intent(FinancialActivity.this, ProfitabilityActivity.class);
                    profitabilityIntent.putExtra("Profitability ID", 1);
                    startActivity(profitabilityIntent);
                }
            });

            /*Liquidity*/
            liquidityCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent liquidityIntent = new Intent(FinancialActivity.this, LiquidityActivity.class);
                    liquidityIntent.putExtra("Liquidity ID", 2);
                    startActivity(liquidityIntent);
                }
            });

            /*Efficiency*/
            efficiencyCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent efficiencyIntent = new Intent(FinancialActivity.this, EfficiencyActivity.class);
                    efficiencyIntent.putExtra("Efficiency ID", 3);
                    startActivity(efficiencyIntent);
                }
            });

            /*Debt Ratios*/
            debtCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent debtIntent = new Intent(FinancialActivity.this, DebtActivity.class);
                    debtIntent.putExtra("Debt ID", 4);
                    startActivity(debtIntent);
                }
            });

        }
        else {
            /*create dialog*/
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog uses its own layout, so its buttons are looked up in this inflated view
            // rather than in the activity's.
            View view = getLayoutInflater().inflate(R.layout.buy_premium_dialog, null);

            builder.setView(view);
            // Non-cancellable: back presses and outside taps do not close it, leaving the two
            // buttons as the only ways out.
            builder.setCancelable(false);
            buyButton = view.findViewById(R.id.btn_buy);
            cancelButton = view.findViewById(R.id.btn_cancel);
            final AlertDialog alertDialog = builder.create();
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the whole screen, since without premium the cards do nothing.
                    finish();
                }
            });

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buy starts PremiumActivity with a string extra, leaving this screen and its
                    // dialog in place underneath.
                    Intent buyPremiumIntent = new Intent(FinancialActivity.this, PremiumActivity.class);
                    buyPremiumIntent.putExtra("Buy Premium", "start");
                    startActivity(buyPremiumIntent);
                }
            });

            // Shown at the end of this branch, after both buttons have their listeners.
            alertDialog.show();
        }

    }
}
