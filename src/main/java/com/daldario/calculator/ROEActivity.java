/*
 * Collects eight positive numbers for an ROE-based valuation, checks each field's format, and
 * passes the parsed values to RoeBarChartActivity along with a derived conservative growth rate.
 * The calculate listener runs isInvalidInput on each field in turn and marks the first failure
 * with an error message and focus. countChar and lastIndexOfChar support its decimal-point checks.
 * Shareholders' equity and shares outstanding are multiplied by 10,000,000 and sent as doubles,
 * while the other values go as floats. The help menu item opens a long HTML dialog that explains
 * each input.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class ROEActivity extends AppCompatActivity {
    private Button calculateButton;
    /**
     * The eight inputs are fields so that the anonymous click listener can read them; they are
     * bound in onCreate before the listener is attached.
     */
    private EditText shareholdersEquityInput;
    private EditText priceInput;
    private EditText returnOnEquityInput;
    private EditText sharesOutstandingInput;
    private EditText dividendYieldInput;
    private EditText payoutRatioInput;
    private EditText mosInput;
    private EditText discountRateInput;

    // function to count number of occurences of a character in a string
    private int countChar(String str, char ch) {
        // A linear scan counts exact matches and gives 0 for an empty string; for example, "1.2.3"
        // with '.' gives 2.
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == ch) count++;
        }
        return count;
    }

    // function to find the last index of a character in a string
    private int lastIndexOfChar(String str, char ch) {
        // Index is overwritten at every match, so the last match wins: "12.34" gives 2. If the
        // character is absent the result is also 0, the same as a match at position 0, so it is
        // only called after contains has confirmed a match.
        int index = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == ch) index = i;
        }
        return index;
    }

    // function to check the validity of the inputs
    private boolean isInvalidInput(EditText editText) {
        // Returns true when the field must be rejected. Every test that does not need a number
        // runs before the single Float.parseFloat at the end.
        String text = editText.getText().toString();
        boolean isEmpty = text.length() <= 0;
        if (isEmpty) {
            return true;
        }
        // rejects input containing a comma
        if (text.contains(",")) {
            return true;
        }
        /* Also checks for '.' in the input. If more than two digits are present after '.' the
         * input is invalid
         */
        if (text.contains(".")) {
            // Example: in "12.345" the last '.' is at 2 and the length is 6, so 6 − 3 = 3 digits
            // follow and the text is rejected; "12.34" leaves 2 and passes.
            int decimalPosition = lastIndexOfChar(text, '.');
            if (text.length() - (decimalPosition + 1) > 2) {
                return true;
            }
        }
        /* the input is invalid if it has more than one '.', consists of a single character '.'
         * or is not greater than zero
         */
        if (countChar(text, '.') > 1 || text.equals(".") || Float.parseFloat(text) <= 0) return true;

        // Every earlier rejection has already returned and isEmpty is false here, so text that
        // passes all checks yields false.
        return isEmpty;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to the previous screen; returning true marks the up press as handled.
        finish();
        return true;
    }

    //Displays an Instruction Dialog Box describing the functioning of the ratio
    public void showInstructions(){
        // The help dialog uses the same building steps as the other ratio screens, with a much
        // longer message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Instructions");

        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog,null);
        builder.setView(dialogView);

        Dialog dialog = builder.create();

        // The link is appended last, after all the explanatory sections.
        String readMoreLink = "<a href=\"https://finance-guide.example\">Read More</a><br/>";
        String roeIntro = "<br/><b>Return on Equity (ROE):</b><br/><br/>" +
                "Return on equity (ROE) is the amount of net income returned as a percentage of shareholders equity. " +
                "ROE measures a corporation’s profitability by revealing how much profit a company generates with the money shareholders " +
                "has invested. In other words, ROE tells you how good a company is at rewarding its shareholders for their investment.<br/>";
        String roeRule = "<br/>As a thumb rule, always invest in a company with ROE greater than 20% for at least last 3 years. An yearly increase in ROE is also a good sign.<br/>";
        String roeFormula = "<br/>Return on Equity = (Net Income)/(Average Stockholder Equity)<br/>";
        String equityText = "<br/><b>Shareholders Equity:</b><br/><br/>" +
                "Stockholders Equity (also known as Shareholders Equity) is " +
                "an account on a company’s balance sheet that consists of share capital plus retained earnings. It also represents the " +
                "residual value of assets minus liabilities. By rearranging the original accounting equation," +
                " Assets = Liabilities + Stockholders Equity, it can also be expressed as:<br/>Stockholders Equity = Assets – Liabilities<br/><br/>" +
                "Stockholders Equity provides highly useful information when analyzing financial statements. In events of liquidation, " +
                "equity holders are later in line than debt holders to receive any payments. This means that bondholders are paid before " +
                "equity holders. Therefore, debt holders are not very interested in the value of equity beyond the general amount of equity " +
                "to determine overall solvency. Shareholders, however, are concerned with both liabilities and equity accounts because " +
                "stockholders equity can only be paid after bondholders have been paid.<br/>";
        String sharesText = "<br/><b>Shares Outstanding:</b><br/><br/>" +
                "Shares outstanding refer to a company's stock currently held by all its shareholders, including share blocks held by " +
                "institutional investors and restricted shares owned by the company’s officers and insiders. Outstanding shares are " +
                "shown on a company’s balance sheet under the heading “Capital Stock.” The number of outstanding shares is used in " +
                "calculating key metrics such as a company’s market capitalization, as well as its earnings per share (EPS) and cash " +
                "flow per share (CFPS). A company's number of outstanding shares is not static and may fluctuate wildly over time.<br/>";
        String dividendYieldText = "<br/><b>Dividend Yield:</b><br/><br/>" +
                "The Dividend Yield is the amount of money a company pays shareholders (over the course of a year) for owning a share of " +
                "its stock divided by its current stock price—displayed as a percentage. It is estimated one-year return of an investment in " +
                "a stock-based only on the dividend payment. Note that many stocks do not pay dividends. Mature companies tend to pay dividends, " +
                "with companies in the utility and consumer staple industries often paying higher dividend yields.<br/>";
        String payoutText = "<br/><b>Dividend Payout Ratio:</b><br/><br/>Dividend Payout Ratio (DPR) is the amount of dividends paid to shareholders in relation to " +
                "the total amount of net income the company generates. In other words, the dividend payout ratio measures the percentage of net income " +
                "that is distributed to shareholders in the form of dividends.<br/>";
        String marginOfSafetyText = "<br/><b>Margin Of Safety:</b><br/><br/>" +
                "Margin Of Safety is a principle of investing in which an investor only purchases securities when their market price is significantly below their " +
                "intrinsic value. In other words, when the market price of a security is significantly below your estimation of its intrinsic value, the difference is " +
                "the margin of safety. Because investors may set a margin of safety in accordance with their own risk preferences, buying securities when this difference " +
                "is present allows an investment to be made with minimal downside risk.";

        // Sections are joined in display order: the ROE introduction, the rule, the formula, then
        // one section per input. Html.fromHtml turns their tags into bold headings, breaks and a
        // link.
        builder.setMessage(Html.fromHtml(roeIntro + roeRule + roeFormula + equityText + sharesText + dividendYieldText + payoutText + marginOfSafetyText + readMoreLink));

        // Being cancelable lets a tap outside the dialog, or the back button, close it.
        builder.setCancelable(true);
        //Sets the Dialog to be cancelable so that it can be closed by simply pressing any part of the Screen outside the Dialog Box

        AlertDialog alertDialog = builder.create();

        // The size starts from the first built dialog's window attributes, with wrap-content width
        // and full-parent height, and is applied only after show() so it takes effect on the
        // visible window.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        alertDialog.show();
        alertDialog.getWindow().setAttributes(layoutParams);

        // The message view exists only after show(); LinkMovementMethod makes the Read More anchor
        // open when tapped.
        TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or the lookups would find
        // nothing.
        setContentView(R.layout.activity_roe);

        //Setup Action Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("ROE Valuation");

        //Setup Window Background
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        //Gets the Intent that started this activity
        Intent intent = getIntent();
        if (intent!=null){
            intent.getIntExtra("ROE ID",2);
        }

        //Assigns references to various TextViews
        TextView txt_share_equity = (TextView) findViewById(R.id.txt_share_equity);
        TextView txt_price = (TextView) findViewById(R.id.txt_price);
        TextView txt_return_equity = (TextView) findViewById(R.id.txt_return_equity);
        TextView txt_shares_out = (TextView) findViewById(R.id.txt_shares_out);
        TextView txt_dividend_yield = (TextView) findViewById(R.id.txt_dividend_yield);
        TextView txt_payout_ratio = (TextView) findViewById(R.id.txt_payout_ratio);
        TextView txt_mos = (TextView) findViewById(R.id.txt_mos);
        TextView txt_discount_rate = (TextView) findViewById(R.id.txt_discount_rate);
        Button help = (Button)  findViewById(R.id.help);

        //Assigns references to various EditTextViews
        shareholdersEquityInput = (EditText) findViewById(R.id.edt_share_equity);
        priceInput = (EditText) findViewById(R.id.edt_price);
        returnOnEquityInput = (EditText) findViewById(R.id.edt_return_equity);
        sharesOutstandingInput = (EditText) findViewById(R.id.edt_shares_out);
        dividendYieldInput = (EditText) findViewById(R.id.edt_dividend_yield);
        payoutRatioInput = (EditText) findViewById(R.id.edt_payout_ratio);
        mosInput = (EditText) findViewById(R.id.edt_mos);
        discountRateInput = (EditText) findViewById(R.id.edt_discount_rate);
        calculateButton = (Button) findViewById(R.id.btn_calculate);
        // The listener reads the fields at click time, so it always sees the current text.
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check the Input Field
                if (isInvalidInput(shareholdersEquityInput)) {
                    // setError marks the field with the message and requestFocus moves the cursor
                    // to it; returning here leaves the remaining fields unchecked, so only one
                    // error appears per click.
                    shareholdersEquityInput.setError("Please enter a valid number");  // error shown on the field
                    shareholdersEquityInput.requestFocus();
                    return;
                } else if (isInvalidInput(priceInput)) {
                    priceInput.setError("Please enter a valid number");
                    priceInput.requestFocus();
                    return;
                } else if (isInvalidInput(returnOnEquityInput)) {
                    returnOnEquityInput.setError("Please enter a valid number");
                    returnOnEquityInput.requestFocus();
                    return;
                } else if (isInvalidInput(sharesOutstandingInput)) {
                    sharesOutstandingInput.setError("Please enter a valid number");
                    sharesOutstandingInput.requestFocus();
                    return;
                } else if (isInvalidInput(dividendYieldInput)) {
                    dividendYieldInput.setError("Please enter a valid number");
                    dividendYieldInput.requestFocus();
                    return;
                } else if (isInvalidInput(payoutRatioInput)) {
                    payoutRatioInput.setError("Please enter a valid number");
                    payoutRatioInput.requestFocus();
                    return;
                } else if (isInvalidInput(mosInput)) {
                    mosInput.setError("Please enter a valid number");
                    mosInput.requestFocus();
                    return;
                } else if (isInvalidInput(discountRateInput)) {
                    discountRateInput.setError("Please enter a valid number");
                    discountRateInput.requestFocus();
                    return;
                }

                //Parses the input values
                double shareholders_equity = (Double.parseDouble(shareholdersEquityInput.getText().toString())) * 10000000;
                float price = Float.parseFloat(priceInput.getText().toString());
                float return_equity = Float.parseFloat(returnOnEquityInput.getText().toString());
                // Shares outstanding is scaled by the same factor and also sent as a double, so
                // the receiver must read both of these keys as doubles.
                double shares_out = (Double.parseDouble(sharesOutstandingInput.getText().toString())) * 10000000;
                float dividend_yield = Float.parseFloat(dividendYieldInput.getText().toString());
                float payout_ratio = Float.parseFloat(payoutRatioInput.getText().toString());
                float mos = Float.parseFloat(mosInput.getText().toString());
                float discount_rate = Float.parseFloat(discountRateInput.getText().toString());

                /*Creates a new intent for RoeBarChartActivity Class
                 * and passes the inputs and the conservative growth rate
                 */
                Intent intent = new Intent(ROEActivity.this, RoeBarChartActivity.class);
                // The extra keys are sent exactly as written; the reading screen must use
                // identical strings.
                intent.putExtra("Shareholders Equity", shareholders_equity );
                intent.putExtra("Price", price);
                intent.putExtra("Return On Equity", return_equity);
                intent.putExtra("Shares Outstanding", shares_out);
                intent.putExtra("Dividend Yield", dividend_yield);
                intent.putExtra("Payout Ratio", payout_ratio);
                intent.putExtra("MOS", mos);
                intent.putExtra("Discount Rate", discount_rate);
                // The conservative growth rate is ROE × (1 − MOS/100) × (1 − payout/100), with the
                // percentages turned into fractions and back. Example: ROE 20, MOS 25 and payout
                // 30 give 0.20 × 0.75 × 0.70 × 100 = 10.5. It is computed in float and sent as a
                // float.
                intent.putExtra("Conservative Growth Rate", (return_equity/100)*(1-(mos/100))*(1-(payout_ratio/100))*100);

                // The chart screen gets only these extras; this activity keeps no copy of the
                // parsed values.
                startActivity(intent);

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating the information menu adds the help item, and returning true lets the menu
        // appear.
        getMenuInflater().inflate(R.menu.information, menu);
        return true;
    }

    /*if a particular item of the menu is selected shows a particular Instruction Dialog for that ratio
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Other item ids go to the superclass, which routes the up arrow to onSupportNavigateUp.
        if (id == R.id.help) {
            showInstructions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
