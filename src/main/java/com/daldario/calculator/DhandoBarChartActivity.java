package com.daldario.calculator;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrencoskun.tableview.TableView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.daldario.calculator.ColumnHeaderItem;
import com.daldario.calculator.RowHeaderItem;
import com.daldario.calculator.TableCell;

import e.b.a.a.d.f_2;

import java.util.ArrayList;

public class DhandoBarChartActivity extends AppCompatActivity {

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
    private float sumDiscountedCashFlows = 0;
    private float intrinsicValue;
    private float valuationDifference;

    public static ArrayList<Long> projectedValues, discountedValues;

    private void setupTable() {
        tableView = (TableView) findViewById(R.id.tableView);
        TableDataFactory tableDataFactory = new TableDataFactory();
        com.evrencoskun.tableview.g.a<ColumnHeaderItem, RowHeaderItem, TableCell> adapter =
                new CalculatorTableAdapter(tableDataFactory);
        tableView.setAdapter(adapter);
        adapter.t(tableDataFactory.getColumnHeaders(),
                tableDataFactory.getRowHeaders(), tableDataFactory.getDhandoCellData());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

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
            getSupportActionBar().s(true);
            getSupportActionBar().v("Statistics");
        }
        Bundle extras = getIntent().getExtras();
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

        barChart.getDescription().g(false);
        barChart.setPinchZoom(false);
        barChart.setDrawBarShadow(false);
        barChart.setScaleX(1f);
        barChart.setScaleY(1f);

        barChart.getAxisLeft().F(true);
        barChart.getAxisLeft().G(true);

        barChart.getAxisLeft().c0(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        barChart.getAxisRight().c0(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        barChart.f(1500, 1500);
        barChart.getLegend().g(false);
        barChart.getAxisLeft().D(0f);
        barChart.setMaxVisibleValueCount(10);
        barChart.setDrawGridBackground(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.H(1f);
        xAxis.I(true);
        xAxis.D(1f);
        xAxis.E(true);
        xAxis.F(true);
        xAxis.R(XAxis.XAxisPosition.BOTTOM);
        xAxis.Q(true);
        xAxis.C(11f);
        xAxis.J(11);


        barChart.getAxisLeft().H(2f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.D(0f);
        rightAxis.g(false);

        projectedEntries.clear();
        discountedEntries.clear();
        // Years 1-3 grow at the first rate, 4-6 at the middle rate, 7-10 at the end rate
        for (int year = 1; year < 11; year++) {
            if (year <= 3) {
                if (year == 1) {
                    projectedCashFlow = freeCashFlow;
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

            discountFactor = (float) java.lang.Math.pow(1 + discountRate / 100, year);
            discountedCashFlow = projectedCashFlow / discountFactor;
            projectedEntries.add(new BarEntry(projectedEntries.size(), (int) projectedCashFlow));
            discountedEntries.add(new BarEntry(discountedEntries.size(), (int) discountedCashFlow));
            projectedValues.add((long) projectedCashFlow);
            discountedValues.add((long) discountedCashFlow);
            sumDiscountedCashFlows += discountedCashFlow;
        }

        terminalValue = projectedCashFlow * terminalMultiple;
        tenYearDiscountFactor = (float) Math.pow(1 + discountRate / 100, 10);
        discountedTerminalValue = terminalValue / tenYearDiscountFactor;

        intrinsicValue = excessCash + sumDiscountedCashFlows + discountedTerminalValue;
        valuationDifference = marketCap / intrinsicValue - 1;

        intrinsicValueText.setText(Html.fromHtml("Intrinsic Value: <b>" + intrinsicValue + "</b>"));
        marketCapText.setText(Html.fromHtml("Current Market Cap: <b>" + marketCap + "</b>"));
        differenceText.setText(String.format("Difference to IV: %s%%", (int) (valuationDifference * 100)));

        if (barChart.getData() != null &&
                barChart.getData().f() > 0) {
            ((BarDataSet) barChart.getData().e(0)).C0(projectedEntries);
            ((BarDataSet) barChart.getData().e(1)).C0(discountedEntries);
            barChart.getData().s();
            barChart.u();
        } else {
            f_2<BarEntry> set1;

            set1 = new BarDataSet(projectedEntries, "Data Set 1");
            set1.w0(e.b.a.a.k.a.a);
            set1.x0(false);

            f_2<BarEntry> set2;
            set2 = new BarDataSet(discountedEntries, "Data Set 2");
            set2.w0(e.b.a.a.k.a.b);
            set2.x0(false);

            BarData data = new BarData();
            data.a(set1);
            data.a(set2);
            data.x(0.38f);
            barChart.setData(data);

            barChart.T(1f, 0.2f, 0.02f);
            barChart.setFitBars(true);

            barChart.invalidate();
        }
        barChart.getXAxis().M(new e.b.a.a.e.c_2() {
            @Override
            public String d(float value) {
                return (int) value + "  ";
            }
        });

        setupTable();
    }
}
