/*
 * An Android screen that reads an annual return rate in percent, a duration in years and a monthly
 * instalment, then projects what the monthly investments grow to. The button's click handler does
 * all the work in order: it validates each input with isInvalidInput, applies a compounding
 * formula, shows the rounded result, and fills the shared labels and values arrays that become the
 * two pie-chart slices (wealth gained versus amount invested). The first calculation builds the
 * chart's data set, and later ones only swap its entries. The options menu's help item opens an
 * instructions dialog.
 */
package com.daldario.calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.PieChart;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Locale;
import java.util.List;

public class SIPActivity extends AppCompatActivity {

    private EditText cagrInput, durationInput, sipInput;
    private TextView finalAmountText;
    private FrameLayout frameLayout;
    private Button calculateButton;
    private PieChart pieChart;

    String[] labels = new String[2];
    Float[] values = new Float[2];

    /**
     * Counts the occurrences by a linear scan; an empty string gives 0.
     */
    private int countChar(String str, char ch) {
        int count = 0;

        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == ch) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns the index of the last occurrence, or 0 when the character is absent, which matches
     * the case where it sits only at index 0, so callers check contains() first.
     */
    private int lastIndexOfChar(String str, char ch) {
        int lastIndex = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == ch) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Returns true for text the calculator must not use: empty text, any comma, more than two
     * digits after the last dot, more than one dot, a lone ".", or a value of zero or less. For
     * example, "12.345" has its last dot at index 2, and 6 - (2 + 1) = 3 > 2, so it is rejected,
     * while "12.34" gives 2 and goes on to the remaining checks.
     */
    private boolean isInvalidInput(EditText input) {

        String text = input.getText().toString();
        boolean isEmpty = text.length() <= 0;
        if (!isEmpty) {
            if (text.contains(",") ) {
                return true;
            }
            if (text.contains(".") && (text.length() - (lastIndexOfChar(text, '.') + 1) > 2)) {
                return true;
            }
            else {
                // Only reached when the two-decimal rule passed, so parseFloat runs after the
                // multiple-dot and lone-dot checks have already short-circuited.
                if(countChar(text, '.') > 1 || text.equals(".") || Float.parseFloat(text) <= 0) {
                    return true;
                }
            }
        }
        return isEmpty;
    }



    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow closes this screen and returns to the one below it on the back
        // stack.
        finish();
        return true;
    }

    public void showInstructionsDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle("Instructions");
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.layout_dialog, null);
        dialogBuilder.setView(dialogView);

        // The message is set after this first create(), so only alertDialog built next carries it;
        // this dialog is used only for its window attributes.
        AlertDialog dialog = dialogBuilder.create();
        dialogBuilder.setMessage(Html.fromHtml("<br/>This calculator will calculate how much will be your Final Corpus if you invest monthly a specific amount in SIP." +
                        "<br/><br/>For example, if you invest Rs 3,000 per month for 30 years at a expected return rate of 15%, your final amount will be Rs 21,029,824 (Rs 2.10 Cr)."
        ));

        dialogBuilder.setCancelable(true);
        final AlertDialog alertDialog = dialogBuilder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // The attributes copied from the unshown dialog's window get full height and wrapped
        // width, and are applied to the shown dialog after show().
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        alertDialog.show();
        alertDialog.getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sip);
        cagrInput = (EditText) findViewById(R.id.edt_cagr);
        durationInput = (EditText) findViewById(R.id.edt_duration);
        sipInput = (EditText) findViewById(R.id.edt_sip);
        TextView textViewCAGR = (TextView) findViewById(R.id.txt_CAGR);
        TextView textViewDuration = (TextView) findViewById(R.id.txt_duration);
        TextView textViewSIP = (TextView) findViewById(R.id.txt_sip);
        finalAmountText = (TextView) findViewById(R.id.txt_final);
        frameLayout = findViewById(R.id.frame_layout);
        calculateButton = (Button) findViewById(R.id.btn_calculate);

        pieChart = findViewById(R.id.pie_chart);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("SIP Calculator");
        // white window background
        this.getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra("SIP ID", 5);
        }

        calculateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The inputs are checked in screen order, and the first invalid one gets the error
                // and focus, so at most one error is shown per click.
                if(isInvalidInput(cagrInput)) {
                    cagrInput.setError("Please enter a valid number");
                    cagrInput.requestFocus();
                    return;
                }
                if(isInvalidInput(durationInput)){
                    durationInput.setError("Please enter a valid number");
                    durationInput.requestFocus();
                    return;
                }
                if(isInvalidInput(sipInput)){
                    sipInput.setError("Please enter a valid number");
                    sipInput.requestFocus();
                    return;
                }
                // The chart and result frame become visible only once all three inputs pass
                // validation.
                pieChart.setVisibility(View.VISIBLE);

                float sipValue = Float.parseFloat(sipInput.getText().toString());
                float cagrValue = Float.parseFloat(cagrInput.getText().toString());
                float durationValue = Float.parseFloat(durationInput.getText().toString());

                // Converts the annual percentage into a monthly fraction: /12 for months and /100
                // for percent. For example, 12 gives 0.01.
                float monthlyCAGR = cagrValue / 1200.0f;

                // Future value of an instalment paid at the start of each month: P × (1+r) ×
                // ((1+r)^n − 1) / r, with n = years × 12. For P = 1000, r = 0.01 and n = 12:
                // 1.01^12 = 1.126825, (0.126825 / 0.01) × 1.01 = 12.8093, giving 12809.33.
                float sipAmount = (float)(sipValue * (1 + monthlyCAGR) * (Math.pow((1 + monthlyCAGR), (durationValue * 12.0f)) - 1) / monthlyCAGR);
                frameLayout.setVisibility(View.VISIBLE);

                // Locale.US forces a dot decimal separator, so that Float.parseFloat can read this
                // text back when the gain is computed. Because of that, the gain comes from the
                // same rounded figure that is displayed.
                String formattedFinalAmount = String.format(Locale.US, "%.2f",sipAmount);
                // Total paid in is the instalment times the number of months. With the example
                // above, 1000 × 12 = 12000, leaving a gain of 809.33.
                float amountInvested = sipValue * durationValue * 12.0f;

                // Calculate the amount of wealth gained
                float wealthGained = Float.parseFloat(formattedFinalAmount) - amountInvested;

                // Set the amount to the correct text field
                finalAmountText.setText("Expected Amount: " + formattedFinalAmount);

                // Index 0 is the gain and index 1 is the principal; the entry loop below keeps
                // this order for slices and legend.
                labels[0]="Wealth Gained";
                labels[1]="Amount Invested";

                values[0]=wealthGained;
                values[1]=amountInvested;
                pieChart.setRotationEnabled(true);

                pieChart.getDescription().setEnabled(false);

                pieChart.setDrawHoleEnabled(true);
                pieChart.setHoleColor(Color.WHITE);
                pieChart.setHoleRadius(30);
                pieChart.setDrawSlicesUnderHole(false);
                pieChart.setDrawEntryLabels(false);
                pieChart.animateY(1500, Easing.EaseInBounce);

                // Pairs each value with the label at the same index to form one slice.
                int count = 0;
                ArrayList<PieEntry> pieEntries = new ArrayList<>();
                while (count < labels.length) {
                    pieEntries.add(new PieEntry(values[count], labels[count]));
                    count++;
                }

                Legend legend = pieChart.getLegend();
                legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
                legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                legend.setDrawInside(false);

                // On later clicks the existing data set keeps its colours and styling, and only
                // its entries are replaced. Both notify calls make the chart recompute from the
                // new values.
                if (pieChart.getData() != null &&
                        pieChart.getData().getDataSetCount() > 0) {
                    PieDataSet set = (PieDataSet) pieChart.getData().getDataSetByIndex(0);
                    set.setValues(pieEntries);
                    pieChart.getData().notifyDataChanged();
                    pieChart.notifyDataSetChanged();
                }
                else {
                    // The empty label keeps the data set from adding its own name to the legend,
                    // which shows only the slice labels.
                    PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
                    pieDataSet.setColors(ColorTemplate.LIBERTY_COLORS);
                    pieDataSet.setSliceSpace(2.0f);
                    pieDataSet.setSelectionShift(5f);
                    pieDataSet.setDrawValues(false);

                    final List<PieDataSet> dataSet = new ArrayList<>();
                    dataSet.add(pieDataSet);

                    PieData pieData = new PieData();
                    pieData.addDataSet(pieDataSet);

                    pieData.setValueTextColor(Color.YELLOW);

                    pieChart.setData(pieData);

                    pieChart.invalidate();
                }
                pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight h) {
                        // The toast shows the raw float behind the tapped slice, not the
                        // two-decimal text.
                        Toast.makeText(getApplicationContext(),"Value: " + e.getY(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNothingSelected() {
                    }
                });
            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the help item handled below.
        getMenuInflater().inflate(R.menu.information, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the help item is handled here; every other item, including ones the framework adds,
        // goes to the superclass.
        switch (item.getItemId()) {

            case R.id.help:
                showInstructionsDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
