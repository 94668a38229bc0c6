/*
 * Computes the dividend yield, dividend per share divided by price per share, from two typed
 * fields and shows it as a fraction with two decimals. On each tap of calculate, isFieldEmpty
 * checks the dividend and then the price, passing non-empty text to NumberField. The keyboard is
 * then hidden, the division runs, and NumberField may refuse the quotient before the result views
 * appear. The clear button blanks the direct EditText children of the input layout and the output
 * text. The help menu item shows an HTML explanation with a clickable link.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class DividendYieldActivity extends AppCompatActivity {

    /**
     * The layout whose direct EditText children the clear button empties.
     */
    private LinearLayout inputContainer;
    private Button calculateButton, clearButton;
    /**
     * Shown by the first accepted calculation and never hidden again; clearing only blanks
     * resultOutput.
     */
    private TextView resultOutput, resultLabel;
    private EditText priceInput, dividendInput;

    /**
     * A toast is shown when the field is empty or its text is not a number.
     */
    private boolean isFieldEmpty(EditText input){
        String text = input.getText().toString();
        // Empty means zero characters; text of spaces is not empty here and goes to NumberField
        // instead.
        boolean isEmpty = text.length() <= 0;
        if(isEmpty)
            Toast.makeText(getApplicationContext(),"Field is Empty!",Toast.LENGTH_SHORT).show();
        // The NumberField check runs only when text exists, so an empty field shows only the
        // "Field is Empty!" toast; either failure makes the caller stop.
        if (!isEmpty && NumberField.refuses(getApplicationContext(), input))
            return true;
        return isEmpty;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns from the up arrow enabled in onCreate, and true reports it handled.
        finish();
        return true;
    }

    public void showHelpDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Instructions");
        final View dialogLayout = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
        builder.setView(dialogLayout);
        // Built before setMessage and never shown: it only provides the window attributes copied
        // into lp, while the visible dialog is created again after the message is set.
        Dialog dialog = builder.create();
        // Html.fromHtml turns the tags and the Read More anchor into styled text for the message
        // view.
        builder.setMessage(Html.fromHtml("<br/><b>Dividend Yield:</b><br/><br/>Dividends are the profits that the company shares with its shareholders as decided by the board of directors.<br/><br/>Dividend yield can be calculated as:<br/>" +
                "<b>Dividend yield = (Dividend per share/ price per share)</b><br/><br/>Now, what dividend yield is good? It depends on the investor’s preference. A growing company may not give good dividend as it uses that profit for its expansion. However, the capital appreciation in a growing company can be large. On the other hand, well established large companies give a good dividend. But their growth rate is saturated. Therefore, it depends totally on investors whether they want a high yield stock or growing stock." +
                "As a rule of thumb, a consistent and increasing dividend over past few years should be preferred." +
                "<a href=\"https://finance-guides.example/most-important-financial-ratios-for-investors\">Read More</a><br/>"));
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom((dialog.getWindow()).getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The copied attributes, with content width and full height, are applied once the dialog
        // is showing.
        alertDialog.show();
        // Without LinkMovementMethod on the message view the Read More link would draw but ignore
        // taps.
        alertDialog.getWindow().setAttributes(lp);
        ((TextView)alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dividend_yield);

        inputContainer = findViewById(R.id.linear_layout);
        calculateButton = findViewById(R.id.btn_calculate);
        clearButton = findViewById(R.id.btn_clear);

        resultLabel = findViewById(R.id.txt_result);
        resultOutput = findViewById(R.id.txt_output);
        dividendInput = findViewById(R.id.edt_dividend);
        priceInput = findViewById(R.id.edt_price);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Dividend Yield Ratio");
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        Intent intentDividendYield = getIntent();
        if (intentDividendYield != null) {
            intentDividendYield.getIntExtra("Dividend Yield ID", 5);
        }

        // The hint disappears on focus and is not put back on blur or by the clear button.
        dividendInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dividendInput.setHint("");
                }
            }
        });
        priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    priceInput.setHint("");
                }
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked dividend first; a failing dividend ends the tap before the
                // price is looked at, so one field is reported at a time.
                if( isFieldEmpty(dividendInput) )
                    return;
                else if (isFieldEmpty(priceInput))
                    return;
                else {
                    // Focus is cleared first, and the keyboard is then hidden through the clicked
                    // view's window.
                    priceInput.clearFocus();
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } catch (Exception e) {
                        // no focused view to hide the keyboard from
                    }
                    // Both parses run only after validation passed; the keyboard is hidden before
                    // this point, so it stays hidden even if the zero-price check then stops the
                    // tap.
                    float dividend = Float.parseFloat(dividendInput.getText().toString());
                    float price = Float.parseFloat(priceInput.getText().toString());

                    // Example: dividend 4 and price 200 give 0.02, shown as a fraction with two
                    // decimals, so yields below 0.005 display as 0.00. A price of 0 gives
                    // Infinity, or NaN when the dividend is also 0, and is refused.
                    float yieldRatio = dividend / price;

                    // Gets the quotient itself along with the name of the divisor field; on a true
                    // result the method returns before touching the result views, so any earlier
                    // result remains shown.
                    if (NumberField.refusesZeroDivisor(getApplicationContext(), yieldRatio, "Price per share"))
                        return;
                    resultLabel.setVisibility(View.VISIBLE);
                    resultOutput.setVisibility(View.VISIBLE);
                    resultOutput.setText(String.format("%.2f", yieldRatio));
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the layout's direct children are inspected, so fields nested deeper would
                // keep their text.
                int count = inputContainer.getChildCount();
                for (int idx = 0; idx < count; idx++) {
                    View child = inputContainer.getChildAt(idx);
                    if (child instanceof EditText) {
                        ((EditText) child).setText("");
                        child.clearFocus();
                    }
                }
                // The result views stay visible after clearing, with the label beside an empty
                // output.
                resultOutput.setText("");
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.information, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The help item opens the instructions, and any other item is left to the superclass.
        if(id==R.id.help) {
            showHelpDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
