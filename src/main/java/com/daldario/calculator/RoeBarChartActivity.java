/*
 * Everything happens in onCreate, and only when the starting intent carries extras. The bundle
 * values seed year 1. A loop then compounds book value and dividend per share for years 1 to 10,
 * sums each discounted dividend into sumDiscountedDividends, and fills the chart's three entry
 * lists. The book value left in bookValuePerShare after the loop drives the closing figures: net
 * income, the required value, its present value and the intrinsic value, all printed to two
 * places.
 */
package com.daldario.calculator;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

/**
 * Projects ten years of per-share book value and dividends from the bundle values, charts them as
 * three groups of bars, and derives an intrinsic value.
 */
public class RoeBarChartActivity extends AppCompatActivity {
    /**
     * Read from the extras; a missing key reads as 0.
     */
    private Double shareholdersEquity, sharesOutstanding;
    private Float price, dividendYield, returnOnEquity, discountRate, conservativeGrowthRate;
    private FrameLayout resultFrame;
    private BarChart chart;
    private ArrayList<BarEntry> bookValueEntries, dividendEntries, discountedDividendEntries;
    private TextView netIncomeText, requiredValueText, npvRequiredText, npvDividendsText, intrinsicValueText;
    /**
     * The loop carries the per-share values from one year to the next and leaves the year-10
     * values here. sumDiscountedDividends starts at 0 and accumulates across the ten years.
     */
    private float bookValuePerShare, dividendPerShare=0, discountedDividend=0, sumDiscountedDividends=0;
    @Override
    public boolean onSupportNavigateUp() {
        // Closes the chart screen when the up arrow is used.
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roe_bar_chart);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Statistics");
        this.getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        // Without extras the layout is shown, but the chart is not configured and no results are
        // computed.
        if(getIntent().getExtras()!= null) {
            Bundle roeBundle = getIntent().getExtras();
            shareholdersEquity = roeBundle.getDouble("Shareholders Equity");
            price = roeBundle.getFloat("Price");
            returnOnEquity = roeBundle.getFloat("Return On Equity");
            sharesOutstanding = roeBundle.getDouble("Shares Outstanding");
            dividendYield = roeBundle.getFloat("Dividend Yield");
            float payoutRatio = roeBundle.getFloat("Payout Ratio");
            float mos = roeBundle.getFloat("MOS");
            discountRate = roeBundle.getFloat("Discount Rate");
            conservativeGrowthRate = roeBundle.getFloat("Conservative Growth Rate");

            TextView netIncomeLabelText = (TextView) findViewById(R.id.txt_net_income);
            TextView requiredValueLabelText = (TextView) findViewById(R.id.txt_required_value);
            TextView npvRequiredLabelText = (TextView) findViewById(R.id.txt_npv_required);
            TextView npvDividendsLabelText = (TextView) findViewById(R.id.txt_npv_dividends);

            netIncomeText = (TextView) findViewById(R.id.txt_NetIncome);
            requiredValueText = (TextView) findViewById(R.id.txt_RequiredValue);
            npvRequiredText = (TextView) findViewById(R.id.txt_NpvRequired);
            npvDividendsText = (TextView) findViewById(R.id.txt_NpvDividends);
            intrinsicValueText = (TextView) findViewById(R.id.txt_Intrinsic);

            FrameLayout chartFrame = (FrameLayout) findViewById(R.id.frameLayout);
            resultFrame = (FrameLayout) findViewById(R.id.frame_layout);
            TextView amountAxisLabel = (TextView) findViewById(R.id.txt_amount);
            TextView yearsAxisLabel = (TextView) findViewById(R.id.txt_years);
            chart = findViewById(R.id.chart);

            bookValueEntries = new ArrayList<>();
            dividendEntries = new ArrayList<>();
            discountedDividendEntries = new ArrayList<>();

            chart.getDescription().setEnabled(false);

            // scaling can now only be done on x- and y-axis separately
            chart.setPinchZoom(false);

            chart.setDrawBarShadow(false);

            // These are View drawing scale factors; 1.0 leaves the chart at its laid-out size and
            // does not change the chart's own zoom.
            chart.setScaleX(1.0f);
            chart.setScaleY(1.0f);


            chart.getAxisLeft().setDrawAxisLine(true);
            chart.getAxisLeft().setDrawGridLines(true);

            chart.getAxisLeft().setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            chart.getAxisRight().setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

            // Bars animate in over 1500 ms on each axis.
            chart.animateXY(1500, 1500);

            chart.getLegend().setEnabled(false);

            // The left axis starts at 0.
            chart.getAxisLeft().setAxisMinimum(0f);

            chart.setMaxVisibleValueCount(10);
            chart.setDrawGridBackground(false);

            // The axis runs from 1 to 11 in steps of 1 with centred labels, matching the ten
            // grouped bars that groupBars lays out from x = 1.
            XAxis xAxis = chart.getXAxis();
            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);
            xAxis.setAxisMinimum(1f);
            xAxis.setCenterAxisLabels(true);
            xAxis.setDrawAxisLine(true);

            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setAvoidFirstLastClipping(true);
            // Ten groups of width 0.99 starting at 1 end at 1 + 10 × 0.99 = 10.9, inside this
            // maximum.
            xAxis.setAxisMaximum(11f);
            xAxis.setLabelCount(11);

            YAxis leftAxis = chart.getAxisLeft();

            // Left-axis labels are kept at least 2 units apart.
            leftAxis.setGranularity(2f);

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setAxisMinimum(0f);
            rightAxis.setEnabled(false);


            bookValueEntries.clear();
            dividendEntries.clear();
            discountedDividendEntries.clear();

            // Runs i = 1 to 10, one pass per projected year.
            for (int i = 1; i < 10 + 1; i++) {
                // Year 1 grows the current figures once. Equity 1000, shares 100 and growth 10
                // give 1000 × 1.1 / 100 = 11; price 20 and yield 10 give 20 × 0.10 × 1.1 = 2.2.
                if (i < 2) {
                    bookValuePerShare = (float) ((float) (shareholdersEquity * (1 + conservativeGrowthRate / 100)) / sharesOutstanding);
                    dividendPerShare = price * (dividendYield / 100) * (1 + (conservativeGrowthRate / 100));
                } else {
                    // Later years compound the previous value, so 11 becomes 12.1 in year 2 and
                    // about 25.94 in year 10.
                    bookValuePerShare = bookValuePerShare * (1 + (conservativeGrowthRate / 100));
                    dividendPerShare = dividendPerShare * (1 + (conservativeGrowthRate / 100));
                }
                // Year i is discounted i times. For example, 2.42 / 1.1^2 = 2.0 in year 2 at a 10%
                // discount rate.
                discountedDividend = (float) (dividendPerShare / Math.pow((1 + discountRate / 100), i));
                // With the sample numbers each discounted dividend is 2.2 × 1.1^(i−1) / 1.1^i = 2,
                // so the ten-year sum is 20.
                sumDiscountedDividends = sumDiscountedDividends + discountedDividend;
                // The x value is the list size before the add, 0 to 9, and groupBars later
                // repositions the bars. The cast truncates the plotted height, so 12.1 plots as 12
                // and values below 1 plot as 0; the sums and texts use the unrounded floats.
                bookValueEntries.add(new BarEntry(bookValueEntries.size(), (int) bookValuePerShare));
                dividendEntries.add(new BarEntry(dividendEntries.size(), (int) dividendPerShare));
                discountedDividendEntries.add(new BarEntry(discountedDividendEntries.size(), (int) discountedDividend));
            }

            // When the chart already has data sets, they are updated in place by index, in the
            // order book value, dividend, discounted dividend; otherwise new sets are built.
            if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {

                ((BarDataSet) chart.getData().getDataSetByIndex(0)).setValues(bookValueEntries);
                ((BarDataSet) chart.getData().getDataSetByIndex(1)).setValues(dividendEntries);
                ((BarDataSet) chart.getData().getDataSetByIndex(2)).setValues(discountedDividendEntries);

                // Both calls are needed: the data recomputes its ranges, and the chart recomputes
                // its axes from them.
                chart.getData().notifyDataChanged();
                chart.notifyDataSetChanged();
            } else {
                // Group width = 3 × (bar width 0.27 + bar space 0) + 0.18 = 0.99. Keeping it near 1
                // means each group fills one x unit.
                float groupSpace = 0.18f;

                // Each set draws in its own colour, with value labels off.
                BarDataSet bookValueDataSet, dividendDataSet, discountedDividendDataSet;

                bookValueDataSet = new BarDataSet(bookValueEntries, "Data Set 1");
                bookValueDataSet.setColor(Color.MAGENTA);
                bookValueDataSet.setDrawValues(false);

                dividendDataSet = new BarDataSet(dividendEntries, "Data Set 2");
                dividendDataSet.setColor(Color.CYAN);
                dividendDataSet.setDrawValues(false);

                discountedDividendDataSet = new BarDataSet(discountedDividendEntries, "Data Set 3");
                discountedDividendDataSet.setColor(Color.YELLOW);
                discountedDividendDataSet.setDrawValues(false);

                ArrayList<BarDataSet> dataSets = new ArrayList<>();
                dataSets.add(bookValueDataSet);
                dataSets.add(dividendDataSet);
                dataSets.add(discountedDividendDataSet);

                // The order of addDataSet fixes the indices 0, 1 and 2 that the update branch
                // above relies on.
                BarData data = new BarData();
                data.addDataSet(bookValueDataSet);
                data.addDataSet(dividendDataSet);
                data.addDataSet(discountedDividendDataSet);

                float barWidth = 0.27f;
                // The bar width has to be set before groupBars, which uses it to size each group.
                data.setBarWidth(barWidth);

                chart.setData(data);
                // Groups start at x = 1 with no space between bars, so group k spans 1 + k × 0.99
                // to 1.99 + k × 0.99. The call needs the data already on the chart.
                chart.groupBars(1, groupSpace, 0);
                // Pads the x range by half a bar width so the edge bars are not cut off.
                chart.setFitBars(true);

                // Redraws with the new data.
                chart.invalidate();
            }

            // Labels show the truncated x plus two spaces, so a centred label at 1.495 reads "1
            // ".
            chart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float v) {
                    return (int) v + "  ";
                }
            });

            // Uses the year-10 book value per share left over from the loop, scaled by the ROE
            // percentage.
            float netIncome = bookValuePerShare * (returnOnEquity / 100);
            // Divides by the discount rate as a fraction, valuing the net income as a perpetuity.
            // With ROE 20 and discount rate 10, 25.94 × 0.20 = 5.19, and 5.19 / 0.10 = 51.87. A
            // discount rate of 0 gives Infinity, printed as "Infinity".
            float requiredValue = netIncome / (discountRate / 100);
            // Discounts over 10 years, as the year-10 dividend above.
            float npvRequired = (float) (requiredValue / Math.pow((1 + (discountRate / 100)), 10));
            // With the sample figures, 51.87 / 1.1^10 = 20.0, so the intrinsic value is 20 + 20 =
            // 40.
            float intrinsicValue = sumDiscountedDividends + npvRequired;

            netIncomeText.setText(String.format("%.2f", netIncome));
            requiredValueText.setText(String.format("%.2f", requiredValue));
            npvRequiredText.setText(String.format("%.2f", npvRequired));
            npvDividendsText.setText(String.format("%.2f", sumDiscountedDividends));
            // The result frame is revealed only after all four figures are set.
            resultFrame.setVisibility(View.VISIBLE);
            // Uses the same two-decimal default-locale format as the other figures, after a fixed
            // label.
            intrinsicValueText.setText("Intrinsic Value: " + String.format("%.2f", intrinsicValue));
        }
    }
}
