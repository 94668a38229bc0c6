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

/**
 * Input screen for the discounted cash flow valuation: it checks eight fields and hands their
 * values to the bar chart screen.
 */
public class DCFActivity extends AppCompatActivity {
    //variable declarations
    private EditText freeCashFlowInput, totalCashInput, growthRate1Input, growthRate2Input, totalDebtInput, sharesOutstandingInput, terminalGrowthInput, discountRateInput;
    private Button calculateButton;
    private Intent intentDrawChart;

    // method returns the number of a type of character
    private int countChar(String str,char check){
        // Counts how often one character occurs; it is used to reject entries with more than one
        // dot.
        int count=0;
        for(int i=0;i<str.length();i++){ //iterates over the string sent as parameter
            if (check==str.charAt(i)){  //values compared with the parameter sent
                count++;                   //increments the count if match occurs
            }
        }
        return count;
    }

    //method returns the last index occurence of a type of character
    private int lastIndexOfChar(String str,char check){
        // Gives the index of the last match, or 0 when the character is absent, which matches an
        // occurrence at the start of the string.
        int lastIndex=0;
        for(int i=0;i<str.length();i++){
            if (check==str.charAt(i)){
                lastIndex=i;
            }
        }
        return lastIndex;
    }

    /**
     * Returns true when the entered number is invalid: it is empty, contains a comma,
     * has more than two digits after the decimal point, contains more than one dot,
     * is a lone dot or is not positive.
     */
    private boolean isInvalidNumber(EditText editText) {
        // The else-if below belongs to the inner if, so the dot and positivity checks run only for
        // non-blank text that has no comma and at most two decimals.
        String str = editText.getText().toString();
        boolean blankCheck = false;

        // A blank field skips every other check and is reported invalid through the final return.
        if(str.length() <= 0) {
            blankCheck = true;
        }

        if (!blankCheck)

            if(str.contains(",")) { //Number contains ","
                return true;
            }else if(str.contains(".") && (str.length()-(lastIndexOfChar(str,'.')+ 1)) > 2){ // more than two digits after the decimal point
                return true;
            }
        else if((countChar(str,'.') > 1 ) || (str.equals(".")) || (Float.parseFloat(str) <= 0)) { //number contains more than one dot or is lone dot or is not positive
            return true;
        }
        return blankCheck; // true only if the field is empty
    }

    // "Back" functionality provided by the toolbar.
    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen and returns to whichever activity started it.
        finish();
        return true;
    }

    // method used for providing constructing alert dialog layout and displaying hyperlink message
    public void showHelpDialog(){
        // Same dialog pattern as the other calculators: the message is HTML and its link needs a
        // movement method once the dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Instructions");
        LayoutInflater inflater =LayoutInflater.from(this);
//Inflate the xml
        View view=inflater.inflate(R.layout.layout_dialog,null);
        builder.setView(view);
        Dialog dialog=builder.create();
        String textMessage = "<br/><b>Discounted cash flow (DCF):</b><br/><br/> It is a valuation method used to estimate the attractiveness of an investment opportunity.DCF analyses use future free cash flow projections and discounts them, using a required annual rate, to arrive at present value estimates. A present value estimate is then used to evaluate the potential for investment.<br/>"+
                "<br/><b>Free cash flow (FCF):</b><br/><br/>Free cash flow can be defined as the excess cash that a company is able to generate after spending the money required for its operation or to expand its asset base. It’s important for an investor to look into the free cash flow of a company carefully because it is a relatively more accurate method to find the profitability of a company than the company’s earnings. Free cash flow of a company can be calculated by using the below formula:<br/>"+
                "<br/>FCF = Cash flow from operating activities — capital expenditures<br/>"+
                "<br/><b>Growth Rate:</b><br/><br/>It is the expected rate at which the company may grow in the upcoming 5–10 years. It’s really important to use a realistic growth rate for efficient calculations. Else, the calculated intrinsic value might be misleading.<br/>"+
                "<br/>Different investors use different approaches to find the expected growth rate of a company. Few of the common ways are by looking at the historical growth rate for the earnings/profits, reading the analysts reports to find out what they are forecasting, peeking in the company’s annual report/latest news to find out what the management/CEO is saying regarding the company’s growth rate in upcoming years etc.<br/>"+
                "<br/><b>Discount rate:</b><br/><br/>The discount rate is usually calculated by CAPM (Capital asset pricing layout_file.xml). However, you can also use the discount rate as the rate of return that they want to earn from the stock. For example, let’s say that you want an annual return rate of 12%, then you can use it as the discount rate.As a thumb rule for the discount rate, use a higher value if the stock is riskier and a lower discount rate if the stock is safer (like blue chips). This rule is in accordance with the principle of the risk-reward which claims a higher reward for a higher risk.<br/>"+
                "<br/><b>Terminal Growth Rate:</b><br/><br/>The terminal growth rate represents an assumption that the company will continue to grow (or decline) at a steady, constant rate into perpetuity.Typically, perpetuity growth rates range between the historical inflation rate of 2 - 3% and the historical GDP growth rate of 4 - 5%. If the perpetuity growth rate exceeds 5%, it is basically assumed that the company's expected growth will outpace the economy's growth forever."+
                "<a href=\"https://finance-guides.example/how-to-value-stocks-using-dcf-analysis\">Read More</a><br/><br/>";

        builder.setMessage( Html.fromHtml(textMessage) );
        builder.setCancelable(true);

        // Create the AlertDialog object
        AlertDialog alertDialog=builder.create();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The message view exists only after show(), so the movement method call has to stay after
        // this line.
        alertDialog.show();
        alertDialog.getWindow().setAttributes(layoutParams);
        ((TextView) alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the activity_dcf layout as the user interface.
        setContentView(R.layout.activity_dcf);

        // The action bar calls are guarded because getSupportActionBar() can return null when the
        // theme has no action bar.
        if(getSupportActionBar() != null) {
            // To add back button in toolbar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // To change the title of the Toolbar.
            getSupportActionBar().setTitle("DCF Valuation");
        }

        // setting the background color to white
        this.getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        Intent intent = getIntent();
        if (intent != null)
            // reads the calculator id passed by the caller; the value is not used
            intent.getIntExtra("DCF ID", 3);

        //reference of edittexts, buttons and text views used in the xml
        TextView freeCashFlowLabel = (TextView) findViewById(R.id.txt_fcf);
        TextView totalCashLabel = (TextView) findViewById(R.id.txt_total_cash);
        TextView growthRate1Label = (TextView) findViewById(R.id.txt_growth_rate1);
        TextView growthRate2Label = (TextView) findViewById(R.id.txt_growth_rate2);
        TextView totalDebitLabel = (TextView) findViewById(R.id.txt_total_debit);
        TextView sharesOutstandingLabel = (TextView) findViewById(R.id.txt_shares_out);
        TextView terminalGrowthRateLabel = (TextView) findViewById(R.id.txt_tGrowth_rate);
        TextView discountRateLabel = (TextView) findViewById(R.id.txt_dis_rate);
        freeCashFlowInput = (EditText) findViewById(R.id.edt_fcf);
        totalCashInput = (EditText) findViewById(R.id.edt_total_cash);
        growthRate1Input = (EditText) findViewById(R.id.edt_growth_rate1);
        growthRate2Input = (EditText) findViewById(R.id.edt_growth_rate2);
        totalDebtInput = (EditText) findViewById(R.id.edt_total_debit);
        sharesOutstandingInput = (EditText) findViewById(R.id.edt_shares_out);
        terminalGrowthInput = (EditText) findViewById(R.id.edt_tGrowth_Rate);
        discountRateInput = (EditText) findViewById(R.id.edt_dis_rate);
        calculateButton = (Button) findViewById(R.id.btn_calculate);

        /**
         * the method validates the user entered inputs and on successfully passing it , values are passed to next activitity
         * if values not validated, User navigates to corresponding editTexts
         */
        calculateButton.setOnClickListener(new View.OnClickListener() {
            // Fields are checked in screen order, and only the first invalid one gets the error
            // and focus, so the user fixes one field at a time.
            @Override
            public void onClick(View v) {

               // Variables to store all the values of editTexts that are sent from this activity
                float freeCashFlowOutput=0,totalCashOutput=0,sharesOutstandingOutput=0,totalDebtOutput=0,growthRate1Output=0,growthRate2Output=0;
                float terminalGrowthRateOutput=0,discountRateOutput=0;

                // check for valid values

                if (isInvalidNumber(freeCashFlowInput)) {
                    freeCashFlowInput.setError("Please enter a valid number");
                    freeCashFlowInput.requestFocus();
                    return;
                }else if (isInvalidNumber(totalCashInput)) {
                    totalCashInput.setError("Please enter a valid number");
                    totalCashInput.requestFocus();
                    return;
                }else if (isInvalidNumber(growthRate1Input)) {
                    growthRate1Input.setError("Please enter a valid number");
                    growthRate1Input.requestFocus();
                    return;
                }else if (isInvalidNumber(growthRate2Input)) {
                    growthRate2Input.setError("Please enter a valid number");
                    growthRate2Input.requestFocus();
                    return;
                }else if (isInvalidNumber(totalDebtInput)) {
                    totalDebtInput.setError("Please enter a valid number");
                    totalDebtInput.requestFocus();
                    return;
                }else if (isInvalidNumber(sharesOutstandingInput)) {
                    sharesOutstandingInput.setError("Please enter a valid number");
                    sharesOutstandingInput.requestFocus();
                    return;
                }else if (isInvalidNumber(terminalGrowthInput)) {
                    terminalGrowthInput.setError("Please enter a valid number");
                    terminalGrowthInput.requestFocus();
                    return;
                }else if (isInvalidNumber(discountRateInput)) {
                    discountRateInput.setError("Please enter a valid number");
                    discountRateInput.requestFocus();
                    return;
                }else if(Float.parseFloat(discountRateInput.getText().toString()) <= Float.parseFloat(terminalGrowthInput.getText().toString())) {
                    discountRateInput.setError("Enter value greater than Terminal Growth Rate");
                    discountRateInput.requestFocus();
                    return;
                }

                // fetching values from editText
                freeCashFlowOutput=Float.parseFloat(freeCashFlowInput.getText().toString());
                totalCashOutput=Float.parseFloat(totalCashInput.getText().toString());
                totalDebtOutput =Float.parseFloat(totalDebtInput.getText().toString());
                sharesOutstandingOutput =Float.parseFloat(sharesOutstandingInput.getText().toString());
                growthRate1Output =Float.parseFloat(growthRate1Input.getText().toString());
                growthRate2Output =Float.parseFloat(growthRate2Input.getText().toString());
                terminalGrowthRateOutput =Float.parseFloat(terminalGrowthInput.getText().toString());
                discountRateOutput =Float.parseFloat(discountRateInput.getText().toString());

                // The extra keys below must match the names the chart activity reads. The values
                // are sent as floats.
                intentDrawChart=new Intent(DCFActivity.this, DcfBarChartActivity.class);
                //storing the values of editTexts and sending them using intent
                intentDrawChart.putExtra("Free_Cash_Flow",freeCashFlowOutput);
                intentDrawChart.putExtra("Total_Cash",totalCashOutput);
                intentDrawChart.putExtra("Total_Debit",totalDebtOutput);
                intentDrawChart.putExtra("Shares_Outstanding",sharesOutstandingOutput);
                intentDrawChart.putExtra("Growth_Rate1",growthRate1Output);
                intentDrawChart.putExtra("Growth_Rate2",growthRate2Output);
                intentDrawChart.putExtra("Terminal_Growth_Rate",terminalGrowthRateOutput);
                intentDrawChart.putExtra("Discount_Rate",discountRateOutput);

                // A new chart screen is started on each press, and this screen stays on the back
                // stack underneath it.
                startActivity(intentDrawChart);
            }
        });

    }
    /**
     * method used to inflate the information menu in toolbar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.information, menu);
        return true;
    }
    /**
     * performs operations based on item clicked on pop-up menu on toolbar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the help item is handled here; every other item, including the toolbar's up arrow,
        // goes to the superclass.
        if(item.getItemId() == R.id.help)
        {
            showHelpDialog();    // Shows dialog if menu item is selected
            return true;
        }
        // Other item clicks are handled by the superclass.
        return super.onOptionsItemSelected(item);
    }

}
