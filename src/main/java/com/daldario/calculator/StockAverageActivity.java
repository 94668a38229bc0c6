/*
 * Computes the weighted average purchase price of a stock over up to eight purchase rows, each a
 * share count and a price. Each press of Calculate clears the totals, then passes every row
 * through validation. A row with two valid numbers is parsed into the scratch fields price and
 * shares and added to the running cost and share count. An empty row is skipped silently, while a
 * half-filled row gets an error mark. The result is total cost divided by total shares, shown with
 * two decimals.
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

public class StockAverageActivity extends AppCompatActivity {

    private EditText sharesOne, sharesTwo, sharesThree, sharesFour,
            sharesFive, sharesSix, sharesSeven, sharesEight;
    private EditText purchasePriceOne, purchasePriceTwo, purchasePriceThree, purchasePriceFour,
            purchasePriceFive, purchasePriceSix, purchasePriceSeven, purchasePriceEight;
    private TextView totalSharesText, resultText;
    private Button calculateButton;
    /**
     * price and shares hold one row at a time: parseInputs writes them and addPurchase reads them
     * at once. totalShares and totalCost are reset at the start of every click.
     */
    private float price, shares, totalShares = 0, totalCost = 0, averagePrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_average);

        // to set Up the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Stock Average Calculator");

        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        Intent intent = getIntent();
        if(intent != null){
            intent.getIntExtra("Stock Average ID",10);
        }
        sharesOne = (EditText) findViewById(R.id.edt_shares_bought_one);
        sharesTwo = (EditText) findViewById(R.id.edt_shares_bought_two);
        sharesThree = (EditText) findViewById(R.id.edt_shares_bought_three);
        sharesFour = (EditText) findViewById(R.id.edt_shares_bought_four);
        sharesFive = (EditText) findViewById(R.id.edt_shares_bought_five);
        sharesSix = (EditText) findViewById(R.id.edt_shares_bought_six);
        sharesSeven = (EditText) findViewById(R.id.edt_shares_bought_seven);
        sharesEight = (EditText) findViewById(R.id.edt_shares_bought_eight);
        purchasePriceOne = (EditText) findViewById(R.id.edt_Purchase_price_one);
        purchasePriceTwo = (EditText) findViewById(R.id.edt_Purchase_price_two);
        purchasePriceThree = (EditText) findViewById(R.id.edt_Purchase_price_three);
        purchasePriceFour = (EditText) findViewById(R.id.edt_Purchase_price_four);
        purchasePriceFive = (EditText) findViewById(R.id.edt_Purchase_price_five);
        purchasePriceSix = (EditText) findViewById(R.id.edt_Purchase_price_six);
        purchasePriceSeven = (EditText) findViewById(R.id.edt_Purchase_price_seven);
        purchasePriceEight = (EditText) findViewById(R.id.edt_Purchase_price_eight);
        calculateButton = (Button) findViewById(R.id.btn_calculate);
        totalSharesText = (TextView) findViewById(R.id.txt_total_shares);
        resultText = (TextView) findViewById(R.id.txt_result);

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this reset, a second press would add every row again onto the previous
                // totals.
                totalShares = 0;
                totalCost = 0;

                addPurchaseIfValid(purchasePriceOne, sharesOne);
                addPurchaseIfValid(purchasePriceTwo, sharesTwo);
                addPurchaseIfValid(purchasePriceThree, sharesThree);
                addPurchaseIfValid(purchasePriceFour, sharesFour);
                addPurchaseIfValid(purchasePriceFive, sharesFive);
                addPurchaseIfValid(purchasePriceSix, sharesSix);
                addPurchaseIfValid(purchasePriceSeven, sharesSeven);
                addPurchaseIfValid(purchasePriceEight, sharesEight);

                totalSharesText.setVisibility(View.VISIBLE);
                resultText.setVisibility(View.VISIBLE);
                // String.format uses the default locale, so the shown decimal separator may differ
                // from the dot that the inputs require.
                totalSharesText.setText(String.format("Total Shares Bought: %s", String.format("%.2f", totalShares)));

                // For example, rows of 5 shares at 10 and 15 shares at 20 give cost 50 + 300 = 350
                // and 20 shares, so the average is 17.50.
                averagePrice = totalCost / totalShares;
                resultText.setText(String.format("Average Purchase Price: %s", String.format("%.2f", averagePrice)));
            }
        });

    }

    /**
     * validateInputs returns true for rows to skip, so only rows with both fields valid reach
     * addPurchase.
     */
    private void addPurchaseIfValid(EditText price, EditText shares) {
        if (!validateInputs(price, shares))
            addPurchase(price, shares);
    }

    /**
     * parseInputs must run first because the totals read the fields it sets.
     */
    private void addPurchase(EditText price, EditText shares) {
        parseInputs(price, shares);
        totalCost += this.price * this.shares;
        totalShares += this.shares;
    }

    /**
     * Returns false only when both inputs are valid. When exactly one is valid, the other gets an
     * error and focus, and true is returned. When neither is valid, for example both empty or both
     * "0", true is returned without any error, so the row is ignored. Rows run in order, so focus
     * ends on the last marked field.
     */
    private boolean validateInputs(EditText priceInput, EditText sharesInput) {
        boolean validPrice = !isInvalidNumber(priceInput);
        boolean validShares = !isInvalidNumber(sharesInput);

        if (validPrice || validShares) {
            // At least one is valid
            if (validPrice && validShares) {
                // Both are valid
                return false;
            }
            if (!validPrice) {
                // price is invalid, label it
                priceInput.setError("Please enter a valid number");
                priceInput.requestFocus();
            }
            if (!validShares) {
                // shares is invalid, label it
                sharesInput.setError("Please enter a valid number");
                sharesInput.requestFocus();
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Empty text is invalid. Non-empty text is rejected if it has a comma, has more than one dot,
     * is just a dot, has more than two digits after the dot, or parses to zero or less. "12.34"
     * passes, while "12.345", "1.2.3" and "0" fail.
     */
    private boolean isInvalidNumber(EditText input) {
        String text = input.getText().toString();
        boolean isEmpty = text.length() <= 0;

        if (!isEmpty) {
            // text.length() minus (last dot index + 1) counts the characters after the dot; for
            // "12.345" that is 6 - 3 = 3.
            if (text.contains(",") || (
                    text.contains(".") && (text.length() - (lastIndexOfChar(text, '.') + 1)) > 2)
                    || countChar(text, '.') > 1 || text.equals(".")
            ) {
                // Not Decimal
                return true;
            }
            if (Float.parseFloat(text) <= 0)
                return true;    // a price or share count must be positive
        }

        // Only reached with empty text or a positive number, so this returns true exactly for
        // empty input.
        return isEmpty;
    }

    private int countChar(String str, char c) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == c)
                count++;
        }
        return count;
    }

    /**
     * Returns 0 when the character is absent, but it is only called after contains('.') holds, so
     * 0 here means a leading dot: ".5" gives 2 - 1 = 1 digit after it.
     */
    private int lastIndexOfChar(String string, char letterToFind) {
        int pos = 0;
        for (int i = 0; i < string.length(); i++)
            if (string.charAt(i) == letterToFind) pos = i;

        return pos;
    }

    /**
     * Runs only for rows that passed validation, so both strings hold positive numbers in plain
     * decimal form.
     */
    private void parseInputs(EditText priceInput, EditText sharesInput) {
        price = Float.parseFloat(priceInput.getText().toString());
        shares = Float.parseFloat(sharesInput.getText().toString());
    }

    /**
     * The action bar's up arrow, enabled in onCreate, closes this screen and returns to the one
     * below.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


}
