/*
 * Works out the charges on one buy-and-sell equity trade and shows each one live as the user
 * types. onCreate wires the three text fields, the two spinners and the exchange radio group so
 * that each change stores the new value in a field and calls recalculate. recalculate reads those
 * shared fields and picks a brokerage from the broker and trade-type positions. It derives the
 * other charges from turnover, buy value and sell value, then writes every result to its TextView.
 * When quantity is zero it resets all outputs instead.
 */
package com.daldario.calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class BrokerageActivity extends AppCompatActivity {

    /**
     * Results of the latest recalculate call; rawBrokerage holds the percentage brokerage before
     * the cap of 40 is applied to give brokerage.
     */
    private float rawBrokerage, brokerage,gst, exchangeCharge, totalTax, sebiFee, stt, cleaningCharge, breakEven;
    /**
     * Inputs parsed by the text watchers, each 0 when its field is empty or unparsable, plus
     * turnover and net profit derived from them.
     */
    private float buyPrice, sellPrice, quantity, turnover, netProfit, stampDuty;
    private TextView brokerageText, stampText, totalTaxText, turnoverText, sttText, exchangeText, gstText,
            sebiText, cleaningText, breakEvenText, netProfitText;
    private EditText buyInput, sellInput, quantityInput;
    private Spinner tradeTypeSpinner, brokerSpinner;
    /**
     * Spinner positions and radio id stored by the listeners; recalculate reads the two positions
     * and rereads the radio id from the group itself.
     */
    private int tradeTypeIndex, brokerIndex, checkedRadioId;
    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brokerage);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Brokerage Calculator");

        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra("Brokerage ID", 7);
        }
        buyInput = findViewById(R.id.edt_buy);
        sellInput = findViewById(R.id.edt_sell);
        quantityInput = findViewById(R.id.edt_quantity);

        tradeTypeSpinner = findViewById(R.id.spinner_trade_type);
        brokerSpinner = findViewById(R.id.spinner_brokers);
        radioGroup = findViewById(R.id.radio_group);
        RadioButton nse = findViewById(R.id.radio_nse);
        RadioButton bse = findViewById(R.id.radio_bse);

        turnoverText = findViewById(R.id.txt_turnover1);
        brokerageText = findViewById(R.id.txt_brokerage1);
        stampText = findViewById(R.id.txt_stamp1);
        sttText = findViewById(R.id.txt_stt1);
        exchangeText = findViewById(R.id.txt_exchange1);
        gstText = findViewById(R.id.txt_gst1);
        sebiText = findViewById(R.id.txt_sebi1);
        cleaningText = findViewById(R.id.txt_cleaning1);
        totalTaxText = findViewById(R.id.txt_total_tax1);
        breakEvenText = findViewById(R.id.txt_breakeven1);
        netProfitText = findViewById(R.id.txt_net_profit);

        // Trade types come from an array resource, and the item positions, not the labels, select
        // the branches in recalculate, so reordering the array changes which rates apply.
        ArrayAdapter<CharSequence> tradeTypeAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.trade_type_equity, android.R.layout.simple_spinner_item);
        tradeTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tradeTypeSpinner.setAdapter(tradeTypeAdapter);
        tradeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tradeTypeIndex = position;
                recalculate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A broker's position in R.array.brokers selects the outer brokerage switch in
        // recalculate; positions past 4 get zero brokerage.
        ArrayAdapter<CharSequence> brokerAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.brokers, android.R.layout.simple_spinner_item);
        brokerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        brokerSpinner.setAdapter(brokerAdapter);
        brokerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                brokerIndex = position;
                recalculate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                checkedRadioId = i;
                recalculate();
            }
        });

        buyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // An empty field counts as 0, and text that Float.parseFloat rejects, such as
                    // a lone ".", also becomes 0 through the catch, so recalculate always runs
                    // with a number.
                    if (editable.length() > 0)
                        buyPrice = Float.parseFloat(editable.toString());
                    else
                        buyPrice = 0;
                }
                catch (Exception e) {
                    buyPrice = 0;
                }
                recalculate();
            }
        });

        sellInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (editable.length() > 0)
                        sellPrice = Float.parseFloat(editable.toString());
                    else
                        sellPrice = 0;
                }
                catch (Exception e) {
                    sellPrice = 0;
                }
                recalculate();
            }
        });

        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Quantity is parsed as an integer, so a decimal entry such as 1.5 throws,
                    // becomes 0, and makes recalculate reset every output.
                    if (editable.length() > 0)
                        quantity = Integer.parseInt(editable.toString());
                    else
                        quantity = 0;
                }
                catch (Exception e) {
                    quantity = 0;
                }
                recalculate();
            }
        });
    }

    private boolean isAnyNull(Float... values) {
        for (Float value : values) {
            if (value == null) {
                return true;
            }
        }
        return false;
    }

    private void resetNetProfit(TextView... views) {
        for (TextView view : views)
            if (view != null)
                view.setText("Net Profit:   0");
    }

    private void resetTexts(TextView... views) {
        for (TextView view : views)
            if (view != null)
                view.setText("0");
    }

    /**
     * Recomputes every charge from the shared input fields and writes each one, the total,
     * break-even and net profit to its TextView; each listener calls it after storing its own
     * value.
     */
    private void recalculate() {
        // A zero quantity resets all outputs and returns early, which also keeps the later
        // division totalTax / quantity from dividing by zero.
        if (isAnyNull(buyPrice, sellPrice) || quantity == 0) {
            resetTexts(turnoverText, brokerageText, sttText, exchangeText, cleaningText, gstText, sebiText, stampText,
                    totalTaxText, breakEvenText);
            resetNetProfit(netProfitText);
            return;
        }

        // exchangeIndex is the checked button's position among the group's children, so the first
        // button gives 0 and the higher exchange rates below; with nothing checked the id is -1,
        // the lookup finds no view and the index is -1, which takes the other rate.
        checkedRadioId = radioGroup.getCheckedRadioButtonId();
        final View checkedRadioButton = radioGroup.findViewById(checkedRadioId);
        final int exchangeIndex = radioGroup.indexOfChild(checkedRadioButton);

        // Turnover is buy value plus sell value: buying 10 at 100 and selling at 110 gives 1000 +
        // 1100 = 2100.
        turnover = buyPrice*quantity + sellPrice*quantity;

        // brokerage depends on the selected broker and trade type
        switch (brokerIndex) {
            case 0:
                switch (tradeTypeIndex) {
                    case 0:
                        // Brokerage is 0.03% of turnover, capped at 40: 2100 gives 0.63, while
                        // 200000 gives 60, which is cut to 40.
                        rawBrokerage = (float) (0.0003*turnover);
                        brokerage = rawBrokerage < 40 ? rawBrokerage : 40;
                        break;
                    case 1:
                        brokerage = 0;
                        break;
                    case 2:
                        rawBrokerage = (float) (0.0003*turnover);
                        brokerage = rawBrokerage < 40 ? rawBrokerage : 40;
                        break;
                    default:
                        brokerage = 40;
                }
                break;
            case 1:
                brokerage = 40;
                break;
            case 2:
                switch (tradeTypeIndex) {
                    case 0:
                        // Same cap of 40 at 0.01% of turnover: 2100 gives 0.21, and the cap is
                        // reached only from a turnover of 400000.
                        rawBrokerage = (float) (0.0001*turnover);
                        brokerage = rawBrokerage < 40 ? rawBrokerage : 40;
                        break;
                    case 1:
                        brokerage = 0;
                        break;
                    case 2:
                        rawBrokerage = (float) (0.0001*turnover);
                        brokerage = rawBrokerage < 40 ? rawBrokerage : 40;
                        break;
                    default:
                        brokerage = 40;
                }
                break;
            case 3:
                 switch (tradeTypeIndex) {
                     case 0:
                         brokerage = 40;
                         break;
                     case 1:
                         brokerage = 0;
                         break;
                     case 2:
                         brokerage = 40;
                         break;
                     default:
                         brokerage = 20;
                 }
                break;
            case 4:
                brokerage = 30;
                break;
            default:
                brokerage = 0;
        }

        // charges by trade type; the exchange charge depends on the selected exchange
        switch (tradeTypeIndex) {
            case 0:
                // STT keeps its fraction here: selling 10 at 110 gives 1100 x 0.00025 = 0.275.
                stt = (float) (sellPrice * quantity * 0.00025);
                exchangeCharge = (float) (exchangeIndex == 0 ? 0.00003250 * turnover : 0.00003 * turnover);
                cleaningCharge = 0;
                // GST is 18% of brokerage plus exchange charge: on the first exchange, 2100 of
                // turnover gives (0.63 + 0.06825) x 0.18 ≈ 0.126.
                gst = (brokerage + exchangeCharge) * 0.18f;
                // The SEBI fee is 5 per 10,000,000 of turnover, so 2100 gives 0.00105, which shows
                // as 0.00.
                sebiFee = turnover / 10000000 * 5;
                stampDuty = (float) (buyPrice * quantity * 0.00003);
                break;
            case 1:
                // The int cast truncates STT toward zero, so 0.1% of 2100 = 2.1 becomes 2; cases 2
                // and 3 truncate the same way.
                stt = (int) (0.001 * turnover);
                exchangeCharge = (float) (exchangeIndex == 0 ? 0.00003250 * turnover : 0.00003 * turnover);
                cleaningCharge = 0;
                gst = (brokerage + exchangeCharge) * 0.18f;
                sebiFee = turnover / 10000000 * 5;
                stampDuty = (float) (buyPrice*quantity * 0.00015);
                break;
            case 2:
                stt = (int) (sellPrice * quantity * 0.0001);
                // Only the first exchange has an exchange charge for this trade type; any other
                // selection gets 0.
                exchangeCharge = (float) (exchangeIndex == 0 ? 0.00001900 * turnover : 0);
                cleaningCharge = 0;
                gst = (brokerage + exchangeCharge) * 0.18f;
                sebiFee = turnover / 10000000 * 5;
                stampDuty = (float) (buyPrice * quantity * 0.00002);
                break;
            case 3:
                stt = (int) (sellPrice * quantity * 0.0005);
                exchangeCharge = (float) (exchangeIndex == 0 ? 0.0005 * turnover : 0);
                cleaningCharge = 0;
                gst = (brokerage + exchangeCharge) * 0.18f;
                sebiFee = turnover / 10000000 * 5;
                stampDuty = (float) (buyPrice * quantity * 0.00003);
                break;
        }

        // The shown strings use the default locale and may print a comma as decimal separator;
        // they are never parsed back.
        turnoverText.setText(String.format("%.2f", turnover));
        brokerageText.setText(String.format("%.2f",brokerage));
        sttText.setText(String.format("%.2f",stt));
        exchangeText.setText(String.format("%.2f",exchangeCharge));
        cleaningText.setText(String.format("%.2f",cleaningCharge));
        gstText.setText(String.format("%.2f",gst));
        sebiText.setText(String.format("%.2f",sebiFee));
        stampText.setText(String.format("%.2f",stampDuty));

        // Each charge is rounded to two decimals before summing, so the total matches the figures
        // shown; Locale.US gives the "." that Float.parseFloat needs.
        totalTax = Float.parseFloat(String.format(Locale.US, "%.2f",brokerage)) + Float.parseFloat(String.format(Locale.US, "%.2f",stt)) +
                Float.parseFloat(String.format(Locale.US, "%.2f",exchangeCharge)) + Float.parseFloat(String.format(Locale.US, "%.2f",cleaningCharge)) +
                Float.parseFloat(String.format(Locale.US, "%.2f",gst)) + Float.parseFloat(String.format(Locale.US, "%.2f",sebiFee)) +
                Float.parseFloat(String.format(Locale.US, "%.2f",stampDuty));

        totalTaxText.setText(String.format("%.2f",totalTax));

        // Break-even is total charges per share: 5.00 in charges over 10 shares gives 0.50.
        breakEven = totalTax / quantity;

        breakEvenText.setText(String.format("%.2f",breakEven));

        // Trade values are rounded to whole units before charges are taken off: selling 10 at 110
        // after buying at 100 gives 1100 - 1000 - totalTax.
        netProfit = Math.round(sellPrice*quantity) - Math.round(buyPrice*quantity) - totalTax;

        netProfitText.setText("Net Profit:   " + String.format("%.2f", netProfit));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
