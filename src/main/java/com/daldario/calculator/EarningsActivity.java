/*
 * Screen that computes earnings per share from three typed numbers: net income, preferred
 * dividends and average outstanding shares. A Calculate click runs each field through isFieldEmpty
 * in order, parses the three values as floats, divides, and shows the quotient with two decimals
 * in outputText. Clear blanks the inputs and the output text. The help item in the options menu
 * opens showInstructionsDialog, an alert with the formula and a tappable link. The view fields are
 * bound once in onCreate and shared by the listeners, so every listener depends on onCreate having
 * finished.
 */
package com.daldario.calculator;

import android.app.Activity;
import android.app.Dialog;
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

public class EarningsActivity extends AppCompatActivity {
    private LinearLayout linearLayout;
    private Button calculateButton;
    private Button clearButton;
    private TextView resultText;
    private TextView outputText;
    private EditText incomeField;
    private EditText preferredDividendsField;
    private EditText outstandingSharesField;

    /**
     * Returns true when the field must block the calculation. That happens when its text is empty,
     * which also shows a toast, or when the text is non-empty and NumberField.refuses returns
     * true. Only a zero-length string counts as empty here; a field holding just spaces is passed
     * on to NumberField.refuses.
     */
    private boolean isFieldEmpty(EditText editText) {
        boolean result = false;
        if (editText.getText().toString().length() <= 0) {
            result = true;
        }

        if (result) {
            Toast.makeText(getApplicationContext(), "Field is Empty!", Toast.LENGTH_SHORT).show();
        }

        if (!result && NumberField.refuses(getApplicationContext(), editText))
            return true;
        return result;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    /**
     * Builds and shows the help alert. The first create() result is used only as a source of
     * window attributes. The message is set after that call, so only alertDialog, built by the
     * second create(), carries the text.
     */
    public void showInstructionsDialog(){
        /*create dialog*/
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Instructions");

        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);

        builder.setView(view);
        Dialog dialog = builder.create();

        builder.setMessage(Html.fromHtml("<br/><b>Earnings Per Share Ratio:</b><br/><br/>" +
                "EPS is the annual earnings of a company expressed per common share value. " +
                "It is calculated using the formula:<br/><br/>" +
                "<b>EPS = (Net Income – Dividends on Preferred Stock) / Average Outstanding Shares</b><br/><br/>" +
                "As a rule of thumb, companies with increasing Earnings Per Share for " +
                "the last couple of year can be considered as a healthy sign." +
                "<a href=\"https://ratios.example/most-important-financial-ratios-for-investors\">Read More</a><br/>"));

        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The shown alert is sized to wrap its content in width and to fill the window in height.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        alertDialog.show();
        alertDialog.getWindow().setAttributes(lp);
        // The message view exists only once the alert is shown, so this lookup must follow show().
        // LinkMovementMethod makes the Read More anchor respond to taps.
        TextView msgView = alertDialog.findViewById(android.R.id.message);
        msgView.setMovementMethod(LinkMovementMethod.getInstance());
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnings);

        /*Casting IDs*/
        linearLayout = findViewById(R.id.linear_layout);
        calculateButton = findViewById(R.id.btn_calculate);
        clearButton = findViewById(R.id.btn_clear);
        resultText = findViewById(R.id.txt_result);
        outputText = findViewById(R.id.txt_output);
        incomeField = findViewById(R.id.edt_income);
        preferredDividendsField = findViewById(R.id.edt_preferred_dividends);
        outstandingSharesField = findViewById(R.id.edt_outstanding_shares);

        /*Set action bar*/
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Earnings Per Share Ratio");
        /*Set window background*/
        View decor = getWindow().getDecorView();
        decor.setBackgroundColor(Color.WHITE);

        /*Receive Int Extra*/
        Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra("Earnings Per Share ID", 1);
        }


        /*If field is clicked then clear hint*/
        incomeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    incomeField.setHint("");
                }
            }
        });

        preferredDividendsField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    preferredDividendsField.setHint("");
                }
            }
        });

        outstandingSharesField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    outstandingSharesField.setHint("");
                }
            }
        });


        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The else-if chain stops at the first rejected field, so at most one field
                // reports a problem per click.
                if (isFieldEmpty(incomeField)) {
                    return;
                } else if (isFieldEmpty(preferredDividendsField)) {
                    return;
                } else if (isFieldEmpty(outstandingSharesField)) {
                    return;
                }
                //clear focus from last field
                outstandingSharesField.clearFocus();

                //hide keyboard
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                catch (Exception e) {

                }

                // Parsing runs only after all three fields have passed isFieldEmpty.
                float income = Float.parseFloat(incomeField.getText().toString());
                float preferredDividends = Float.parseFloat(preferredDividendsField.getText().toString());
                float outstandingShares = Float.parseFloat(outstandingSharesField.getText().toString());


                // Example: income 1000, preferred dividends 200 and 400 shares give (1000 - 200) /
                // 400 = 2.0, shown as 2.00. Float division by zero does not throw: 800 / 0 yields
                // Infinity and 0 / 0 yields NaN, and the check below is handed that result.
                float result = (income - preferredDividends)/outstandingShares;

                // When NumberField.refusesZeroDivisor returns true, the click ends here and the
                // previous output stays on screen.
                if (NumberField.refusesZeroDivisor(getApplicationContext(), result, "Outstanding shares"))
                    return;
                resultText.setVisibility(View.VISIBLE);
                outputText.setVisibility(View.VISIBLE);
                // %.2f rounds half-up to two places and follows the default locale, so the decimal
                // separator can be a comma.
                outputText.setText(String.format("%.2f", result));
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only direct children of linearLayout are visited; an EditText nested inside
                // another layout is left untouched. resultText and outputText keep their
                // visibility, so the label stays shown above an empty output.
                int size = linearLayout.getChildCount();
                for (int i = 0; i < size; i++) {
                    View child = linearLayout.getChildAt(i);
                    if (child instanceof EditText) {
                        ((EditText)child).setText("");
                        child.clearFocus();
                    }
                }
                outputText.setText("");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.information, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the help item is handled here; every other item is passed to the superclass
        // implementation.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement

        if (id== R.id.help){
            this.showInstructionsDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
