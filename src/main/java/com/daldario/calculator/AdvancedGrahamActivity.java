package com.daldario.calculator;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class AdvancedGrahamActivity extends AppCompatActivity {
    private EditText currentShareInput;
    private EditText epsInput;
    private EditText expectedGrowthInput;
    private EditText yieldInput;
    private EditText averageYieldInput;
    private EditText peStockInput;
    private EditText growthMultipleInput;
    private TextView intrinsicValueText;
    private Button calculateButton;
    private FrameLayout frameLayout;

    // Method for counting the number of occurrences of a character in a string
    private int countChar(String input, char letter) {
        int count = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == letter) {
                count++;
            }
        }
        return count;
    }

    // Method for returning the last index of the occurrence of a character in a string
    private int lastIndexOfChar(String input, char letter) {
        int charIndex = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == letter) {
                charIndex = i;
            }
        }
        return charIndex;
    }

    // Method for checking if there are any errors in the input
    private boolean isInvalidInput(EditText input) {
        boolean invalidInput = false;
        String text = input.getText().toString();
        if (text.length() <= 0) {
            // If the input is empty, that means it is an invalid input
            invalidInput = true;
        }
        if (!invalidInput) {
            if (text.contains(",")) {
                // If invalid character is present
                invalidInput = true;
            } else if (text.contains(".")) {
                int index = lastIndexOfChar(text, '.');
                int len = text.length();
                index++;
                int decimals = len - index;
                // If there are more than two digits after decimal point
                if (decimals > 2)
                    invalidInput = true;
                // If there are more than one decimal point present
                else if (countChar(text, '.') > 1)
                    invalidInput = true;
                    // If the input contains only a decimal point
                else if (text.equals("."))
                    invalidInput = true;
            }
            if (!invalidInput)
                // If input is less than or equal to zero
                if (Float.parseFloat(text) <= 0)
                    invalidInput = true;
        }
        return invalidInput;
    }

    // Method for creating the back button functionality
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    // Method that displays an alert dialog when the user wants to view the instructions
    public void showInstructions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Instructions");
        builder.setView(LayoutInflater.from(this).inflate(R.layout.layout_dialog, null));
        Dialog dialog = builder.create();
        builder.setMessage(
                Html.fromHtml(
                        "<br/><b>Graham Formula:</b><br/>" +
                                "<br/>The Graham formula proposes to calculate a company’s intrinsic value V* as:<br/>" +
                                "<br/>V* = (E P S × ( 8.5 + 2 g ) × 4.4) / Y <br/>" +
                                "<br/>V* = the value expected from the growth formulas over the next 7 to 10 years<br/>" +
                                "<br/>EPS= the company’s last 12-month earnings per share<br/>" +
                                "<br/>8.5 = P/E base for a no-growth company<br/>" +
                                "<br/>g = reasonably expected 7 to 10 year growth rate<br/>" +
                                "<br/>4.4 = the average yield of AAA corporate bonds in 1962 "+
                                "(Graham did not specify the duration of the bonds, though it has been asserted that he used 20 year AAA bonds as his benchmark for this variable[4])"+
                                "<br/>" +
                                "<br/>" + "Y= the current yield on AAA corporate bonds." +
                                "<a href=\"https://ledgeracademy.example/customizable-graham-formula\">Read More</a><br/>"
                )
        );
        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        alert.show();
        alert.getWindow().setAttributes(layoutParams);
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Method for initializing all the objects in the layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_graham);

        // Set up the ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Advanced Graham Valuation");

        // Setting background colour of the activity
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        // Initialize editTexts and button with their respective layout object
        intrinsicValueText = (TextView) findViewById(R.id.txt_intrinsic_value);
        currentShareInput = (EditText) findViewById(R.id.edt_current_share);
        epsInput = (EditText) findViewById(R.id.edt_eps);
        expectedGrowthInput = (EditText) findViewById(R.id.edt_expected_growth);
        yieldInput = (EditText) findViewById(R.id.edt_yield);
        averageYieldInput = (EditText) findViewById(R.id.edt_average_yield);
        peStockInput = (EditText) findViewById(R.id.edt_pe_stock);
        growthMultipleInput = (EditText) findViewById(R.id.edt_growth_multiple);
        calculateButton = (Button) findViewById(R.id.btn_calculate);
        frameLayout = (FrameLayout) findViewById(R.id.frame_layout);

        // Retrieve info from the Intent that brought the user to this layout
        Intent intent = getIntent();

        if (intent != null) {
            intent.getIntExtra("Advanced Graham ID", 14);
        }

        // Set onClick handler to the button
        calculateButton.setOnClickListener(new View.OnClickListener() {
            float currentSharePrice;
            float eps;
            float expectedGrowth;
            float yield;
            float averageYield;
            float peStock;
            float growthMultiple;
            double intrinsicValue;

            @Override
            public void onClick(View v) {
                // Checking for any invalid input
                if (isInvalidInput(currentShareInput)) {
                    currentShareInput.setError("Please enter a valid number");
                    currentShareInput.requestFocus();
                } else if (isInvalidInput(epsInput)) {
                    epsInput.setError("Please enter a valid number");
                    epsInput.requestFocus();
                } else if (isInvalidInput(expectedGrowthInput)) {
                    expectedGrowthInput.setError("Please enter a valid number");
                    expectedGrowthInput.requestFocus();
                } else if (isInvalidInput(yieldInput)) {
                    yieldInput.setError("Please enter a valid number");
                    yieldInput.requestFocus();
                } else if (isInvalidInput(averageYieldInput)) {
                    averageYieldInput.setError("Please enter a valid number");
                    averageYieldInput.requestFocus();
                } else if (isInvalidInput(peStockInput)) {
                    peStockInput.setError("Please enter a valid number");
                    peStockInput.requestFocus();
                } else if (isInvalidInput(growthMultipleInput)) {
                    growthMultipleInput.setError("Please enter a valid number");
                    growthMultipleInput.requestFocus();
                } else {
                    // If all the inputs are valid, retrieve them and run the necessary operations on them to get the output
                    currentSharePrice = Float.parseFloat(currentShareInput.getText().toString());
                    eps = Float.parseFloat(epsInput.getText().toString());
                    expectedGrowth = Float.parseFloat(expectedGrowthInput.getText().toString());
                    yield = Float.parseFloat(yieldInput.getText().toString());
                    averageYield = Float.parseFloat(averageYieldInput.getText().toString());
                    peStock = Float.parseFloat(peStockInput.getText().toString());
                    growthMultiple = Float.parseFloat(growthMultipleInput.getText().toString());

                    intrinsicValue = ((double) eps * ((peStock) + (growthMultiple * expectedGrowth))) * (averageYield / yield);

                    // Display the output on the screen
                    frameLayout.setVisibility(View.VISIBLE);
                    intrinsicValueText.setText("Intrinsic Value: " + String.format("%.2f", intrinsicValue));
                }
            }
        });

    }

    // Method for adding the i button in the top right corner
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.information, menu);
        return true;
    }

    // Method for defining the i button functionality
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.help){
            showInstructions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
