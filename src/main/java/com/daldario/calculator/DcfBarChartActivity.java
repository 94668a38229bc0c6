/*
 * Reads discounted-cash-flow inputs from the launching intent, projects ten yearly cash flows and
 * discounts each to present value, then shows the totals, a grouped bar chart of future against
 * present values, and a table. Each pass of the loop grows currentValue from the year before, so
 * the years must be computed in order. The whole-number parts of each year's values are kept in
 * static lists, which onCreate replaces and the getters return. If an ArithmeticException stops
 * the calculation, a toast is shown, and the chart and table are still built from the years that
 * were gathered.
 */
package com.daldario.calculator;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evrencoskun.tableview.TableView;
import com.github.mikephil.charting.charts.BarChart;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class DcfBarChartActivity extends AppCompatActivity {

    // Free Cash Flow from the extras and the growth amount of the last calculated year
    private float freeCashFlow, lastGrowth;

    // Values - Total Cash, Total Debt, Growth Rate I & II, Terminal Growth Rate
    // Discount Rate, Total PV, Terminal Value, Total NPV, Company Value
    private float totalCash, totalDebt, sharesOutstanding;
    /**
     * Percentages as entered; each is divided by 100 before use.
     */
    private float growthRate1, growthRate2, terminalGrowthRate, discountRate;
    private TextView terminalCfView, totalNpvView, terminalValueView, totalPvView;
    private TextView totalCashView, totalDebtView, companyValueView, intrinsicValueView;
    private FrameLayout frameLayout;
    private TableView tableView;

    // Each Year's Future Value & Present Value
    public BigDecimal currentValue, currentPresentValue;
    /**
     * Adds the truncated whole part of each year's present value, so the fractions are dropped
     * (99.99 adds 99).
     */
    private long sumPresentValues = 0;
    private BarChart chart;
    private ArrayList<BarEntry> futureEntries, presentEntries;

    /**
     * Static, and null until onCreate first runs; it holds each projected year's value in year
     * order, truncated to a long.
     */
    public static ArrayList<Long> futureValues;

    public static ArrayList<Long> presentValues;

    /**
     * onCreate calls this last, after the projection loop has filled the static lists; the adapter
     * is attached to the table before its items are set.
     */
    private void setupTable()
    {
        TableDataFactory tableDataFactory = new TableDataFactory();

        CalculatorTableAdapter adapter = new CalculatorTableAdapter(tableDataFactory);

        tableView.setAdapter(adapter);

        adapter.setAllItems(tableDataFactory.getColumnHeaders(), tableDataFactory.getRowHeaders(), tableDataFactory.getCellData());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Returns the static list, which is shared by every instance and replaced on each onCreate.
     */
    public ArrayList<Long> getFutureValues() {
        return futureValues;
    }

    public ArrayList<Long> getPresentValues() {
        return presentValues;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dcf_bar_chart);

        // Show Back Button on the Action Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Statistics");
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        // All the necessary values are passed from previous activity through extras i.e. Bundle
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // Bundle.getFloat gives 0f for a missing key, and without any extras every input stays
            // 0.
            freeCashFlow = extras.getFloat("Free_Cash_Flow");
            totalCash = extras.getFloat("Total_Cash");
            totalDebt = extras.getFloat("Total_Debit");
            sharesOutstanding = extras.getFloat("Shares_Outstanding");
            growthRate1 = extras.getFloat("Growth_Rate1");
            growthRate2 = extras.getFloat("Growth_Rate2");
            terminalGrowthRate = extras.getFloat("Terminal_Growth_Rate");
            discountRate = extras.getFloat("Discount_Rate");
        }

        // All the TextViews are listed here, for displaying TerminalCF, Total NPV,
        // Terminal Value, Total PV, Total Cash in Company, Total Debt, Company Value etc ...
        TextView terminalCfLabel = findViewById(R.id.terminal_CF);
        chart = findViewById(R.id.dcf_chart);
        tableView = findViewById(R.id.tableView);
        TextView totalNpvLabel = findViewById(R.id.total_npv);
        TextView terminalValueLabel = findViewById(R.id.terminal_value);
        TextView totalPvLabel = findViewById(R.id.total_PV);
        TextView totalCashLabel = findViewById(R.id.total_cash);
        TextView totalDebtLabel = findViewById(R.id.total_debt);
        TextView companyValueLabel = findViewById(R.id.company_value);
        frameLayout = findViewById(R.id.frame_layout);
        this.terminalCfView = findViewById(R.id.txt_terminalCF);
        this.totalNpvView = findViewById(R.id.txt_totalNPV);
        this.terminalValueView = findViewById(R.id.txt_terminalValue);
        this.totalPvView = findViewById(R.id.txt_totalPV);
        this.totalCashView = findViewById(R.id.txt_totalCash);
        this.totalDebtView = findViewById(R.id.txt_totalDebt);
        this.companyValueView = findViewById(R.id.txt_companyValue);
        intrinsicValueView = findViewById(R.id.txt_intrinsicValue);

        // All the necessary data Lists are initialized here including both the BarChart DataSets
        futureValues = new ArrayList<>();
        presentValues = new ArrayList<>();
        futureEntries = new ArrayList<>();
        presentEntries = new ArrayList<>();

        // Bar chart and axis settings
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setScaleX(1f);
        chart.setScaleY(1f);
        chart.getAxisLeft().setDrawAxisLine(true);
        chart.getAxisLeft().setDrawGridLines(true);
        chart.getAxisLeft().setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        chart.getAxisRight().setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        chart.animateXY(1500, 1500);
        chart.getLegend().setEnabled(false);
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.setMaxVisibleValueCount(10);
        chart.setDrawGridBackground(false);

        // X axis settings, positioned at the bottom
        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularity(1.0f);
        xAxis.setGranularityEnabled(true);
        // The axis runs from 1 to 11 to match the ten bar groups laid out by groupBars below, each
        // group one unit wide.
        xAxis.setAxisMinimum(1f);
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisMaximum(11.0f);
        xAxis.setLabelCount(11);
        chart.getAxisLeft().setGranularity(2.0f);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setAxisMinimum(0f);
        rightAxis.setEnabled(false);

        futureEntries.clear();
        presentEntries.clear();
        try {
            for (int i = 1; i < 11; i++) {
                // Each year's Future Value depending upon the Growth Rate I and II
                if (i <= 5) {
                    // Year 1 grows the starting cash flow; later years grow the previous
                    // currentValue. With a cash flow of 100 and a rate of 10, year 1 gives 110 and
                    // year 2 gives 121.
                    if (i == 1) {
                        lastGrowth = (growthRate1 / 100) * freeCashFlow;
                        currentValue = BigDecimal.valueOf(freeCashFlow + lastGrowth);
                    } else {
                        // Growth is computed in float from the running BigDecimal and then added
                        // back as a BigDecimal.
                        lastGrowth = currentValue.floatValue() * (growthRate1 /100);
                        currentValue = BigDecimal.valueOf(lastGrowth).add(currentValue);
                    }
                } else {
                    lastGrowth = currentValue.floatValue() * (growthRate2 /100);
                    currentValue = BigDecimal.valueOf(lastGrowth).add(currentValue);
                }
                // Each year's Present Value calculated using PV formula using Discount Rate
                float discountCalc = (float) Math.pow((1 +
                        (discountRate / 100)), i);
                // Rounded half-up to 2 decimals. With a discount rate of 10, year 1 gives 110 /
                // 1.1 = 100.00. A zero divisor throws an ArithmeticException into the catch below.
                currentPresentValue = currentValue.divide(BigDecimal.valueOf(discountCalc), 2, RoundingMode.HALF_UP);

                sumPresentValues += currentPresentValue.longValue();

                // The x value is the list size before the add, so entries run from 0 to 9 until
                // groupBars repositions them.
                futureEntries.add(new BarEntry(futureEntries.size(), currentValue.floatValue()));
                presentEntries.add(new BarEntry(presentEntries.size(), currentPresentValue.floatValue()));

                // Storing these values into the static lists
                futureValues.add(currentValue.longValue());
                presentValues.add(currentPresentValue.longValue());
            }

            // currentValue still holds year 10's value after the loop.
            BigDecimal terminalCashFlow = currentValue.multiply(BigDecimal.valueOf(terminalGrowthRate / 100)).add(currentValue);

            // Terminal CF = CurrentValue * Terminal Growth Rate + CurrentValue
            terminalCfView.setText(String.format("%.2f", terminalCashFlow));
            totalNpvView.setText(String.valueOf(sumPresentValues));

            // Terminal cash flow × 100 / (discount − terminal growth), then discounted over ten
            // years. With a terminal cash flow of 300, a discount rate of 10 and terminal growth
            // of 2, that is 300 × 100 / 8 = 3750, and 3750 / 1.1^10 ≈ 1445.8. Equal rates make the
            // divisor zero, so the exception skips everything below, and the texts already set
            // stay shown.
            BigDecimal terminalValue = terminalCashFlow.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(discountRate - terminalGrowthRate), 2, RoundingMode.HALF_UP).divide(BigDecimal.valueOf(Math.pow((1 + discountRate / 100), 10.0)), 2, RoundingMode.HALF_UP);
            this.terminalValueView.setText(String.format("%.2f", terminalValue));

            // Adds the truncated sum of the ten years to the discounted terminal value.
            BigDecimal totalPresentValue = BigDecimal.valueOf(sumPresentValues).add(terminalValue);
            totalPvView.setText(String.format("%.2f", totalPresentValue));

            totalCashView.setText(String.format("%.2f", totalCash));
            totalDebtView.setText(String.format("%.2f", totalDebt));

            // Company value = total present value + cash − debt.
            BigDecimal companyValue = totalPresentValue.add(BigDecimal.valueOf(totalCash)).subtract(BigDecimal.valueOf(totalDebt));
            companyValueView.setText(String.format("%.2f", companyValue));

            // Reached only when every step above succeeded.
            frameLayout.setVisibility(View.VISIBLE);

            // Zero shares throws after the company value is already shown and the frame is
            // visible.
            intrinsicValueView.setText("Intrinsic Value: " + String.format("%.2f", companyValue.divide(BigDecimal.valueOf(sharesOutstanding), 2, RoundingMode.HALF_UP)));
        } catch (ArithmeticException e) {
            // On failure, only this toast is shown; execution continues to draw the chart and the
            // table.
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }

        // When the chart already holds data sets, their entries are replaced in place and the
        // chart is notified; otherwise two new data sets are built.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {

            ((BarDataSet) chart.getData().getDataSetByIndex(0)).setValues(futureEntries);
            ((BarDataSet) chart.getData().getDataSetByIndex(1)).setValues(presentEntries);

            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            DataSet<BarEntry> futureDataSet;
            DataSet<BarEntry> presentDataSet;

            futureDataSet = new BarDataSet(futureEntries, "Data Set 1");
            futureDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
            futureDataSet.setDrawValues(false);

            presentDataSet = new BarDataSet(presentEntries, "Data Set 2");
            presentDataSet.setColors(ColorTemplate.JOYFUL_COLORS);
            presentDataSet.setDrawValues(false);

            BarData data = new BarData();
            data.addDataSet(futureDataSet);
            data.addDataSet(presentDataSet);
            // Two bars of 0.38 with a bar space of 0.02 and a group space of 0.2 make each group 2
            // × (0.38 + 0.02) + 0.2 = 1.0 unit wide.
            data.setBarWidth(0.38f);

            chart.setData(data);
            // Starts the groups at x = 1, so the ten groups fill 1 to 11, matching the axis range
            // set above.
            chart.groupBars(1f, 0.2f, 0.02f);
            chart.setFitBars(true);
            chart.invalidate();

        }

        // Labels show the whole-number x position followed by two spaces.
        chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int) value + "  ";
            }
        });

        // Built last, once the static lists hold all ten years.
        setupTable();
    }
}
