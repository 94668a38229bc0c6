/*
 * Computes the dividend payout ratio, dividend divided by net income, from two typed fields and
 * shows it as a fraction with two decimals. The calculate listener checks both fields through
 * isFieldEmpty, which hands non-empty text to NumberField, then hides the keyboard and divides.
 * NumberField can then refuse the quotient before the result views are shown. A clear button
 * empties the inputs and the result. Focus listeners drop each field's hint, and the action bar's
 * help item opens an HTML instructions dialog.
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

public class DividendPayoutActivity extends AppCompatActivity {

    /**
     * The clear button walks the direct children of this layout to find the fields it empties.
     */
    private LinearLayout inputContainer;
    private Button calculateButton, clearButton;
    /**
     * Both are made visible by the first accepted calculation; clearing empties resultOutput but
     * leaves both on screen.
     */
    private TextView resultOutput, resultLabel;
    private EditText incomeInput, dividendInput;

    /**
     * A toast is shown when the field is empty or its text is not a number.
     */
    private boolean isFieldEmpty(EditText input){
        String text = input.getText().toString();
        // Only a zero-length string counts as empty here; any other text, spaces included, is
        // passed on to NumberField.
        boolean isEmpty = text.length() <= 0;
        if(isEmpty)
            Toast.makeText(getApplicationContext(),"Field is Empty!",Toast.LENGTH_SHORT).show();
        // NumberField.refuses is consulted only for non-empty text, so an empty field gets just
        // the single toast above; a true result from either path stops the calculation.
        if (!isEmpty && NumberField.refuses(getApplicationContext(), input))
            return true;
        return isEmpty;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing is how the up arrow enabled in onCreate goes back; true marks it handled.
        finish();
        return true;
    }

    public void showHelpDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Instructions");
        final View dialogLayout = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
        builder.setView(dialogLayout);
        // Created before the message is added, this dialog only supplies the window attributes
        // copied into lp; the shown dialog is the one created after setMessage.
        Dialog dialog = builder.create();
        // Html.fromHtml renders the bold formula, the breaks and the Read More anchor as styled
        // text.
        builder.setMessage(Html.fromHtml("<br/><b>Dividend Payout:</b><br/><br/>" +
                "Companies do not distribute its entire profit to its shareholders. It may keep few portion of the profit for its expansion or to carry out new plans and share the rest with its stockholders. Dividend payout tells you the percentage of the profit distributed as dividend. It can be calculated as:<br/><br/>" +
                "<b>Dividend payout = (Dividend/ net income)</b><br/><br/>" +
                "For an investor, steady dividend payout is favorable. Moreover, dividend/Income investors should be more careful to look into dividend payout ratio before investing in dividend stocks." +
                "<a href=\"https://finance-guides.example/most-important-financial-ratios-for-investors\">Read More</a><br/>"));
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom((dialog.getWindow()).getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // lp, set to content width and full height, is applied right after show().
        alertDialog.show();
        // The movement method set on the message view makes the Read More link respond to taps.
        alertDialog.getWindow().setAttributes(lp);
        ((TextView)alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dividend_payout);

        inputContainer = findViewById(R.id.linear_layout);
        calculateButton = findViewById(R.id.btn_calculate);
        clearButton = findViewById(R.id.btn_clear);

        resultLabel = findViewById(R.id.txt_result);
        resultOutput = findViewById(R.id.txt_output);
        dividendInput = findViewById(R.id.edt_dividend);
        incomeInput = findViewById(R.id.edt_income);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Dividend Payout Ratio");
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        Intent intentDividendPayout = getIntent();
        if (intentDividendPayout != null) {
            intentDividendPayout.getIntExtra("Dividend Payout ID", 6);
        }

        // Hints are cleared when a field gains focus, and nothing restores them when focus leaves
        // or the clear button runs.
        dividendInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dividendInput.setHint("");
                }
            }
        });
        incomeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    incomeInput.setHint("");
                }
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The else-if chain stops at the first failing field, so at most one field is
                // reported per tap and income is not checked while the dividend fails.
                if( isFieldEmpty(dividendInput) )
                    return;
                else if (isFieldEmpty(incomeInput))
                    return;
                else {
                    // Focus is cleared first, and the keyboard is then hidden through the clicked
                    // view's window.
                    incomeInput.clearFocus();
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } catch (Exception e) {
                        // no focused view to hide the keyboard from
                    }
                    // Parsing happens only after both fields passed validation; the keyboard is
                    // already hidden at this point, even when the zero-income check below then
                    // stops the calculation.
                    float dividend = Float.parseFloat(dividendInput.getText().toString());
                    float netIncome = Float.parseFloat(incomeInput.getText().toString());

                    // Example: dividend 20 and net income 80 give 0.25, shown as a fraction rather
                    // than a percent. An income of 0 gives Infinity, or NaN when the dividend is
                    // also 0, and is refused.
                    float payoutRatio = dividend / netIncome;

                    // Receives the finished quotient and the label of the divisor field; a true
                    // result returns before any result view changes, so an earlier result stays on
                    // screen.
                    if (NumberField.refusesZeroDivisor(getApplicationContext(), payoutRatio, "Net income"))
                        return;
                    resultLabel.setVisibility(View.VISIBLE);
                    resultOutput.setVisibility(View.VISIBLE);
                    resultOutput.setText(String.format("%.2f", payoutRatio));
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only direct children are visited, so an EditText nested inside another layout
                // within inputContainer would keep its text.
                int count = inputContainer.getChildCount();
                for (int idx = 0; idx < count; idx++) {
                    View child = inputContainer.getChildAt(idx);
                    if (child instanceof EditText) {
                        ((EditText) child).setText("");
                        child.clearFocus();
                    }
                }
                // The output is emptied but stays visible, so resultLabel still shows next to a
                // blank value after clearing.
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
        // Only the help item is handled; other items, the home button among them, go to the
        // superclass.
        if(id==R.id.help) {
            showHelpDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
