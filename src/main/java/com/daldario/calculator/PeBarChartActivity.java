/*
 * Reads the valuation inputs from the launching Intent, projects EPS over five years while the
 * growth rate shrinks each year, and plots each year as a bar. It then multiplies the fifth-year
 * EPS by the median P/E to get a target price and discounts that back five years at the discount
 * rate to get an intrinsic value. All of this runs once, in onCreate.
 */
package com.daldario.calculator;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Locale;

public class PeBarChartActivity extends AppCompatActivity {

    private TextView intrinsicValueText;
    private Float eps, medianPe,conservativeGrowthRate, growthDeclineRate,discountRate;
    /**
     * A running value carried from one loop iteration to the next; after the loop it holds the
     * fifth-year EPS that the target price uses.
     */
    private float projectedEps=0;
    private BarChart barChart;
    private ArrayList<BarEntry> barEntries;
    private TextView targetPriceText;
    private FrameLayout resultFrame;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pe_bar_chart);

        TextView projectedEpsLabel=(TextView)findViewById(R.id.txt_result);
        TextView yearsLabel=(TextView)findViewById(R.id.txt_years);
        intrinsicValueText=(TextView)findViewById(R.id.txt_intrinsicValue);
        TextView targetPriceLabel=(TextView)findViewById(R.id.txt_value);
        targetPriceText=(TextView)findViewById(R.id.txt_value1);
        resultFrame=(FrameLayout)findViewById(R.id.frame_layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Statistics");
        View decorView = getWindow().getDecorView();
        decorView.setBackgroundColor(Color.WHITE);

        // The keys here must match the ones PEActivity puts; conservativeGrowthRate arrives as a
        // fraction, while the growth decline and discount rates arrive as percents.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            eps=extras.getFloat("EPS");
            medianPe=extras.getFloat("Median_Historical");
            float expectedGrowthRate=extras.getFloat("Expected_Growth_Rate");
            float marginOfSafety=extras.getFloat("Margin_Of_Security");
            conservativeGrowthRate=extras.getFloat("Conservative_Growth_Rate");
            growthDeclineRate=extras.getFloat("Growth_Decline_Rate");
            discountRate=extras.getFloat("Discount_Rate");
        }

        barEntries = new ArrayList<>();
        barChart=(BarChart)findViewById(R.id.chart);
        barChart.getDescription().setEnabled(false);

        barChart.setPinchZoom(false);

        // draw shadows for each bar that show the maximum value
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);

        barChart.getAxisLeft().setDrawAxisLine(true);
        barChart.animateXY(1500, 1500);

        barChart.getLegend().setEnabled(false);
        // A granularity of 1 gives one x-axis label per whole step, which means one label per bar.
        barChart.getXAxis().setGranularity(1f);
        barChart.getXAxis().setGranularityEnabled(true);
        barChart.getAxisRight().setEnabled(false);

        barEntries.clear();
        // project the EPS over five years while the growth rate declines each year
        for(int i=1;i<6;i++)
        {
            try {

                // In year 1 the inner loop runs once with j = 0, so the pow term is 1 and
                // projectedEps = eps × (1 + rate); for an EPS of 10 and a rate of 0.15 this gives
                // 11.5.
                if (i<2)
                {
                    for (int j=0;j<i;j++)
                    {
                        projectedEps=(float)(eps*(1+conservativeGrowthRate)*Math.pow(1-(growthDeclineRate/100),j));
                    }
                }
                else
                {
                    // In year i the rate is scaled by (1 - decline/100)^(i-1); with a 10% decline,
                    // year 2 uses 0.15 × 0.9 = 0.135, so EPS becomes 11.5 × 1.135 = 13.0525, and
                    // year 3 uses 0.1215.
                    float projectedGrowthRate=(float)(conservativeGrowthRate*Math.pow(1-(growthDeclineRate/100),i-1));
                    projectedEps=projectedEps*(1+projectedGrowthRate);
                }
                // The value is truncated to an int only for the bar. projectedEps itself keeps
                // its fraction for the later years and for the target value.
                barEntries.add(new BarEntry(barEntries.size(), (int) projectedEps));
            }catch (NumberFormatException nfe)
            {
                // Shows an error toast and stops the loop, leaving the bars that were already
                // added.
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                break;
            }
        }
        // A freshly created chart has no data, so the else branch builds the bar data set; the if
        // branch swaps the entries of an existing set.
        if ((barChart.getData() != null) && (barChart.getData().getDataSetCount()>0)) {
            ((BarDataSet)
                    barChart.getData().getDataSetByIndex(0))
                    .setValues(barEntries);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet barDataSet = new BarDataSet(barEntries, "Data Set");
            barDataSet.setColors(ColorTemplate.MATERIAL_COLORS);
            barDataSet.setDrawValues(false);
            ArrayList<DataSet> dataSets = new ArrayList<>();
            dataSets.add(barDataSet);
            BarData data = new BarData();
            data.addDataSet(barDataSet);
            // Each bar takes half of one x unit, and setFitBars pads the axis so that the first
            // and last bars are not clipped.
            data.setBarWidth(0.5F);
            barChart.setData(data);
            barChart.setFitBars(true);
            barChart.invalidate();

        }

        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Bar x positions run from 0 to 4, so adding 1 labels them as years 1 to 5.
                return (int) (value+1)+"  ";
            }
        });
        // For example, a fifth-year EPS of 20 and a median P/E of 15 give a target of 300;
        // Locale.US keeps '.' so that parseFloat can read the rounded text.
        float projectedTargetValue=projectedEps*medianPe;
        float projectedTargetValueRounded=Float.parseFloat(String.format(Locale.US, "%.2f",projectedTargetValue));
        targetPriceText.setText(String.valueOf(projectedTargetValueRounded));
        // discount the projected value back over the five years
        float discountFraction=discountRate/100;
        // For example, a target of 300 at a 10% discount rate gives 300 / 1.1^5 = 300 / 1.61051 ≈
        // 186.28.
        float intrinsicValue=(float)(projectedTargetValueRounded/Math.pow(1+discountFraction,5));
        resultFrame.setVisibility(View.VISIBLE);
        intrinsicValueText.setText("Intrinsic Value: "+String.format("%.2f",intrinsicValue));
    }
}
