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

/**
 * Calculator that divides total liabilities by shareholders' equity and shows the ratio to two
 * decimals.
 */
public class DebtEquityActivity extends AppCompatActivity {

    /* Linear Layout holding the input fields of the Debt/Equity calculator.
     * EditTexts to get calculator inputs and the TextViews that hold the calculation output  */
    private LinearLayout linearLayout;
    private EditText liabilitiesInput, shareholdersInput;
    private TextView resultText, outputText;
    private Button calculateButton, clearButton;

    // Checks whether the specified EditText is empty or not
    private boolean isFieldEmpty(EditText editText) {
        // An empty field counts as empty; text that is not a number is refused below.
        boolean isEmpty = editText.getText().toString().length() <= 0;
        if (isEmpty) Toast.makeText(getApplicationContext(), "Field is Empty!", Toast.LENGTH_SHORT).show();
        if (!isEmpty && NumberField.refuses(getApplicationContext(), editText))
            return true;
        return isEmpty;
    }

    // On navigation up button click, closes this activity
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    // Brief description of the Debt/Equity calculator on menu item Help click
    public void showInstructions() {
        String readMoreUrl = "https://ratios.example/most-important-financial-ratios-for-investors";
        String message = "<br/><b>Debt/Equity Ratio:</b><br/><br/>It is used to check how much capital amount is borrowed (debt) vs that of contributed by the shareholders (equity) in a company. "
                + "As a Thumb Rule, invest in companies with debt to equity ratio less than 1 as it means that the debts are less than the equity.";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.layout_dialog, null);

        builder.setTitle("Instructions");
        builder.setView(dialogView);

        // This first dialog is built only to copy its window attributes; the shown dialog is
        // alertDialog, created after the message is set.
        final Dialog dialog = builder.create();

        // The link is appended after the body so LinkMovementMethod, set once the dialog is shown,
        // can make it tappable.
        message += "<a href=\"" + readMoreUrl + "\">Read More</a><br/>";
        builder.setMessage(Html.fromHtml(message));

        builder.setCancelable(true);

        AlertDialog alertDialog = builder.create();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height =  WindowManager.LayoutParams.MATCH_PARENT;
        alertDialog.show();
        alertDialog.getWindow().setAttributes(lp);

        TextView textView = alertDialog.findViewById(android.R.id.message);
        // The message view exists only after show(), so this must follow alertDialog.show().
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debt_equity);

        linearLayout = findViewById(R.id.linear_layout);
        calculateButton = findViewById(R.id.btn_calculate);
        clearButton = findViewById(R.id.btn_clear);
        resultText = findViewById(R.id.txt_result);
        outputText = findViewById(R.id.txt_output);
        liabilitiesInput = findViewById(R.id.edt_liabilities);
        shareholdersInput = findViewById(R.id.edt_shareholders);

        // Show the Back Button on the Action Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Debt/Equity Ratio");
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        // Read the Debt/Equity id from the intent
        Intent intent = getIntent();
        if (intent != null) {
            // The value is read but not kept.
            intent.getIntExtra("Debt Vs Equity ID", 0);
        }

        // Clear the Hint when the EditText gains focus
        liabilitiesInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    liabilitiesInput.setHint("");
                }
            }
        });

        shareholdersInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    shareholdersInput.setHint("");
                }
            }
        });

        // Calculates DebtPerEquity and shows up the output to outputText TextView
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFieldEmpty(liabilitiesInput)) return;
                if (isFieldEmpty(shareholdersInput)) return;

                // Clear Focus from the last inserted field
                shareholdersInput.clearFocus();

                // Close the soft keyboard after completing the input
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Nothing holds focus once it is cleared, so the clicked view's window is used.
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Exception e) {
                }

                // Float division, so zero equity gives Infinity or NaN, which is refused below.
                final float debtPerEquity = Float.parseFloat(liabilitiesInput.getText().toString())
                        / Float.parseFloat(shareholdersInput.getText().toString());

                if (NumberField.refusesZeroDivisor(getApplicationContext(), debtPerEquity, "Shareholders' equity"))
                    return;
                // Result (Text View & Result) become VISIBLE and show the output result upto 2 decimal places
                resultText.setVisibility(View.VISIBLE);
                outputText.setVisibility(View.VISIBLE);
                outputText.setText(String.format("%.2f", debtPerEquity));
            }
        });

        // Input Fields, Clear focus, Eliminate the results calculated
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only direct EditText children are cleared; fields nested in other layouts would
                // keep their text.
                int i, childCount = linearLayout.getChildCount();
                for (i = 0; i < childCount; i++) {
                    View target;
                    if ((target = linearLayout.getChildAt(i)) instanceof EditText) {
                        ((EditText) target).setText("");
                        target.clearFocus();
                    }
                }
                // The result views stay visible with empty text.
                outputText.setText("");
            }
        });
    }

    // Inflate the information menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.information, menu);
        return true;
    }

    // On the click of the help item, calls the showInstructions pop up method
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.help) {
            showInstructions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
