/*
 * Computes the average collection period, receivables times days divided by credit sales, from
 * three input fields when the calculate button is pressed. The click handler checks the fields in
 * order through isFieldEmpty and stops at the first bad one. It then hides the keyboard, divides,
 * and shows the result to two decimals unless NumberField refuses it. The clear button empties the
 * fields, and the help menu item opens an HTML instructions dialog whose link can be tapped.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class CollectionPeriodActivity extends AppCompatActivity {

    /**
     * Read only by the calculate click handler and emptied by the clear button.
     */
    private EditText avgReceivablesInput, creditSalesInput, daysInput;

    private LinearLayout linearLayout;

    private TextView resultText, outputText;

    private Button calculateButton, clearButton;

    /**
     * Returns true when the field is empty or not a number and shows a toast, so callers stop at
     * the first such field.
     */
    private boolean isFieldEmpty(EditText et) {
        // Only the raw length is checked, so a field holding just spaces is not empty here and is
        // left to NumberField.refuses.
        boolean empty = et.getText().toString().length() <= 0;
        if (empty)
            Toast.makeText(getApplicationContext(), "Field is Empty!", Toast.LENGTH_SHORT).show();
        // The number check runs only on non-empty text, so each field fails at most one of the two
        // checks.
        if (!empty && NumberField.refuses(getApplicationContext(), et))
            return true;
        return empty;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Called from onOptionsItemSelected when the help item is chosen; each call builds and shows a
     * new dialog.
     */
    public void showInstructions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Instructions");

        // Passing null as the parent means this layout gets no parent layout parameters; it
        // becomes the dialog's custom view next to the HTML message.
        View messageView = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);

        builder.setView(messageView);
        Dialog dialog = builder.create();
        builder.setMessage(Html.fromHtml(new StringBuilder()
                .append("<br/><b>Average Collection Period:</b><br/><br/>")
                .append("Average Collection Period is used to check how long company takes to collect the payment owed by its receivables. ")
                .append("It is calculated by dividing the average balance of account receivable by total net credit sales ")
                .append("and multiplying the quotient by the total number of days in the period.")
                .append("<br/><br/>")
                .append("<b>Average Collection Period = (AR * Days) / Credit sales</b>")
                .append("<br/><br/>")
                .append("where AR = Average amount of accounts receivable")
                .append("<br/><br/>")
                .append("Credit sales = Total amount of net credit sales in the period")
                .append("<br/><br/>")
                .append("Average Collection Period should be lower as higher ratio means that the company is taking too long ")
                .append("to collect the receivables and hence is unfavourable for the operations of the company.")
                .append("<a href=\"https://finance-site.example/most-important-financial-ratios-for-investors\">Read More</a>")
                .append("<br/>")
                .toString()));
        builder.setCancelable(true);
        // A second dialog is built after the message is added; this is the one shown, and wmlp's
        // width and height are applied to its window once it is showing.
        AlertDialog alertDialog = builder.create();
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // The first dialog is never shown; its window only supplies the base attributes that the
        // shown dialog's window then takes.
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The shown dialog is as wide as its content and fills the height of the screen.
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        alertDialog.show();
        alertDialog.getWindow().setAttributes(wmlp);

        // Looked up after show(), once the dialog's views exist; the movement method lets the
        // "Read More" anchor respond to taps instead of staying plain text.
        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_period);
        linearLayout = findViewById(R.id.linear_layout);
        calculateButton = findViewById(R.id.btn_calculate);
        clearButton = findViewById(R.id.btn_clear);
        resultText = findViewById(R.id.txt_result);
        outputText = findViewById(R.id.txt_output);
        avgReceivablesInput = findViewById(R.id.edt_avg_receivables);
        creditSalesInput = findViewById(R.id.edt_credit_sales);
        daysInput = findViewById(R.id.edt_days);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Average Collection Period");

        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        Intent intent = getIntent();
        if (intent != null)
            intent.getIntExtra("Average Collection Period ID", 2);

        // Focusing a field clears its hint; none of these listeners restores it when focus leaves.
        avgReceivablesInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    avgReceivablesInput.setHint("");
            }
        });

        creditSalesInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    creditSalesInput.setHint("");
            }
        });

        daysInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    daysInput.setHint("");
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in screen order and the click stops at the first failing one,
                // so one press reports at most one bad field.
                if (isFieldEmpty(avgReceivablesInput))
                    return;
                if (isFieldEmpty(creditSalesInput))
                    return;
                if (isFieldEmpty(daysInput))
                    return;
                daysInput.clearFocus();
                // Nothing holds focus after clearFocus(), so the clicked view's window is used.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                catch (Exception e){
                }
                // The fields are known to be numbers here; text such as "." was refused above.
                float avgReceivables = Float.parseFloat(avgReceivablesInput.getText().toString());
                float creditSales = Float.parseFloat(creditSalesInput.getText().toString());
                float days = Float.parseFloat(daysInput.getText().toString());

                // A credit sales of 0 gives Infinity or NaN, which is refused below. Normal case:
                // 5000 x 365 / 20000 = 91.25.
                float collectionPeriod = (avgReceivables*days) / creditSales;

                // When this refuses, the result views are left untouched, so any earlier result
                // stays on screen.
                if (NumberField.refusesZeroDivisor(getApplicationContext(), collectionPeriod, "Credit sales"))
                    return;
                // The result views are made visible only after a successful calculation.
                resultText.setVisibility(View.VISIBLE);
                outputText.setVisibility(View.VISIBLE);

                outputText.setText(String.format("%.2f", collectionPeriod));
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only direct children of linearLayout are scanned, so an EditText nested inside
                // an inner layout is not cleared here.
                int n = linearLayout.getChildCount();
                for (int i=0;i<n;i++) {
                    View view = linearLayout.getChildAt(i);
                    if (view instanceof EditText){
                        ((EditText) view).setText("");
                        view.clearFocus();
                    }
                }
                // Both result views stay visible; only the number is emptied.
                outputText.setText("");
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
        // Handle menu item clicks.
        int id = item.getItemId();
        // Only the help item is handled here; any other item is passed to the superclass.
        if (id == R.id.help){
            showInstructions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
