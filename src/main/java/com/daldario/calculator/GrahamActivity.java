/*
 * Computes a Graham intrinsic value from four text fields and shows it, rounded to two decimals,
 * in a result frame that becomes visible on success. onCreate binds the views and installs a click
 * handler. The handler runs each field through isInvalidInput in a fixed order and marks the first
 * bad one, then parses the values and applies the formula. isInvalidInput relies on the countChar
 * and lastIndexOfChar helpers to enforce a plain decimal format with at most two fractional
 * digits. The options menu holds a help item that opens a dialog explaining the formula, with a
 * tappable link.
 */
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class GrahamActivity extends AppCompatActivity {

    private EditText currentPriceInput;
    private EditText epsInput;
    private EditText growthInput;
    private EditText yieldInput;
    private TextView intrinsicValueView;
    private Button calculateButton;
    private FrameLayout resultFrame;

    /**
     * Counts how many characters of seq equal ch; isInvalidInput uses it to reject text with more
     * than one decimal point.
     */
    private int countChar(String seq, char ch){
        int count = 0;
        for (int i=0; i< seq.length(); i++){
            if (seq.charAt(i) == ch)
                count++;
        }
        return count;
    }

    /**
     * Returns the index of the last occurrence of ch, or 0 when ch is absent, so a caller checks
     * for the character first, as isInvalidInput does before calling it.
     */
    private int lastIndexOfChar(String seq, char ch){
        int last_index = 0;
        for (int i=0; i< seq.length(); i++){
            if (seq.charAt(i) == ch)
                last_index = i;
        }
        return last_index;
    }

    /**
     * Returns true for empty text, any comma, more than two digits after the decimal point, more
     * than one point, a lone point, or a value not above zero; otherwise false.
     */
    private boolean isInvalidInput(EditText inputField){
        String value = inputField.getText().toString();
        boolean isEmpty = value.length() <= 0;

        if(!isEmpty){
            if(value.contains(",")){
                return true;
            }
            if(value.contains(".")) {
                // Digits after the last point are length minus (index + 1): "12.345" gives 6 - 3 =
                // 3 and is refused, while "12.34" gives 5 - 3 = 2 and passes.
                if ((value.length() - (lastIndexOfChar(value, '.') + 1)) > 2) {
                    return true;
                }
            }
            // The multiple-point and lone-point tests come before parseFloat in the same
            // short-circuit expression, so parseFloat only sees text with at most one point that
            // is not just "."; zero and negative values are refused here.
            if((countChar(value, '.') > 1) || (value.equals(".")) || (Float.parseFloat(value) <= 0)){
                return true;
            }
        }
        return isEmpty;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Builds an instructions dialog from layout_dialog plus an HTML message describing the
     * formula, shows it with an adjusted window size, and makes its link tappable.
     */
    public void showHelpDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Instructions");
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.layout_dialog, null);
        builder.setView(v);

        Dialog dialog = builder.create();
        // The message is set on the builder after the first create(), so only the dialog from the
        // second create() below carries this text.
        builder.setMessage(Html.fromHtml("<br/><b>Graham Formula:</b><br/>" + "<br/>" +
                "The Graham formula proposes to calculate a company’s intrinsic "+"value V* as:<br/><br/>" +"V* = (E P S × ( 8.5 + 2 g ) × 4.4) / Y <br/>" +
                "<br/>V* = the value expected from the growth formulas over the next 7 to 10 years<br/><br/>EPS= the "+
                "company’s last 12-month earnings per share<br/><br/>8.5 = P/E base for a no-growth company<br/><br/>g = reasonably expected 7 to 10 year "+
                "growth rate<br/><br/>4.4 = the average yield of AAA corporate bonds in 1962 (Graham did not specify the duration of the bonds, "+
                "though it has been asserted that he used 20 year AAA bonds as his benchmark for this variable[4])<br/><br/>Y= the current yield on AAA corporate bonds." + "<a href=\"https://calculator.example/find-intrinsic-value-of-stocks-using-graham-formula\">Read More</a>" + "<br/>" ));
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();

        // wmlp copies the first dialog's window attributes and is applied once the dialog shows.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        // The shown window takes a wrapped width and the full screen height.
        wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        alertDialog.show();
        // The attributes are applied after show(), once the dialog's window is on screen.
        alertDialog.getWindow().setAttributes(wmlp);

        // The message view is looked up after show(); LinkMovementMethod lets taps on the "Read
        // More" anchor follow the link.
        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graham);

        // Enables the Up arrow, which onSupportNavigateUp handles by finishing this activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Graham Valuation");
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        TextView currentPriceLabel = findViewById(R.id.txt_current_share);
        TextView epsLabel = findViewById(R.id.txt_eps);
        TextView expectedGrowthLabel = findViewById(R.id.txt_expected_growth);
        TextView yieldLabel = findViewById(R.id.txt_yield);
        intrinsicValueView = findViewById(R.id.txt_intrinsic_value);
        currentPriceInput = findViewById(R.id.edt_current_share);
        epsInput = findViewById(R.id.edt_eps);
        growthInput = findViewById(R.id.edt_expected_growth);
        yieldInput = findViewById(R.id.edt_yield);
        calculateButton = findViewById(R.id.btn_calculate);
        resultFrame = findViewById(R.id.frame_layout);

        Intent calculatorActivityIntent = getIntent();
        if (calculatorActivityIntent != null) {
            calculatorActivityIntent.getIntExtra("Graham ID", 4);
        }

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are checked in screen order, and only the first invalid one gets an error
                // and focus; the calculation runs only when all four pass.
                if(isInvalidInput(currentPriceInput)){
                    currentPriceInput.setError("Please enter a valid number");
                    currentPriceInput.requestFocus();
                }

                else if(isInvalidInput(epsInput)){
                    epsInput.setError("Please enter a valid number");
                    epsInput.requestFocus();
                }

                else if(isInvalidInput(growthInput)){
                    growthInput.setError("Please enter a valid number");
                    growthInput.requestFocus();
                }
                else if(isInvalidInput(yieldInput)){
                    yieldInput.setError("Please enter a valid number");
                    yieldInput.requestFocus();
                }

                else{
                    float current_price = Float.parseFloat(currentPriceInput.getText().toString());
                    float eps = Float.parseFloat(epsInput.getText().toString());
                    float growth = Float.parseFloat(growthInput.getText().toString());
                    float bondYield = Float.parseFloat(yieldInput.getText().toString());
                    // The formula is eps × (8.5 + 2g) × 4.4 / Y, with g and Y taken as entered.
                    // Example: EPS 2, growth 5 and yield 4.4 give 2 × 18.5 × 1 = 37.00.
                    double result = eps*(8.5+(2*growth))*(4.4F/bondYield);
                    // The result frame is made visible only after a successful calculation.
                    resultFrame.setVisibility(View.VISIBLE);
                    intrinsicValueView.setText("Intrinsic Value: " + String.format("%.2f",result));

                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.information, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The help item opens the instructions dialog and consumes the event; any other item falls
        // through to the superclass.
        if(id == R.id.help){
            showHelpDialog();
            return true;
        }

        else{
            return super.onOptionsItemSelected(item);
        }
    }


}
