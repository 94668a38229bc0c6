/*
 * Computes the asset turnover ratio, sales divided by average total assets, from two text fields
 * and shows it to two decimals. onCreate binds the views and wires the listeners. Focusing a field
 * clears its hint. Calculate validates both fields in order through isFieldEmpty, hides the
 * keyboard, divides, checks the quotient with NumberField and then displays it. Clear empties the
 * inputs. The info menu item opens an instructions dialog whose HTML message carries a tappable
 * link.
 */
package com.daldario.calculator;

import android.app.Dialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class AssetTurnoverActivity extends AppCompatActivity {
    private EditText salesInput;
    private EditText totalAssetsInput;
    private Button calculateButton;
    private Button clearButton;
    private TextView resultText;
    private TextView outputText;
    /**
     * Container whose direct EditText children the clear button empties.
     */
    private LinearLayout inputContainer;

    // Method for checking if the input edit text is empty
    private boolean isFieldEmpty(EditText field){
        boolean fieldEmpty = false;
        String text = field.getText().toString();
        if(text.length() <= 0){
            // If the field is empty
            fieldEmpty = true;
        }
        if(fieldEmpty){
            Toast.makeText(getApplicationContext(), "Field is Empty!", Toast.LENGTH_SHORT).show();
        }
        // Only non-empty text reaches NumberField.refuses, and a true result there also rejects
        // the field, so callers should read the return value as "unusable", not strictly "empty".
        if (!fieldEmpty && NumberField.refuses(getApplicationContext(), field))
            return true;
        return fieldEmpty;
    }

    // Method for creating the back button functionality
    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return true;
    }

    // Method that displays an alert dialog when the user wants to view the instructions
    public void showInstructions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Instructions");
        builder.setView(LayoutInflater.from(this).inflate(R.layout.layout_dialog, null));
        // This first dialog is never shown; it exists only so its window's default attributes can
        // be copied below. The dialog actually displayed is the second one, built after the
        // message is set.
        Dialog dialog = builder.create();
        builder.setMessage(
                Html.fromHtml("<br/><b>Asset Turnover Ratio:</b><br/><br/>It tells how good a company is at using its assets to generate revenue. " +
                        "Asset turnover ratio can be calculated as:" +
                        "<br/><br/><b>Asset turnover ratio = sales/ Average total assets</b>" +
                        "<br/><br/>Higher the Asset Turnover Ratio, better it’s for the company as it means that the company is generating more revenue per rupee spent." +
                        "<a href=\"https://ledgeracademy.example/most-important-financial-ratios-for-investors\">Read More</a>" +
                        "<br/>" ));
        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // The displayed dialog wraps its width and takes the full available height.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // show() comes before setAttributes and findViewById because the dialog's content views,
        // including the message view, are created when it is shown.
        alert.show();
        alert.getWindow().setAttributes(layoutParams);
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        // LinkMovementMethod makes the anchor in the HTML message respond to taps; without it the
        // link text renders but does nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Method for initializing all the objects in the layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_turnover);

        // Initialize primarily used Views
        inputContainer = (LinearLayout)findViewById(R.id.linear_layout);
        calculateButton = (Button) findViewById(R.id.btn_calculate);
        clearButton = (Button) findViewById(R.id.btn_clear);
        resultText = (TextView) findViewById(R.id.txt_result);
        outputText = (TextView) findViewById(R.id.txt_output);
        salesInput = (EditText) findViewById(R.id.edt_sales);
        totalAssetsInput = (EditText) findViewById(R.id.edt_total_assets);


        // Set up the ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Asset Turnover Ratio");

        // Setting background colour of the activity
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        //Retrieve info from intent
        Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra("Asset Turnover ID", 0);
        }

        //Setting the on-focus behaviour of the EditTexts
        salesInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Once cleared, the hint is never set again here, so an emptied field stays blank
                // after losing focus.
                if(b ==true){
                    salesInput.setHint("");
                }
            }
        });

        totalAssetsInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b ==true){
                    totalAssetsInput.setHint("");
                }
            }
        });

        // On-click listener for the calculate button
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declaration of objects
                float turnOverRatio;

                // Checking if any of the fields are empty
                if(isFieldEmpty(salesInput)){
                    // Fields are checked in order and the handler stops at the first rejected one,
                    // so at most one empty-field toast appears per tap.
                    return;
                }
                if(isFieldEmpty(totalAssetsInput)){
                    return;
                }

                // Clearing focus and hiding soft keyboard from the current screen
                totalAssetsInput.clearFocus();
                // Any failure while hiding the keyboard is swallowed so the calculation still
                // runs.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Exception ignored) { }

                // Getting the sales and total assets from the respective input EditText
                float sales = Float.parseFloat(salesInput.getText().toString());
                float totalAssets = Float.parseFloat(totalAssetsInput.getText().toString());

                // Float division does not throw. Sales 500 and assets 200 give 2.5, shown as 2.50,
                // while assets 0 give Infinity, or NaN when sales are 0 too.
                turnOverRatio = sales/totalAssets;

                // NumberField examines the quotient here, not the raw assets value. When it
                // returns true, the previous output stays on screen unchanged.
                if (NumberField.refusesZeroDivisor(getApplicationContext(), turnOverRatio, "Average total assets"))
                    return;
                // Show the output to the user
                resultText.setVisibility(View.VISIBLE);
                outputText.setVisibility(View.VISIBLE);
                // String.format without a locale uses the device's default locale, so the decimal
                // separator may be a comma on some devices.
                outputText.setText(String.format("%.2f", turnOverRatio));
            }
        });

        // On-click listener for the clear button
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear all the input fields and the result section
                int childCount = inputContainer.getChildCount();
                // Only direct children of inputContainer are inspected, so EditTexts nested inside
                // child layouts keep their text.
                for(int i = 0; i < childCount; i++){
                    View child = inputContainer.getChildAt(i);
                    if(child instanceof EditText){
                        EditText editText = (EditText) child;
                        editText.setText("");
                        child.clearFocus();
                    }
                }
                // The result label and output view stay visible; only the number is blanked.
                outputText.setText("");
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
        if (item.getItemId() == R.id.help) {
            showInstructions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
