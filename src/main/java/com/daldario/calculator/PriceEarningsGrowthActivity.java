/*
 * Computes the PEG ratio, P/E divided by annual earnings growth, from two fields and shows it to
 * two decimal places; a help menu item opens an instructions dialog. The calculate click checks
 * each field through isFieldEmpty, parses both, divides, passes the quotient to
 * NumberField.refusesZeroDivisor and only then shows the result. Clear empties every EditText that
 * is a direct child of the layout.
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
import android.view.MenuInflater;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class PriceEarningsGrowthActivity extends AppCompatActivity {

    private TextView resultText, outputText;
    private Button calculateButton, clearButton;
    private EditText peRatioField, annualGrowthField;
    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_earnings_growth);

        linearLayout = findViewById(R.id.linear_layout);

        calculateButton = findViewById(R.id.btn_calculate);
        clearButton = findViewById(R.id.btn_clear);

        resultText = findViewById(R.id.txt_result);
        outputText = findViewById(R.id.txt_output);

        peRatioField = findViewById(R.id.edt_pe_ratio);
        annualGrowthField = findViewById(R.id.edt_annual_growth);

        // The up arrow enabled here is handled by onSupportNavigateUp, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Price/Earnings to Growth Ratio");

        View decorView = getWindow().getDecorView();
        decorView.setBackgroundColor(Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra("Price Vs Earnings to Growth ID", 2);
        }

        // The hint is cleared once the field gains focus and is not restored when focus leaves.
        annualGrowthField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    annualGrowthField.setHint("");
                }
            }
        });

        peRatioField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    peRatioField.setHint("");
                }
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check returns early and isFieldEmpty shows its own toast, so an empty P/E
                // field is reported before growth is checked.
                if (isFieldEmpty(peRatioField)) {
                    return;
                }

                if (isFieldEmpty(annualGrowthField)) {
                    return;
                }

                peRatioField.clearFocus();
                // Any failure while hiding the keyboard is swallowed so the calculation still
                // runs.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Exception ignored) {
                }

                float growth = Float.parseFloat(annualGrowthField.getText().toString());
                float peRatio = Float.parseFloat(peRatioField.getText().toString());
                // Example: P/E 20 and growth 10 give 2.0, shown as 2.00. Growth 0 makes float
                // division yield Infinity or NaN instead of throwing, so the next check receives
                // that quotient.
                float pegRatio = (peRatio / growth);

                if (NumberField.refusesZeroDivisor(getApplicationContext(), pegRatio, "Growth rate"))
                    return;
                resultText.setVisibility(View.VISIBLE);
                outputText.setVisibility(View.VISIBLE);
                // String.format uses the default locale, so the decimal separator may be a comma.
                String output = String.format("%.2f", pegRatio);
                outputText.setText(output);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only direct children of linearLayout are visited. The result views stay visible;
                // only the output text is emptied.
                int count = linearLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = linearLayout.getChildAt(i);

                    if (view instanceof EditText) {
                        EditText editText = (EditText) view;

                        editText.setText("");
                        editText.clearFocus();
                    }
                }
                outputText.setText("");
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.information, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.help) {
            showInstructions();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when the caller should stop: either the field is empty (with a toast) or it is
     * non-empty and NumberField.refuses rejects it. Whitespace-only text counts as non-empty here.
     */
    private boolean isFieldEmpty(@NonNull EditText editText) {
        boolean result = editText.getText().toString().length() <= 0;

        if (result) {
            Toast.makeText(getApplicationContext(), "Field is Empty!", Toast.LENGTH_SHORT).show();
        }

        if (!result && NumberField.refuses(getApplicationContext(), editText))
            return true;
        return result;
    }

    /**
     * Builds the HTML message, shows the dialog, then applies the size and link handling; the
     * message view exists only after show(). The size params are copied from a second dialog
     * created from the same builder before the message was set.
     */
    public void showInstructions() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String dialogTitle = "Instructions";
        builder.setTitle(dialogTitle);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);

        builder.setView(dialogView);
        Dialog dialog = builder.create();

        String message = "<br/><b>Price/Earnings to Growth Ratio:</b><br/><br/>"
                + "PEG ratio or Price/Earnings to Growth Ratio is used to find the value of a stock by taking in consideration company’s earnings growth. This ratio is considered to be more useful than PE ratio as PE ratio completely ignores the company’s growth rate.<br/><br/>"
                + "PEG ratio can be calculated using this formula:<br/><b>PEG ratio = (PE ratio/ Projected annual growth in earnings)</b><br/><br/>"
                + "A company with PEG < 1 is good for investment. Stocks with PEG ratio less than 1 are considered undervalued relative to their EPS growth rates, whereas those with ratios of more than 1 are considered overvalued."
                + "<a href=\"https://finance-guide.example/most-important-financial-ratios-for-investors\">Read More</a><br/>";

        builder.setMessage(Html.fromHtml(message));

        builder.setCancelable(true);

        AlertDialog alertDialog = builder.create();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        alertDialog.show();
        alertDialog.getWindow().setAttributes(lp);

        TextView textView = alertDialog.findViewById(android.R.id.message);
        // Makes the Read More link in the message open when tapped.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
