/*
 * Computes a net profit margin as net income divided by sales and shows it to two decimals. The
 * result is a plain fraction, not a percentage. onCreate binds the views and sets up focus,
 * Calculate and Clear listeners. Calculate validates the income and then the sales field through
 * isFieldEmpty, hides the keyboard, divides, and writes outputView only if NumberField accepts the
 * quotient. The help item in the options menu opens an HTML instructions dialog with a clickable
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

public class ProfitMarginActivity extends AppCompatActivity {
    private Button calculateButton;
    private TextView resultView;
    private TextView outputView;
    /**
     * Divisor of the margin; it is validated second and has its focus cleared before the division.
     */
    private EditText salesField;
    private EditText incomeField;
    private Button clearButton;
    /**
     * Parent whose immediate EditText children are reset by Clear.
     */
    private LinearLayout linearLayout;


    /**
     * A zero-length string counts as empty, and text that is not a number, such as whitespace, is
     * refused. Each such field that is checked shows a toast.
     */
    private boolean isFieldEmpty(EditText editText) {
        boolean isEmpty = editText.getText().toString().length() <= 0;
        if (isEmpty)
            Toast.makeText(getApplicationContext(), "Field is Empty!", Toast.LENGTH_SHORT).show();
        // Skipped for empty text so there is only one toast. A refusal returns true and halts the
        // handler just as an empty field does.
        if (!isEmpty && NumberField.refuses(getApplicationContext(), editText))
            return true;
        // False means the field has text that NumberField accepted, which the handler needs before
        // it parses the value.
        return isEmpty;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing ends this screen and returns to the previous one in the back stack.
        finish();
        return true;
    }

    public void showInstructions(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = "<br/><b>Net Profit Margin:</b><br/><br/>Increased revenue doesn’t always mean increased profits. Profit Margin reveals how good a company is at converting revenue into profits available for shareholders. It can be calculated as:<br/><br/>" +
                "<b>Profit margin = (Net income/sales)</b><br/><br/>" +
                "A company with steady and increasing profit margin is suitable for investment.";

        builder.setTitle("Instructions");

        LayoutInflater inflater = LayoutInflater.from(this);
        // layout_dialog appears with the message; a null root means its root layout params are
        // dropped.
        View view = inflater.inflate(R.layout.layout_dialog,null);
        builder.setView(view);

        // Made before the message is set, this dialog only provides the default window attributes
        // copied into params.
        Dialog dialog = builder.create();
        // The HTML becomes spans, and the anchor's URL span responds to taps once
        // LinkMovementMethod is set on the message view.
        builder.setMessage(Html.fromHtml(message + "<a href=\"https://ratios-guide.example/most-important-financial-ratios-for-investors\">Read More</a><br/>"));
        builder.setCancelable(true);

        // The shown dialog is built here, after the message and cancelable flag are in place.
        AlertDialog alertDialog = builder.create();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Content width and full screen height for the dialog window.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // params take effect after show(), and the message view can be looked up only once the
        // dialog has been shown.
        alertDialog.show();
        alertDialog.getWindow().setAttributes(params);
        ((TextView)alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_margin);

        linearLayout = findViewById(R.id.linear_layout);

        calculateButton = findViewById(R.id.btn_calculate);
        clearButton = findViewById(R.id.btn_clear);
        resultView = findViewById(R.id.txt_result);
        outputView = findViewById(R.id.txt_output);
        incomeField = findViewById(R.id.edt_income);
        salesField = findViewById(R.id.edt_sales);

        // The theme must supply an action bar; its Up arrow is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Net Profit Margin");
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        Intent intent = getIntent();
        if (intent != null)
            intent.getIntExtra("Net Profit Margin ID", 3);

        // The hint is cleared on focus and never restored, even after Clear.
        incomeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    incomeField.setHint("");
            }
        });

        salesField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    salesField.setHint("");
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Income is validated before sales, and the first failure returns, so each tap
                // shows at most one toast.
                if (isFieldEmpty(incomeField))
                    return;
                if (isFieldEmpty(salesField))
                    return;

                salesField.clearFocus();

                // Nothing holds focus now, so the clicked view's window is used.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Failures from the input service are ignored, so a keyboard that stays open
                    // does not stop the calculation.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } catch (Exception e) {
                    //Do nothing
                }

                // Example: income 15 and sales 60 give 15 / 60 = 0.25, a 25% margin displayed as
                // 0.25.
                float income = Float.parseFloat(incomeField.getText().toString());
                // Float division: sales of 0 give Infinity (or NaN with 0 income), which is
                // refused below. A loss gives a negative margin.
                float profitRatio = income / Float.parseFloat(salesField.getText().toString());

                // If NumberField rejects the quotient, the handler returns and the earlier output
                // stays as it was.
                if (NumberField.refusesZeroDivisor(getApplicationContext(), profitRatio, "Sales"))
                    return;
                resultView.setVisibility(View.VISIBLE);
                outputView.setVisibility(View.VISIBLE);
                // Two decimals in the default locale, so some locales show a comma as the decimal
                // mark.
                outputView.setText(String.format("%.2f", profitRatio));
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Only direct children are checked. Each EditText is blanked and unfocused, and
                // the result views keep their visibility.
                int childcount = linearLayout.getChildCount();
                for(int i = 0;i < childcount; i++) {
                    View v = linearLayout.getChildAt(i);
                    if (v instanceof EditText){
                        ((EditText)v).setText("");
                        v.clearFocus();
                    }
                }
                // resultView remains visible while the output is empty.
                outputView.setText("");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Supplies the help item that onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.information, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Help shows the instructions and consumes the selection; anything else goes to the
        // superclass.
        if (item.getItemId() == R.id.help){
            showInstructions();
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }
}
