/*
 * Calculates a price-to-earnings ratio, market price per share over earnings per share, and
 * displays it to two decimals. onCreate wires each view to the handlers that share it. The
 * Calculate listener validates the market price and then the earnings through isFieldEmpty, hides
 * the keyboard, divides, and lets NumberField veto the quotient before outputView is filled. Clear
 * empties the inputs and the output text but keeps the result views visible. Selecting the help
 * menu item builds an HTML explanation dialog whose link can be tapped.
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

public class PriceToEarningsActivity extends AppCompatActivity {
    private Button calculateButton;
    private TextView resultView;
    private TextView outputView;
    /**
     * Holds the divisor; it is the second field validated and the one whose focus is cleared after
     * validation.
     */
    private EditText earningsField;
    private EditText marketPriceField;
    private Button clearButton;
    /**
     * Layout scanned by Clear; only EditText views directly inside it get emptied.
     */
    private LinearLayout linearLayout;


    /**
     * A zero-length string counts as empty, and text that is not a number, such as whitespace, is
     * refused. Each such field that is checked shows its own toast.
     */
    private boolean isFieldEmpty(EditText editText) {
        boolean isEmpty = editText.getText().toString().length() <= 0;
        if (isEmpty)
            Toast.makeText(getApplicationContext(), "Field is Empty!", Toast.LENGTH_SHORT).show();
        // Evaluated only for non-empty text, which keeps an empty field to one toast. A refusal
        // yields true, which stops the calculate handler the same way an empty field does.
        if (!isEmpty && NumberField.refuses(getApplicationContext(), editText))
            return true;
        // False is returned only when text exists and NumberField accepted it, the condition the
        // handler needs before parsing.
        return isEmpty;
    }

    /*
     * This method is used to return to the previous activity
     * */
    @Override
    public boolean onSupportNavigateUp() {
        // Finishing drops this screen and shows whatever activity is below it.
        finish();
        return true;
    }

    public void showInstructions(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = "<br/><b>Price to Earnings Ratio:</b><br/><br/>Price to Earnings ratio is one of the most widely used ratios by the investors throughout the world.<br/><br/>PE ratio is calculated by:<br/><b>P/E ratio = (Market Price per share/ Earnings per share)</b><br/><br/>PE ratio value varies from industry to industry. " +
                "For example, the industry PE of Oil and refineries is around 10-12. On the other hand, PE ratio of FMCG & personal cared is around 55-50. Therefore, you cannot compare the PE of a company from Oil sector with another company from FMCG sector. " +
                "In such scenario, you will always find oil companies undervalued compared to FMCG companies. A company with lower PE ratio is considered under-valued compared to another company in the same sector with higher PE ratio.";

        builder.setTitle("Instructions");

        LayoutInflater inflater = LayoutInflater.from(this);
        // layout_dialog is shown with the HTML message; with a null root, its root layout params
        // are not applied.
        View view = inflater.inflate(R.layout.layout_dialog,null);
        builder.setView(view);

        // This dialog exists before the message is set and only supplies the window attributes
        // copied into params.
        Dialog dialog = builder.create();
        // Html.fromHtml converts the markup into spans, including a URL span for the anchor, which
        // taps reach only after the movement method is installed.
        builder.setMessage(Html.fromHtml(message + "<a href=\"https://ratios-guide.example/most-important-financial-ratios-for-investors\">Read More</a><br/>"));
        builder.setCancelable(true);

        // The shown dialog is this second build, made once the message and cancelable flag are
        // set.
        AlertDialog alertDialog = builder.create();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window wraps its content horizontally and fills the screen vertically.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // params are applied after show(), and the message view is only found after showing,
        // because the dialog sets up its content at that point.
        alertDialog.show();
        alertDialog.getWindow().setAttributes(params);
        ((TextView)alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_to_earnings);

        linearLayout = findViewById(R.id.linear_layout);

        calculateButton = findViewById(R.id.btn_calculate);
        clearButton = findViewById(R.id.btn_clear);
        resultView = findViewById(R.id.txt_result);
        outputView = findViewById(R.id.txt_output);
        earningsField = findViewById(R.id.edt_earnings);
        marketPriceField = findViewById(R.id.edt_market_price);

        // An action bar from the theme is required here; its Up arrow goes through
        // onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Price To Earnings Ratio");
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        Intent intent = getIntent();
        if (intent != null)
            intent.getIntExtra("Price to Earnings ID", 0);

        // On focus the hint is cleared for good; no code restores it, including Clear.
        marketPriceField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    marketPriceField.setHint("");
            }
        });

        earningsField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    earningsField.setHint("");
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Market price is validated before earnings, and returning at the first failure
                // means one toast per tap at most.
                if (isFieldEmpty(marketPriceField))
                    return;
                if (isFieldEmpty(earningsField))
                    return;

                earningsField.clearFocus();

                // Nothing holds focus once it is cleared, so the clicked view's window is used.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Errors from the input method service are ignored, so the calculation
                    // proceeds even if hiding the keyboard fails.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } catch (Exception e) {
                    //Do nothing
                }

                // With float division, earnings of 0 give Infinity (or NaN if the price is also
                // 0), which is refused below. Negative earnings give a negative ratio.
                float earningPerShare = Float.parseFloat(earningsField.getText().toString());
                // Example: a market price of 36 and earnings per share of 4.5 give 36 / 4.5 = 8.0,
                // displayed as 8.00.
                float pERatio = Float.parseFloat(marketPriceField.getText().toString()) / earningPerShare;

                // A true result from NumberField means the quotient is rejected, and the handler
                // leaves the previous output untouched.
                if (NumberField.refusesZeroDivisor(getApplicationContext(), pERatio, "EPS"))
                    return;
                resultView.setVisibility(View.VISIBLE);
                outputView.setVisibility(View.VISIBLE);
                // String.format uses the default locale, so the decimal mark can be a comma.
                outputView.setText(String.format("%.2f", pERatio));
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Only direct children are visited. Every EditText is cleared and unfocused, and
                // resultView and outputView keep the visibility Calculate gave them.
                int childcount = linearLayout.getChildCount();
                for(int i = 0;i < childcount; i++) {
                    View v = linearLayout.getChildAt(i);
                    if (v instanceof EditText){
                        ((EditText)v).setText("");
                        v.clearFocus();
                    }
                }
                // With the text emptied, resultView stays visible above a blank output.
                outputView.setText("");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The information menu contains the help item dispatched in onOptionsItemSelected.
        menuInflater.inflate(R.menu.information, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Help opens the dialog and returns true; other items go to the superclass.
        if (item.getItemId() == R.id.help){
            showInstructions();
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }
}
