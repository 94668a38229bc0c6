/*
 * Checks five numeric fields, then works out what a stock position cost and returned, and shows
 * the profit or loss. onCreate binds the views and attaches a click listener to the button. Each
 * click runs the fields through isInvalidInput in a fixed order and stops at the first bad one.
 * Only when every field passes does it parse them as floats and fill the three result views.
 * isInvalidInput uses lastIndexOfChar and countChar to inspect the raw text before parsing, and
 * all results are shown to two decimal places.
 */
package com.daldario.calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class StockProfitActivity extends AppCompatActivity {

    private EditText numberOfSharesInput, buyPriceInput,buyCommissionInput,sellCommissionInput,sellPriceInput;
    private Button calculateButton;
    private TextView resultText,totalBuyPriceText,totalSellPriceText;

    /**
     * Returns the index of the last ch in the string. If ch is absent it returns 0, which looks
     * the same as a match at the start, so it is only meaningful when ch is present, as it is in
     * isInvalidInput after its contains check.
     */
    private int lastIndexOfChar(String string, char ch){
        int last_index = 0;
        for(int i=0;i<string.length();i++){
            char current_char = string.charAt(i);
            if(current_char == ch)last_index=i;
        }
        return last_index;
    }

    /**
     * Counts every occurrence of ch; for "1.2.3" and '.' it gives 2, which isInvalidInput rejects.
     */
    private int countChar(String string, char ch){
        int count = 0;
        for(int i=0;i<string.length();i++){
            char current_char = string.charAt(i);
            if(current_char == ch)count++;
        }
        return count;
    }

    /**
     * Returns true when the text is empty, contains a comma, has more than two digits after the
     * last period, has more than one period, is a lone period, or parses to zero or below. Because
     * of the last rule, a commission of 0 is rejected as well. The string tests run before
     * Float.parseFloat.
     */
    private boolean isInvalidInput(EditText editText){
        String text = editText.getText().toString();
        boolean error = text.length() <= 0;
        if(!error) {
            if(text.contains(",")) return true;
            if(text.contains(".")) {
                int index_of_last_period = lastIndexOfChar(text,'.');
                // This counts the digits after the last period. For "12.345" the period is at
                // index 2, so 6 - 3 = 3, which is above 2 and rejected, while "12.5" gives 1 and
                // "5." gives 0, and both are allowed.
                int ending_length = (text.length() - (index_of_last_period+1));
                if(ending_length > 2)return true;
            }

            int countPeriod = countChar(text,'.');
            // A lone "." passes the earlier checks (one period, nothing after it), so it is
            // rejected explicitly here before parsing.
            if(countPeriod>1 || text.equals(".")) return true;

            float floatVal = Float.parseFloat(text);
            // Zero and negative values are rejected here, and "5." parses as 5.0 and passes.
            if(floatVal <= 0) return true;
        }

        // Here error is true only for empty text; non-empty text that survived every test returns
        // false.
        return error;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closing on the toolbar's Up arrow returns to whichever screen started this one.
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_profit);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Stock Profit Calculator");

        //Change the background colour
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        //Receive the data
        Intent intent = getIntent();

        if(intent!=null)
        {
            intent.getIntExtra("Stock Profit ID",11);
        }



        EditText symbol=findViewById(R.id.edt_symbol);
        numberOfSharesInput = findViewById(R.id.edt_number_shares);
        sellCommissionInput = findViewById(R.id.edt_sell_commission);
        sellPriceInput = findViewById(R.id.edt_sell_price);
        buyCommissionInput = findViewById(R.id.edt_buy_commission);
        buyPriceInput = findViewById(R.id.edt_buy_price);
        calculateButton = findViewById(R.id.btn_calculate);
        totalSellPriceText = findViewById(R.id.txt_total_sell_price);
        totalBuyPriceText = findViewById(R.id.txt_total_buy_price);
        resultText = findViewById(R.id.txt_result);
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the first invalid field, in this order, gets the message and focus. Later
                // fields are not examined until that one is corrected.
                if(isInvalidInput(numberOfSharesInput))
                {
                    numberOfSharesInput.setError("Please enter a valid number");
                    numberOfSharesInput.requestFocus();

                }else if(isInvalidInput(buyPriceInput)){

                    buyPriceInput.setError("Please enter a valid number");
                    buyPriceInput.requestFocus();

                }else if(isInvalidInput(sellPriceInput)){
                    sellPriceInput.setError("Please enter a valid number");
                    sellPriceInput.requestFocus();

                }else if(isInvalidInput(buyCommissionInput)){
                    buyCommissionInput.setError("Please enter a valid number");
                    buyCommissionInput.requestFocus();
                }else if(isInvalidInput(sellCommissionInput)){
                    sellCommissionInput.setError("Please enter a valid number");
                    sellCommissionInput.requestFocus();
                }
                else{
                    // All five fields passed isInvalidInput, so each parse succeeds and every
                    // value is positive.
                    float numberOfShares = Float.parseFloat(numberOfSharesInput.getText().toString());
                    float buyPrice = Float.parseFloat(buyPriceInput.getText().toString());
                    float sellPrice = Float.parseFloat(sellPriceInput.getText().toString());
                    float buyCommission = Float.parseFloat(buyCommissionInput.getText().toString());
                    float sellCommission = Float.parseFloat(sellCommissionInput.getText().toString());

                    // The buy commission is added to the cost: 10 shares at 100 with a commission
                    // of 5 gives 1005.
                    float totalBuyPrice = (numberOfShares*buyPrice) + buyCommission;
                    totalBuyPriceText.setVisibility(View.VISIBLE);
                    totalBuyPriceText.setText("Bought For: "+String.format("%.2f",totalBuyPrice));

                    // The sell commission is a cost: with a sell price of 110 and the same
                    // commission, this gives 1095, so the result is a profit of 90.
                    float totalSellPrice = (numberOfShares*sellPrice) - sellCommission;
                    totalSellPriceText.setVisibility(View.VISIBLE);
                    totalSellPriceText.setText("Sold For: "+String.format("%.2f",totalSellPrice));

                    String resultTitle;
                    resultText.setVisibility(View.VISIBLE);
                    // The totals are compared strictly as floats, so only exactly equal totals
                    // reach the final branch.
                    if(totalSellPrice > totalBuyPrice){
                        float profit = totalSellPrice - totalBuyPrice;
                        String profitText = String.format("%.2f", profit);
                        // The percentage is taken against the total buy cost, including
                        // commission. For example, 90 / 1005 * 100 gives 8.96. Validation
                        // guarantees the divisor is positive.
                        float percentage = (profit/totalBuyPrice) * 100f;
                        String percentage_string = String.format("%.2f",percentage);
                        resultTitle = "Profit: "+profitText+" ("+percentage_string+"%)";
                        resultText.setText(resultTitle);
                    }else if(totalBuyPrice > totalSellPrice){
                        float loss = totalBuyPrice - totalSellPrice;
                        String lossText = String.format("%.2f", loss);
                        // The loss percentage is also taken against the total buy cost. Selling 10
                        // shares at 90 with a commission of 5 gives 895, a loss of 110, and 110 /
                        // 1005 * 100 is shown as 10.95.
                        float percentage = (loss/totalBuyPrice) * 100f;
                        String percentage_string = String.format("%.2f",percentage);
                        resultTitle = "Loss: "+lossText+" ("+percentage_string+"%)";
                        resultText.setText(resultTitle);
                    }else{
                        // Equal totals show a plain zero with no percentage.
                        resultText.setText("Profit/Loss: 0");
                    }
                }
            }
        });

    }
}
