/*
 * Menu screen listing three efficiency ratios. Each card, when clicked, starts its own calculator
 * activity with an int extra of 0, 1 or 2, stored under a key that names that ratio. The cards are
 * bound in onCreate before their listeners are attached, and the up arrow simply finishes the
 * screen.
 */
package com.daldario.calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class EfficiencyActivity extends AppCompatActivity {
    private CardView assetTurnoverCard;
    private CardView inventoryTurnoverCard;
    private CardView collectionPeriodCard;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_efficiency);

        /*Casting IDs*/
        assetTurnoverCard = findViewById(R.id.cv_asset_turnover);
        inventoryTurnoverCard = findViewById(R.id.cv_inventory_turnover);
        collectionPeriodCard = findViewById(R.id.cv_average_collection);

        /*Set Nav bar*/
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Efficiency Ratios");
        /*Set window background*/
        View decor = getWindow().getDecorView();
        // Painting the decor view white colours the whole window behind the layout.
        decor.setBackgroundColor(Color.WHITE);

        /*Receive Int Extra*/
        Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra("Efficiency ID", 3);
        }

        /*Asset Turnover*/
        assetTurnoverCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent assetTurnoverIntent = new Intent(EfficiencyActivity.this, AssetTurnoverActivity.class);
                // The extra must be set before startActivity, because that call hands the intent
                // to the system.
                assetTurnoverIntent.putExtra("Asset Turnover ID", 0);
                startActivity(assetTurnoverIntent);
            }
        });

        /*Inventory Turnover*/
        inventoryTurnoverCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inventoryTurnoverIntent = new Intent(EfficiencyActivity.this, InventoryTurnoverActivity.class);
                inventoryTurnoverIntent.putExtra("Inventory Turnover ID", 1);
                startActivity(inventoryTurnoverIntent);
            }
        });

        /*Average Collection Period*/
        collectionPeriodCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent collectionPeriodIntent = new Intent(EfficiencyActivity.this, CollectionPeriodActivity.class);
                collectionPeriodIntent.putExtra("Average Collection Period ID", 2);
                startActivity(collectionPeriodIntent);
            }
        });
    }
}
