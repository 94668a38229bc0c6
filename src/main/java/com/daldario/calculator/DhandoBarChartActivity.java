/*
 * Turns the eight values passed by DhandoActivity into a ten-year discounted cash flow valuation
 * and shows it as text, a grouped bar chart and a table. onCreate reads the extras and projects
 * each year's cash flow through three growth-rate phases, discounting each year. It adds a
 * discounted terminal value and excess cash to get intrinsic value, then compares that with market
 * cap. The yearly figures go into chart entries and into the public static lists, which are
 * replaced with new lists on each onCreate before setupTable builds the table.
 */
package com.daldario.calculator;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class DhandoBarChartActivity extends AppCompatActivity {

    /**
     * Chart entries sit at x = 0 to 9 for years 1 to 10, with values truncated to int.
     */
    private ArrayList<BarEntry> projectedEntries;
    private ArrayList<BarEntry> discountedEntries;
    private BarChart barChart;
    private TableView tableView;

    private TextView intrinsicValueText;
    private TextView marketCapText;
    private TextView differenceText;
    private float firstYearsRate, middleYearsRate, endYearsRate, discountRate, freeCashFlow, excessCash, marketCap, terminalMultiple;
    private float growthFactor;
    private float projectedCashFlow;
    private float discountFactor;
    private float discountedCashFlow;
    private float terminalValue;
    private float tenYearDiscountFactor;
    private float discountedTerminalValue;
    /**
     * Starts at 0 for each new activity instance and accumulates the ten discounted yearly flows
     * in onCreate.
     */
    private float sumDiscountedCashFlows = 0;
    private float intrinsicValue;
    private float valuationDifference;

    /**
     * Static, so they are readable without an instance and are replaced by new lists on every
     * onCreate; each ends up with ten values truncated to long.
     */
    public static ArrayList<Long> projectedValues, discountedValues;

    /**
     * Builds the table from a new TableDataFactory through CalculatorTableAdapter; onCreate calls
     * it last, after the static lists are filled.
     */
    private void setupTable() {
        tableView = (TableView) findViewById(R.id.tableView);
        TableDataFactory tableDataFactory = new TableDataFactory();
        AbstractTableAdapter<ColumnHeaderItem, RowHeaderItem, TableCell> adapter =
                new CalculatorTableAdapter(tableDataFactory);
        tableView.setAdapter(adapter);
        adapter.setAllItems(tableDataFactory.getColumnHeaders(),
                tableDataFactory.getRowHeaders(), tableDataFactory.getDhandoCellData());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Both getters return the shared static lists rather than anything owned by this instance.
     */
    public ArrayList<Long> getProjectedValues() {
        return projectedValues;
    }

    public ArrayList<Long> getDiscountedValues() {
        return discountedValues;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhandho_bar_chart);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Statistics");
        }
        Bundle extras = getIntent().getExtras();
        // Without extras every input keeps its default of 0.
        if (extras != null) {
            firstYearsRate = extras.getFloat("rate first years");
            middleYearsRate = extras.getFloat("rate middle years");
            endYearsRate = extras.getFloat("rate end years");
            discountRate = extras.getFloat("discount rate");
            freeCashFlow = extras.getFloat("free cash flow");
            excessCash = extras.getFloat("excess cash");
            marketCap = extras.getFloat("market cap");
            terminalMultiple = extras.getFloat("terminal multiple");
        }
        intrinsicValueText = (TextView) findViewById(R.id.txt_intrinsic_value);
        marketCapText = (TextView) findViewById(R.id.txt_current_market_cap);
        differenceText = (TextView) findViewById(R.id.txt_difference);

        projectedValues = new ArrayList<>();
        discountedValues = new ArrayList<>();

        projectedEntries = new ArrayList<>();
        discountedEntries = new ArrayList<>();

        barChart = (BarChart) findViewById(R.id.dhando_chart);

        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDrawBarShadow(false);
        barChart.setScaleX(1f);
        barChart.setScaleY(1f);

        barChart.getAxisLeft().setDrawAxisLine(true);
        barChart.getAxisLeft().setDrawGridLines(true);

        barChart.getAxisLeft().setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        barChart.getAxisRight().setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        barChart.animateXY(1500, 1500);
        barChart.getLegend().setEnabled(false);
        barChart.getAxisLeft().setAxisMinimum(0f);
        barChart.setMaxVisibleValueCount(10);
        barChart.setDrawGridBackground(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setAxisMinimum(1f);
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisMaximum(11f);
        xAxis.setLabelCount(11);


        barChart.getAxisLeft().setGranularity(2f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setAxisMinimum(0f);
        rightAxis.setEnabled(false);

        projectedEntries.clear();
        discountedEntries.clear();
        // Years 1-3 grow at the first rate, 4-6 at the middle rate, 7-10 at the end rate
        for (int year = 1; year < 11; year++) {
            // Rates are percentages: with free cash flow 100 and a first rate of 10, years 1 to 3
            // give 110, 121 and 133.1, and each later phase multiplies on from the previous year's
            // value.
            if (year <= 3) {
                if (year == 1) {
                    projectedCashFlow = freeCashFlow * (1 + firstYearsRate / 100);
                } else {
                    growthFactor = 1 + firstYearsRate / 100;
                    projectedCashFlow = projectedCashFlow * growthFactor;
                }
            } else {
                if (year <= 6)
                    growthFactor = 1 + middleYearsRate / 100;
                else
                    growthFactor = 1 + endYearsRate / 100;
                projectedCashFlow = projectedCashFlow * growthFactor;
            }

            // Year n is divided by (1 + rate/100)^n, so at a 10% rate year 1's 110 becomes 110 /
            // 1.1 = 100.
            discountFactor = (float) Math.pow(1 + discountRate / 100, year);
            discountedCashFlow = projectedCashFlow / discountFactor;
            // Taking size() before the add yields x positions 0 to 9.
            projectedEntries.add(new BarEntry(projectedEntries.size(), (int) projectedCashFlow));
            discountedEntries.add(new BarEntry(discountedEntries.size(), (int) discountedCashFlow));
            projectedValues.add((long) projectedCashFlow);
            discountedValues.add((long) discountedCashFlow);
            sumDiscountedCashFlows += discountedCashFlow;
        }

        // projectedCashFlow still holds year 10 here, so the terminal value is year 10's flow
        // times the multiple, discounted over the same ten years.
        terminalValue = projectedCashFlow * terminalMultiple;
        tenYearDiscountFactor = (float) Math.pow(1 + discountRate / 100, 10);
        discountedTerminalValue = terminalValue / tenYearDiscountFactor;

        intrinsicValue = excessCash + sumDiscountedCashFlows + discountedTerminalValue;
        // Market cap 800 against intrinsic value 1000 gives 800 / 1000 - 1 = -0.2, shown below as
        // -20% after the int cast, which drops any fraction toward zero.
        valuationDifference = marketCap / intrinsicValue - 1;

        intrinsicValueText.setText(Html.fromHtml("Intrinsic Value: <b>" + intrinsicValue + "</b>"));
        marketCapText.setText(Html.fromHtml("Current Market Cap: <b>" + marketCap + "</b>"));
        differenceText.setText(String.format("Difference to IV: %s%%", (int) (valuationDifference * 100)));

        // The update branch expects two data sets, projected at index 0 and discounted at index 1.
        // A freshly inflated chart has no data, so onCreate takes the else branch.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            ((BarDataSet) barChart.getData().getDataSetByIndex(0)).setValues(projectedEntries);
            ((BarDataSet) barChart.getData().getDataSetByIndex(1)).setValues(discountedEntries);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            DataSet<BarEntry> projectedDataSet;

            projectedDataSet = new BarDataSet(projectedEntries, "Data Set 1");
            projectedDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
            projectedDataSet.setDrawValues(false);

            DataSet<BarEntry> discountedDataSet;
            discountedDataSet = new BarDataSet(discountedEntries, "Data Set 2");
            discountedDataSet.setColors(ColorTemplate.JOYFUL_COLORS);
            discountedDataSet.setDrawValues(false);

            BarData data = new BarData();
            data.addDataSet(projectedDataSet);
            data.addDataSet(discountedDataSet);
            data.setBarWidth(0.38f);
            barChart.setData(data);

            // With bar width 0.38, bar space 0.02 and group space 0.2, each group spans 2 × (0.38
            // + 0.02) + 0.2 = 1, so ten groups starting at x = 1 fill the axis range 1 to 11 set
            // above.
            barChart.groupBars(1f, 0.2f, 0.02f);
            barChart.setFitBars(true);

            barChart.invalidate();
        }
        // Labels show the x value as an integer followed by two spaces.
        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int) value + "  ";
            }
        });

        setupTable();
    }
}
