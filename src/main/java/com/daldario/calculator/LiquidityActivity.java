/*
 * Menu screen for liquidity ratios. Tapping the current-ratio card starts CurrentActivity with the
 * extra "Current ID" set to 0, and tapping the quick-ratio card starts QuickActivity with "Quick
 * ID" set to 1. The Up arrow finishes the activity.
 */
package com.daldario.calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class LiquidityActivity extends AppCompatActivity {
    private CardView currentCard;
    private CardView quickCard;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liquidity);

        currentCard = findViewById(R.id.cv_current);
        quickCard = findViewById(R.id.cv_quick);

        // The Up arrow shown here is handled by onSupportNavigateUp, which finishes this screen;
        // the white decor background sits behind the cards.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Liquidity Ratios");
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        Intent intent = getIntent();

        if (intent != null) {
            intent.getIntExtra("Liquidity ID", 2);
        }

        currentCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An explicit intent naming the target class is built on each tap, carrying the
                // extra the target screen can read.
                Intent currentActivityIntent = new Intent(LiquidityActivity.this, CurrentActivity.class);
                currentActivityIntent.putExtra("Current ID", 0);
                startActivity(currentActivityIntent);
            }
        });

        quickCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent quickActivityIntent = new Intent(LiquidityActivity.this, QuickActivity.class);
                quickActivityIntent.putExtra("Quick ID", 1);
                startActivity(quickActivityIntent);
            }
        });

    }
}
