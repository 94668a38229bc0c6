/*
 * Computes a price-to-sales ratio from two typed numbers and shows it to two decimals. The screen
 * also has a Clear button and a help dialog reached from the options menu. onCreate binds the
 * views and wires every listener. The Calculate handler runs isFieldEmpty on the price field and
 * then the sales field, hides the keyboard, divides, and lets NumberField refuse a bad quotient
 * before anything is shown. Calculate makes resultView and outputView visible, while Clear empties
 * the inputs and outputView but leaves both views visible.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class PriceSalesActivity extends AppCompatActivity {

    private Button calculateButton;
    /**
     * Label for the result; the shown code only ever makes it visible, on a successful
     * calculation, and never hides it again.
     */
    private TextView resultView;
    private TextView outputView;
    private EditText priceField;
    private EditText annualSalesField;
    private Button clearButton;
    /**
     * Parent whose direct EditText children the Clear handler empties; inputs nested inside
     * another layout below it would not be reached.
     */
    private LinearLayout linearLayout;

    /**
     * A zero-length string counts as empty, and text that is not a number, such as just spaces, is
     * refused. The toast appears for each such field checked, and the caller stops at the first
     * one.
     */
    private boolean isFieldEmpty(EditText editText) {
        boolean isEmpty = editText.getText().toString().length() <= 0;
        if (isEmpty)
            Toast.makeText(getApplicationContext(), "Field is Empty!", Toast.LENGTH_SHORT).show();
        // Runs only when text is present, so an empty field gets the single empty toast and no
        // second message. A refusal returns true just like an empty field, so the caller treats
        // both the same way.
        if (!isEmpty && NumberField.refuses(getApplicationContext(), editText))
            return true;
        // False here means text is present and NumberField accepted it, and only then does the
        // caller go on to parse both fields.
        return isEmpty;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing is the whole Up action: the activity below this one in the back stack comes
        // back, and true marks the navigation as handled.
        finish();
        return true;
    }

    public void showInstructions(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = "<br/><b>Price to Sales Ratio:</b><br/><br/>The Stock’s Price/Sales ratio (P/S) ratio measures the price of a company’s stock against its annual sales. It can be calculated using the formula:<br/><br/>" +
                "<b>P/S ratio = (Price per share/ Annual sales per share)</b><br/><br/>" +
                "P/S ratio can be used to compare companies in the same industry. Lower P/S ratio means that the company is undervalued.";

        builder.setTitle("Instructions");

        LayoutInflater inflater = LayoutInflater.from(this);
        // The inflated layout_dialog view appears in the dialog together with the message set
        // below; with a null root its own root layout params are not applied.
        View view = inflater.inflate(R.layout.layout_dialog,null);
        builder.setView(view);

        // This first dialog is built before the message is set and serves only as the source of
        // the default window attributes copied into params below.
        Dialog dialog = builder.create();
        // Html.fromHtml turns the bold and break tags into styled text and the anchor into a URL
        // span; the span only reacts to taps because of the movement method set on the message
        // view at the end.
        builder.setMessage(Html.fromHtml(message + "<a href=\"https://ratios-guide.example/most-important-financial-ratios-for-investors\">Read More</a><br/>"));
        builder.setCancelable(true);

        // The dialog that is actually shown is built after setMessage and setCancelable, so it
        // carries both.
        AlertDialog alertDialog = builder.create();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        // Width wraps the content while height fills the screen, so the help text gets a
        // full-height window.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The attributes are applied after show(), and the message TextView is looked up only
        // after it, because an AlertDialog installs its content views when it is shown.
        alertDialog.show();
        alertDialog.getWindow().setAttributes(params);
        ((TextView)alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_sales);

        linearLayout = findViewById(R.id.linear_layout);

        calculateButton = findViewById(R.id.btn_calculate);
        clearButton = findViewById(R.id.btn_clear);
        resultView = findViewById(R.id.txt_result);
        outputView = findViewById(R.id.txt_output);
        priceField = findViewById(R.id.edt_price);
        annualSalesField = findViewById(R.id.edt_annual_sales);

        // getSupportActionBar() must return a bar from the theme for these calls; the Up arrow
        // enabled here is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Price To Sales Ratio");
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        Intent intent = getIntent();
        if (intent != null)
            intent.getIntExtra("Price to Sales ID", 4);

        // Each input drops its hint when it gains focus, and nothing puts the hint back, not even
        // Clear.
        annualSalesField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    annualSalesField.setHint("");
            }
        });

        priceField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    priceField.setHint("");
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                // Price is checked before sales, and the handler stops at the first bad field, so
                // at most one field's toast appears per tap.
                if (isFieldEmpty(priceField))
                    return;
                if (isFieldEmpty(annualSalesField))
                    return;

                priceField.clearFocus();

                // Nothing holds focus once it is cleared, so the clicked view's window is used.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Any failure from the input service is swallowed, so the ratio is still
                    // computed even if the keyboard stays open.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } catch (Exception e) {
                    //Do nothing
                }

                // The divisor uses float division. A sales value of 0 gives Infinity (or NaN if
                // the price is also 0), which is refused below.
                float salesPerShare = Float.parseFloat(annualSalesField.getText().toString());
                // Example: a price of 50 and annual sales per share of 20 give 50 / 20 = 2.5.
                float priceRatio = Float.parseFloat(priceField.getText().toString()) / salesPerShare;

                // A true result means NumberField rejected the quotient; the handler returns, so
                // any earlier output stays on screen unchanged.
                if (NumberField.refusesZeroDivisor(getApplicationContext(), priceRatio, "Sales per share"))
                    return;
                resultView.setVisibility(View.VISIBLE);
                outputView.setVisibility(View.VISIBLE);
                // Formats with the default locale, so 2.5 appears as 2.50, and in some locales the
                // decimal mark is a comma.
                outputView.setText(String.format("%.2f", priceRatio));
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Only direct children are scanned. Each EditText among them is emptied and loses
                // focus, while the views that Calculate made visible stay visible.
                int childcount = linearLayout.getChildCount();
                for(int i = 0;i < childcount; i++) {
                    View v = linearLayout.getChildAt(i);
                    if (v instanceof EditText){
                        ((EditText)v).setText("");
                        v.clearFocus();
                    }
                }
                // Emptying the output leaves resultView visible while the value shown is blank.
                outputView.setText("");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Inflates the information menu, which supplies the help item handled in
        // onOptionsItemSelected.
        menuInflater.inflate(R.menu.information, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item opens the instructions dialog; every other item is passed to the
        // superclass.
        if (item.getItemId() == R.id.help){
            showInstructions();
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }
}
