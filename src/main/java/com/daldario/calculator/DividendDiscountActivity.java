/*
 * Computes a stock's intrinsic value with the dividend discount model from three typed fields:
 * current dividend, required return and expected growth, the last two entered as percents.
 * onCreate reads MainActivity.isPremium once to choose between two paths. Premium users get a
 * calculate listener that checks each field with isInvalidInput, which relies on countChar and
 * lastIndexOfChar, and then shows the rounded value. Other users get a dialog that cannot be
 * dismissed, which either closes the activity or opens PremiumActivity. The action bar's help item
 * reaches showHelpDialog through onCreateOptionsMenu and onOptionsItemSelected.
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

public class DividendDiscountActivity extends AppCompatActivity {

    /**
     * cancelButton and buyButton come from the purchase dialog and are set only for non-premium
     * users, while calculateButton gets a click listener only for premium users, so for everyone
     * else tapping it does nothing.
     */
    private Button calculateButton, cancelButton, buyButton;
    private EditText dividendInput, costOfEquityInput, growthRateInput;
    private TextView intrinsicValueText;
    /**
     * Wraps the result text and is made visible by the first valid calculation.
     */
    private FrameLayout resultFrameLayout;

    /**
     * Counts how often ch occurs in the string. An empty string gives 0.
     */
    private int countChar(String input, char ch){
        int count = 0;
        for(int i = 0 ; i < input.length();i++)
            if(input.charAt(i) == ch)
                count++;
        return count;
    }

    /**
     * Returns the index of the last ch, but also returns 0 when ch is absent, so callers must
     * confirm the character is present first.
     */
    private int lastIndexOfChar(String input, char ch){
        int lastIdx=0;
        // Every match overwrites lastIdx, so the final match wins: "1.2.3" gives 3.
        for(int i =0; i<input.length();i++) {
            if (input.charAt(i) == ch) {
                lastIdx=i;
            }
        }
        return lastIdx;
    }

    // Empty input, commas, more than two decimals, several dots or non-positive values are invalid
    private boolean isInvalidInput(EditText input){
        String inputSt = input.getText().toString();
        boolean isEmpty = inputSt.length() <= 0;
        // The lone "." test runs before Float.parseFloat, which would throw on that text, and the
        // last test rejects "0" and "0.00", so every field, the growth rate included, must be
        // above zero.
        if(!isEmpty) {
            // The tests run in order and the first hit decides. For the decimal rule, the length
            // minus the index just past the last dot counts the digits after it: "1.234" gives 5 -
            // 2 = 3, over 2, so it fails, while "12.34" gives 5 - 3 = 2 and passes.
            if (inputSt.contains(",")) {
                return true;
            } else if (inputSt.contains(".") && ((inputSt.length() - (lastIndexOfChar(inputSt, '.') + 1)) > 2))
                return true;
            else if ((countChar(inputSt, '.') > 1) || (inputSt.equals(".")))
                return true;
            else if(Float.parseFloat(inputSt) <= 0)
                return true;
        }

        // Reached for empty text, which is reported invalid, or for text that passed every test,
        // which gives false.
        return isEmpty;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing the activity is what the up arrow enabled in onCreate does; returning true
        // marks the navigation as handled.
        finish();
        return true;
    }

    public void showHelpDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Instructions");
        final View dialogLayout = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
        builder.setView(dialogLayout);
        // This first dialog is built before the message is set and is only used as the source of
        // the window attributes copied into lp; the dialog that is shown is the second one, built
        // after setMessage.
        Dialog dialog = builder.create();
        // Html.fromHtml turns the bold tags, line breaks and the Read More anchor into styled text
        // for the message view.
        builder.setMessage(Html.fromHtml("<br/><b>Dividend Discount Model (DDM) Formula:</b><br/>"+
                "<br/>Dividend discount model is a valuation method used to find the intrinsic value of a company by discounting the predicted dividends that the company will be giving (to its shareholders in future) to its present value.<br/>" +
                "Here, the present intrinsic value of stock can also be found using the Discounted Dividend Model. The Dividend Discount Model uses the present value of the stock, the expected future dividends, and the growth rate.  This model is similar to the Constant Growth Model accept it discounts the dividends at the expected return instead of discounting the free cash flows at the weighted average cost of capital.<br/>" +
                "The intrinsic value V* of the stock will be calculated as:<br/><br/>" +
                "V* = (Current Dividend * (1 + Expected Growth Rate)) / (Required Rate of Return - Expected Growth Rate)<br/>" +
                "<br/><b>Current Dividend:</b><br/>" +
                "It is the most recent annual dividend received in the current financial period.<br/>" +
                "<br/><b>Required Rate of Return:</b><br/>" +
                "It is the percentage that represents the minimum rate of return that the investors require when buying stocks.<br/>" +
                "<br/><b>Expected Growth Rate:</b><br/>" +
                "It is the percentage growth rate of the company's dividend expected during a certain period of time." +
                "<a href=\"https://finance-guides.example/stock-valuation-dividend-discount-model\">Read More</a><br/>"));
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom((dialog.getWindow()).getAttributes());
        // The dialog takes its content's width and the full screen height.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        alertDialog.show();
        // LinkMovementMethod on the message view makes the Read More link respond to taps; a
        // TextView without it draws the link but ignores taps.
        alertDialog.getWindow().setAttributes(lp);
        ((TextView)alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dividend_discount);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Dividend Discount Model Valuation");
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        intrinsicValueText = findViewById(R.id.txt_intrinsic_value);
        dividendInput = findViewById(R.id.edt_expected_dividend);
        costOfEquityInput = findViewById(R.id.edt_cost_equity);
        growthRateInput = findViewById(R.id.edt_expected_growth);
        calculateButton = findViewById(R.id.btn_calculate);
        resultFrameLayout = findViewById(R.id.frame_layout);

        Intent intentDividendDiscount = getIntent();
        if (intentDividendDiscount != null) {
            intentDividendDiscount.getIntExtra("Dividend Discount Model ID",9);
        }
        // The premium flag is read only here, so the choice between the calculator and the
        // purchase dialog is made when the activity is created and is not revisited while it stays
        // open.
        if(MainActivity.isPremium) {

            calculateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fields are checked in screen order, and only the first invalid one gets the
                    // error and focus; later fields are not looked at until it passes.
                    if(isInvalidInput(dividendInput)) {
                        dividendInput.setError("Please enter a valid number");
                        dividendInput.requestFocus();
                    }
                    else if (isInvalidInput(costOfEquityInput)) {
                        costOfEquityInput.setError("Please enter a valid number");
                        costOfEquityInput.requestFocus();
                    }
                    else if (isInvalidInput(growthRateInput)) {
                        growthRateInput.setError("Please enter a valid number");
                        growthRateInput.requestFocus();
                    }
                    else {
                        float dividend = Float.parseFloat(dividendInput.getText().toString());
                        float cost = Float.parseFloat(costOfEquityInput.getText().toString());
                        // Growth becomes a fraction here, while the required return stays a
                        // percent until the formula divides it by 100.
                        float growth = Float.parseFloat(growthRateInput.getText().toString()) / 100;

                        resultFrameLayout.setVisibility(View.VISIBLE);
                        // Example: dividend 2, return 10 and growth 5 give 2 * 1.05 / (0.10 -
                        // 0.05) = 42, shown as 42.00. Equal rates make the divisor 0, so the text
                        // reads Infinity, and a growth above the return gives a negative value.
                        double intrinsicValue = (double) (dividend * (1 + growth)) / ((cost / 100) - growth);
                        intrinsicValueText.setText("Intrinsic Value: " + String.format("%.2f", intrinsicValue));
                    }
                }
            });
        }
        else{
            // Non-premium path: setCancelable(false) stops back presses and outside taps from
            // dismissing the dialog, so its two buttons are the only way forward.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogLayout = getLayoutInflater().inflate(R.layout.buy_premium_dialog, null);
            builder.setView(dialogLayout);
            builder.setCancelable(false);
            buyButton = dialogLayout.findViewById(R.id.btn_buy);
            cancelButton = dialogLayout.findViewById(R.id.btn_cancel);

            final AlertDialog dialog = builder.create();
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves the calculator entirely instead of only closing the dialog.
                    finish();
                }
            });
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens PremiumActivity with the "Buy Premium" extra set to "start".
                    Intent buyPremiumIntent = new Intent(DividendDiscountActivity.this, PremiumActivity.class);
                    buyPremiumIntent.putExtra("Buy Premium","start");
                    startActivity(buyPremiumIntent);
                }
            });
            dialog.show();
        }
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
        // Only the help item is handled here; any other item goes to the superclass.
        if(id==R.id.help) {
            showHelpDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
