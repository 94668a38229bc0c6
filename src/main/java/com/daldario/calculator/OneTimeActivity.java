/*
 * Computes the future value of a single lump-sum investment at a compound annual rate and shows it
 * both as text and as a two-slice pie chart. The calculate button's click handler runs
 * isInvalidInput on the rate, duration and amount fields in turn, and only when all three pass
 * does it compute the result, fill the shared labels and values arrays, and either build the chart
 * data or update it. The help menu item opens the instructions dialog, and the Up arrow closes the
 * activity.
 */
package com.daldario.calculator;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Locale;

public class OneTimeActivity extends AppCompatActivity {
    private EditText cagrInput, durationInput,lumpSumInput;
    private TextView resultText;
    private FrameLayout chartFrame;
    private Button calculateButton;
    private PieChart pieChart;
    /**
     * labels and values are parallel two-slot arrays: slot 0 holds wealth gained and slot 1 the
     * amount invested. Each successful calculation overwrites both, and they are read in that same
     * order to build the pie entries.
     */
    String[] labels = new String[2];
    Float[] values = new Float[2];
    /**
     * Counts how many times c appears, using a linear scan; isInvalidInput uses the count to
     * reject text with more than one decimal point.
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
     * Returns the index of the last c, or 0 when c is absent, so a 0 cannot tell "not found" apart
     * from "found at index 0"; isInvalidInput calls it only after contains(".") is true.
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
     * Returns true when the text must be refused: it is empty, has a comma, has more than two
     * digits after the last dot, has more than one dot, is a lone ".", or parses to zero or less.
     * The checks run as an else-if chain, so the first rule that matches decides the result.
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
     * Builds an AlertDialog with a custom layout and an HTML message, shows it, and then stretches
     * its height to fill the window.
     */
    public void showHelpDialog(){

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Instructions");

        LayoutInflater inflater= LayoutInflater.from(this);
        View dialogLayout=inflater.inflate(R.layout.layout_dialog, null);
        builder.setView(dialogLayout);
        // dialog is created only so its window attributes can be copied below. The dialog that is
        // actually shown is alertDialog, created after the message has been set.
        final Dialog dialog=builder.create();
        // Html.fromHtml turns the <br/> tags into line breaks; the sample figure comes from the
        // same formula the calculate button uses, 100000 × 1.16^35.
        builder.setMessage(Html.fromHtml("<br/>This is a basic Compound Interest Calculator. It will give the future value " +
                "of one time lump-sum investment.<br/>" +
                "<br/>For example, if you invest Rs 100,000 with an Expected CAGR of 16% over 35 years, its future value will be " +
                "Rs 18,031,389 (Rs 1.80 Cr)."
                ));
        builder.setCancelable(true);
        final AlertDialog alertDialog=builder.create();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Only width and height are overridden below; every other window attribute is copied from
        // the first dialog's window.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // These params are applied to alertDialog's window once it is showing.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        alertDialog.show();
        alertDialog.getWindow().setAttributes(layoutParams);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_time);

        cagrInput=(EditText)findViewById(R.id.edt_cagr);
        durationInput=(EditText)findViewById(R.id.edt_duration);
        lumpSumInput=(EditText)findViewById(R.id.edt_lump_sum);

        TextView cagrLabel=(TextView)findViewById(R.id.txt_CAGR);
        TextView durationLabel=(TextView)findViewById(R.id.txt_duration);
        TextView lumpSumLabel=(TextView)findViewById(R.id.txt_lump_sum);
        resultText=(TextView)findViewById(R.id.txt_final);
        chartFrame=(FrameLayout)findViewById(R.id.frame_layout);
        calculateButton=(Button)findViewById(R.id.btn_calculate);
        pieChart=(PieChart)findViewById(R.id.pie_chart);

        // Shows the Up arrow that onSupportNavigateUp handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("One Time Value Calculator");
        View decorView = getWindow().getDecorView();
        decorView.setBackgroundColor(Color.WHITE);

        Intent intent=getIntent();
        if(intent!=null)
        {
            intent.getIntExtra("One Time ID",6);
        }
        // Each click checks the three fields in order; the first invalid one gets the error and
        // the focus and the rest are not checked, so at most one error shows at a time.
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isInvalidInput(cagrInput))
                {
                    cagrInput.setError("Please enter a valid number");
                    cagrInput.requestFocus();
                }
                else if(isInvalidInput(durationInput))
                {
                    durationInput.setError("Please enter a valid number");
                    durationInput.requestFocus();
                }
                else if(isInvalidInput(lumpSumInput))
                {
                    lumpSumInput.setError("Please enter a valid number");
                    lumpSumInput.requestFocus();
                }
                else {
                    pieChart.setVisibility(View.VISIBLE);
                    // This branch runs only after isInvalidInput has parsed each field as a
                    // positive number, so these parseFloat calls read text that has already been
                    // parsed once.
                    float lumpSum=Float.parseFloat(lumpSumInput.getText().toString());
                    float cagr=Float.parseFloat(cagrInput.getText().toString());
                    float maturity=Float.parseFloat(durationInput.getText().toString());
                    // Compound growth is lumpSum × (1 + cagr/100)^maturity; for 1000 at 10% over 2
                    // years that is 1000 × 1.1² = 1210.0, and a fractional duration such as 2.5
                    // also works because pow takes any exponent.
                    double finalAmount=lumpSum*Math.pow(1+(cagr/100),maturity);
                    chartFrame.setVisibility(View.VISIBLE);
                    // The result is rounded to two places first and then parsed back, so
                    // wealthGained is the difference between lumpSum and the figure actually shown.
                    String formattedFinalAmount=String.format(Locale.US, "%.2f",finalAmount);
                    // Locale.US keeps '.' as the decimal separator, which parseFloat needs; in the
                    // example "1210.00" parses back to 1210.0, which gives a wealthGained of
                    // 210.0.
                    float roundedFinalAmount=Float.parseFloat(formattedFinalAmount);
                    float wealthGained=roundedFinalAmount-lumpSum;
                    resultText.setText("Expected Amount: "+formattedFinalAmount);
                    labels[0]="Wealth Gained";
                    labels[1]="Amount Invested";
                    // Slice sizes are proportional to these two numbers, 210 and 1000 in the
                    // example, so the gained slice is about 17% of the pie.
                    values[0]=wealthGained;
                    values[1]=lumpSum;
                    // These styling calls run again on every click, and animateY replays the
                    // animation for each new result.
                    pieChart.setRotationEnabled(true);
                    pieChart.getDescription().setEnabled(false);
                    pieChart.setDrawHoleEnabled(true);
                    pieChart.setHoleColor(Color.WHITE);
                    pieChart.setHoleRadius(30);
                    pieChart.setDrawSlicesUnderHole(false);
                    pieChart.setDrawEntryLabels(false);
                    pieChart.animateY(1500, Easing.EaseInBounce);
                    ArrayList<PieEntry> pieEntries = new ArrayList<>();
                    // Builds one PieEntry per slot, pairing values[i] with labels[i]; this order
                    // also sets the order of slices and colours.
                    for(int i=0;i<labels.length;i++)
                    {
                        pieEntries.add(new  PieEntry(values[i], labels[i]));
                    }
                    Legend legend = pieChart.getLegend();
                    legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                    legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
                    legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                    legend.setDrawInside(false);

                    // On the first click the chart has no data yet, so the else branch creates the
                    // data set; later clicks swap the entries of data set 0 and notify both the
                    // data and the chart so they recompute with the new values.
                    if ((pieChart.getData() != null) && (pieChart.getData().getDataSetCount()>0)) {
                        ((PieDataSet) pieChart.getData().getDataSetByIndex(0))
                                .setValues(pieEntries);
                        pieChart.getData().notifyDataChanged();
                        pieChart.notifyDataSetChanged();
                    } else {
                        PieDataSet dataset = new PieDataSet(pieEntries, "");
                        dataset.setColors(ColorTemplate.LIBERTY_COLORS);
                        dataset.setSliceSpace(2f);
                        dataset.setSelectionShift(5f);
                        // Slice values are not drawn on the chart itself; the selection listener
                        // below shows a tapped slice's value instead.
                        dataset.setDrawValues(false);
                        ArrayList<IPieDataSet> dataSets = new ArrayList<>();
                        dataSets.add(dataset);
                        PieData data = new PieData();
                        data.addDataSet(dataset);
                        data.setValueTextColor(Color.YELLOW);
                        pieChart.setData(data);
                        pieChart.invalidate();
                    }
                    // Each click installs a new listener in place of the previous one; tapping a
                    // slice shows its y value, either the wealth gained or the amount invested, in
                    // a short toast.
                    pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                        @Override
                        public void onValueSelected(Entry e, Highlight h) {
                            Toast.makeText(getApplicationContext(), "Value: " + e.getY(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNothingSelected() {

                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the help item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.information,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The help item opens the instructions dialog; any other item falls through to the
        // superclass.
        if(item.getItemId()==R.id.help){
            showHelpDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
