package com.daldario.calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class AngelBroking extends AppCompatActivity {

    Button openAccountButton;

    // Method for creating 'back' button functionality
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    // Method for initializing all the objects in the layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angel_broking);

        // Set up the ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Open Demat Account");

        // Setting background colour of the activity
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        // Retrieve info from the Intent that brought the user to this layout
        Intent intent = getIntent();

        if (intent != null) {
            intent.getIntExtra("Demat Account", 4);
        }

        openAccountButton = (Button) findViewById(R.id.btn_open_account);

        openAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AngelBroking.this, WebActivity.class);
                intent.putExtra("Details", 0);
                startActivity(intent);
            }
        });

    }
}
