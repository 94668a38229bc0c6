/*
 * Collects six positive inputs for a price-to-earnings valuation, derives a conservative growth
 * rate from two of them, and hands everything to PeBarChartActivity, which does the projection and
 * the charting. The click handler validates the fields one after another with the same rules as
 * the one-time calculator and starts the next activity only when all six pass. The help menu item
 * shows a long HTML explanation, and its link becomes tappable once the dialog is showing. The
 * conservativeGrowthRate field is written on each successful click and is only sent onward in the
 * Intent.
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

public class PEActivity extends AppCompatActivity{
    private EditText epsInput, medianInput, expectedGrowthInput,marginOfSafetyInput,growthDeclineInput,discountRateInput;
    private Button calculateButton;
    /**
     * Stored as a fraction, not a percent (0.15 means 15%), because the receiving activity adds it
     * directly to 1.
     */
    private float conservativeGrowthRate;

    /**
     * Scans the whole string and counts occurrences of c; used to refuse text with more than one
     * decimal point.
     */
    private int countChar(String input, char c) {
        int count = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }

    /**
     * Gives the last position of c, or 0 when c never appears; it is only called once the text is
     * known to contain a dot, so the 0 case does not occur there.
     */
    private int lastIndexOf(String input, char c) {
        int lastIndex = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == c) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }
    /**
     * A field fails when it is empty, contains a comma, has over two decimals, has several dots,
     * is a lone ".", or is not above zero; because of the last rule, every one of the six inputs,
     * including margin of safety and growth decline, must be strictly positive.
     */
    private boolean isInvalidInput(EditText editText) {
        String inputText = editText.getText().toString();
        boolean isInvalid = inputText.length() <= 0;
        if (!isInvalid) {
            if (inputText.contains(",")) {
                isInvalid = true;
            }else if (inputText.contains(".") && (inputText.length() - (lastIndexOf(inputText, '.') + 1)) > 2) {
                isInvalid = true;
            }else if ((countChar(inputText, '.')> 1) || (inputText.equals(".")) || Float.parseFloat(inputText) <= 0) {
                isInvalid = true;
            }
        }
        return isInvalid;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
    /**
     * Shows the help text in an AlertDialog that fills the window's height, then makes its link
     * tappable.
     */
    public void showHelpDialog(){

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Instructions");

        LayoutInflater inflater= LayoutInflater.from(this);
        View dialogLayout=inflater.inflate(R.layout.layout_dialog, null);
        builder.setView(dialogLayout);
        // dialog only supplies window attributes to copy. The shown dialog is alertDialog, built
        // after setMessage.
        final Dialog dialog=builder.create();
        // Html.fromHtml renders the <b> and <br/> tags and turns the anchor into a link span; the
        // link only reacts to taps after the movement method is set at the end of this method.
        builder.setMessage(Html.fromHtml("<br/><b>Price to Earnings Ratio (P/E):</b><br/>" +
                "<br/>The Price to Earnings ratio is one of the most widely used financial ratio analysis among the investors for a very long time. A high P/E ratio generally shows that the investor is paying more for the share. As a thumb rule, a low P/E ratio is preferred while buying a stock, but the definition of \u2018low\u2019 varies from industries to industries. So, different sectors (Ex Automobile, Banks etc) have different P/E ratios for the companies in their sector, and comparing the P/E ratio of the company of one sector with P/E ratio of the company of another sector will be insignificant. However, you can use P/E ratio to compare the companies in the same sector, preferring one with low P/E. The P/E ratio is calculated using this formula:<br/>"
               +"<br/>Price to Earnings Ratio= (Price Per Share)/( Earnings Per Share)<br/>"
               +"<br/><b>Earnings Per Share (EPS):</b><br/><br/>Earnings per share (EPS) is calculated as a company's profit divided by the outstanding shares of its common stock. The resulting number serves as an indicator of a company's profitability. It is common for a company to report EPS that is adjusted for extraordinary items and potential share dilution. The higher a company's EPS, the more profitable it is considered.<br/>"
               +"<br/><b>Median Historical P/E:</b><br/>" +
                "<br/>The Median Historical P/E is a rounded average of the middle values of a range of the annual price/earnings ratios over the past ten years. The statistic is designed to give investors an easy-to-understand \"typical\" P/E of a stock over the past 10 years. By comparing the current P/E Ratio with the Median P/E, the investor can quickly see how the current P/E compares with the stock's historical P/E and can tell if the current P/E is higher, lower, or about the same as the average P/E in the past. Investors often look at these two P/Es to try to determine if a stock is currently overpriced or underpriced on an historical basis.<br/>"
                +"<br/><b>Growth Rate:</b><br/><br/>Growth Rate refer to the percentage change of a specific variable within a specific time period and given a certain context. For investors, growth rates typically represent the compounded annualized rate of growth of a company's revenues, earnings, dividends or even macro concepts, such as gross domestic product (GDP) and retail sales. Expected forward-looking or trailing growth rates are two common kinds of growth rates used for analysis.<br/>"
                        +"<br/><b>Margin of Safety:</b><br/>" +
                "<br/>Margin Of Safety is a principle of investing in which an investor only purchases securities when their market price is significantly below their intrinsic value. In other words, when the market price of a security is significantly below your estimation of its intrinsic value, the difference is the margin of safety. Because investors may set a margin of safety in accordance with their own risk preferences, buying securities when this difference is present allows an investment to be made with minimal downside risk.<br/>"
                +"<br/><b>Growth Decline Rate:</b><br/>" +
                "<br/>When a company releases an earnings report, a fundamental reaction is often the most common. As such, good earnings that miss expectations can result in a downgrade of value. If a firm issues an earnings report that does not meet Street expectations, the stock's price will usually drop."
                +"<a href=\"https://investing-guide.example/no-nonsense-way-use-pe-ratio\">Read More</a><br/>"
        ));
        builder.setCancelable(true);
        final AlertDialog alertDialog=builder.create();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The base attributes come from the first dialog's window; only width and height are
        // replaced before they are applied.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // show() comes before setAttributes and before the findViewById call below, because the
        // dialog's views and window content are set up when it is shown.
        alertDialog.show();
        alertDialog.getWindow().setAttributes(layoutParams);

        // android.R.id.message is the TextView that AlertDialog uses for the setMessage text;
        // LinkMovementMethod makes the "Read More" anchor respond to taps.
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pe);



        // Turns on the Up arrow that onSupportNavigateUp handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("PE Valuation");
        View decorView = getWindow().getDecorView();
        decorView.setBackgroundColor(Color.WHITE);
        Intent intent=getIntent();
        if(intent!=null)
        {
            intent.getIntExtra("PE ID",1);
        }

        TextView epsLabel=(TextView)findViewById(R.id.txt_eps);
        TextView medianPeLabel=(TextView)findViewById(R.id.txt_median);
        TextView expectedGrowthLabel=(TextView)findViewById(R.id.txt_expected_gr);
        TextView marginOfSafetyLabel=(TextView)findViewById(R.id.txt_mos);
        TextView growthDeclineLabel=(TextView)findViewById(R.id.txt_growth_decline);
        TextView discountRateLabel=(TextView)findViewById(R.id.txt_discount_rate);
        epsInput=(EditText)findViewById(R.id.edt_eps);
        medianInput=(EditText)findViewById(R.id.edt_median);
        expectedGrowthInput=(EditText)findViewById(R.id.edt_expected_gr);
        marginOfSafetyInput=(EditText)findViewById(R.id.edt_mos);
        growthDeclineInput=(EditText)findViewById(R.id.edt_growth_decline);
        discountRateInput=(EditText)findViewById(R.id.edt_discount_rate);

        calculateButton=(Button)findViewById(R.id.btn_calculate);
        // Checks the six fields in a fixed order; the first one that fails gets the error message
        // and the focus, and the remaining fields are skipped until the next click.
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(isInvalidInput(epsInput))
               {
                   epsInput.setError("Please enter a valid number");
                   epsInput.requestFocus();
               }
               else if(isInvalidInput(medianInput))
               {
                   medianInput.setError("Please enter a valid number");
                   medianInput.requestFocus();
               }
               else if(isInvalidInput(expectedGrowthInput))
               {
                   expectedGrowthInput.setError("Please enter a valid number");
                   expectedGrowthInput.requestFocus();
               }
               else if(isInvalidInput(marginOfSafetyInput))
               {
                   marginOfSafetyInput.setError("Please enter a valid number");
                   marginOfSafetyInput.requestFocus();
               }
               else if(isInvalidInput(growthDeclineInput))
               {
                   growthDeclineInput.setError("Please enter a valid number");
                   growthDeclineInput.requestFocus();
               }
               else if(isInvalidInput(discountRateInput))
               {
                   discountRateInput.setError("Please enter a valid number");
                   discountRateInput.requestFocus();
               }
               else{
                   // All six texts have already passed isInvalidInput, so each one parses to a
                   // positive float here.
                   float eps=Float.parseFloat(epsInput.getText().toString());
                   float median=Float.parseFloat(medianInput.getText().toString());
                   float expectedGrowth=Float.parseFloat(expectedGrowthInput.getText().toString());
                   float marginOfSafety=Float.parseFloat(marginOfSafetyInput.getText().toString());
                   float growthDecline=Float.parseFloat(growthDeclineInput.getText().toString());
                   float discountRate=Float.parseFloat(discountRateInput.getText().toString());

                   // The expected growth is scaled down by the margin of safety: for 20 and 25
                   // this gives 0.20 × (1 - 0.25) = 0.15. It is passed on as a fraction, while the
                   // other rates stay as percents.
                   conservativeGrowthRate=(expectedGrowth/100)*(1-(marginOfSafety/100));
                   Intent intent=new Intent(PEActivity.this,PeBarChartActivity.class);
                   // These key strings must match exactly the ones PeBarChartActivity reads,
                   // including "Margin_Of_Security"; each value is put as a float, so the receiver
                   // reads it back with getFloat.
                   intent.putExtra("EPS",eps);
                   intent.putExtra("Median_Historical",median);
                   intent.putExtra("Expected_Growth_Rate",expectedGrowth);
                   intent.putExtra("Margin_Of_Security",marginOfSafety);
                   intent.putExtra("Conservative_Growth_Rate",conservativeGrowthRate);
                   intent.putExtra("Growth_Decline_Rate",growthDecline);
                   intent.putExtra("Discount_Rate",discountRate);
                   // This activity stays on the back stack, so calling finish() on the chart
                   // screen returns here with the inputs still in place.
                   startActivity(intent);
               }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu that contains the help item.
        getMenuInflater().inflate(R.menu.information,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the help dialog for the help item and passes any other item to the superclass.
        if(item.getItemId()==R.id.help){
            showHelpDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
