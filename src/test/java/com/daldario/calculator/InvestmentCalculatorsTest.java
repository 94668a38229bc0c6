/*
 * Tests the SIP, one-time, brokerage, stock-average and stock-profit screens by filling their
 * fields and reading the shown texts, field errors and pie entries. Screens are opened, filled and
 * calculated through helpers imported from ValuationCalculatorsTest, and the values passed to
 * calculate pair up with the field ids by position. The brokerage screen has no calculate press
 * here: type and pick change one field or both spinners and then idle the looper, and the figures
 * are read straight afterwards. CHARGES lists the brokerage outputs in the order that
 * assertCharges compares them.
 */
package com.daldario.calculator;

import static com.daldario.calculator.ValuationCalculatorsTest.PE_FIELDS;
import static com.daldario.calculator.ValuationCalculatorsTest.calculate;
import static com.daldario.calculator.ValuationCalculatorsTest.chartScreen;
import static com.daldario.calculator.ValuationCalculatorsTest.error;
import static com.daldario.calculator.ValuationCalculatorsTest.open;
import static com.daldario.calculator.ValuationCalculatorsTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

/** Jobs 18-22: SIP, one-time investment, brokerage, stock average and stock profit. */
@RunWith(RobolectricTestRunner.class)
public class InvestmentCalculatorsTest {

    /**
     * Rate and duration fields shared by the SIP and one-time screens; with appends each screen's
     * amount field.
     */
    private static final int[] GROWTH_FIELDS = {R.id.edt_cagr, R.id.edt_duration};
    /**
     * Five stock-profit inputs, in the order the tests pass their values: shares, buy price, sell
     * price, buy commission, sell commission.
     */
    private static final int[] PROFIT_FIELDS = {R.id.edt_number_shares, R.id.edt_buy_price, R.id.edt_sell_price,
            R.id.edt_buy_commission, R.id.edt_sell_commission};
    private static final int[] AVERAGE_FIELDS = {R.id.edt_Purchase_price_one, R.id.edt_shares_bought_one,
            R.id.edt_Purchase_price_two, R.id.edt_shares_bought_two};
    /**
     * Brokerage outputs in display order; assertCharges checks only as many leading entries as
     * values are given, so a test can check just the first few.
     */
    private static final int[] CHARGES = {R.id.txt_turnover1, R.id.txt_brokerage1, R.id.txt_stt1, R.id.txt_exchange1,
            R.id.txt_cleaning1, R.id.txt_gst1, R.id.txt_sebi1, R.id.txt_stamp1, R.id.txt_total_tax1, R.id.txt_breakeven1};

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Returns a new array one longer than fields, with last at the end; the given array is not
     * changed, so the shared constants stay as they are.
     */
    private static int[] with(int[] fields, int last) {
        int[] all = Arrays.copyOf(fields, fields.length + 1);
        all[fields.length] = last;
        return all;
    }

    /**
     * Reads the first data set of the pie chart and expects its first entry to be the wealth
     * gained and its second the amount invested, each within delta.
     */
    private static void assertPie(Activity activity, float gained, float invested, float delta) {
        IPieDataSet slices = ((PieChart) activity.findViewById(R.id.pie_chart)).getData().getDataSetByIndex(0);
        PieEntry first = slices.getEntryForIndex(0);
        PieEntry second = slices.getEntryForIndex(1);
        assertEquals("Wealth Gained", first.getLabel());
        assertEquals(gained, first.getY(), delta);
        assertEquals("Amount Invested", second.getLabel());
        assertEquals(invested, second.getY(), delta);
    }

    @Test
    public void sipShowsExpectedAmountAndInvestedVersusGainedPie() {
        SIPActivity sip = open(SIPActivity.class, "SIP ID", 5);
        // Fields in order: rate 12 percent, duration 1 year, monthly amount 1000; the trace below
        // uses these values.
        calculate(sip, with(GROWTH_FIELDS, R.id.edt_sip), "12", "1", "1000");

        // 1000 a month at 12%/12 = 1% for 12 months: 1000 * 1.01 * (1.01^12 - 1) / 0.01 = 12809.33
        String shown = text(sip, R.id.txt_final);
        // The label is stripped and the rest parsed, then compared within 0.02 to allow for float
        // rounding in the result.
        assertEquals(12809.33, Double.parseDouble(shown.replace("Expected Amount: ", "")), 0.02);
        // A successful calculation makes the pie visible; compare the GONE frame after a refused
        // input in badFieldsAreRefusedWithTheirMessage.
        assertEquals(View.VISIBLE, sip.findViewById(R.id.pie_chart).getVisibility());
        // invested 12 * 1000 = 12000, gained 809.33
        assertPie(sip, 809.33f, 12000f, 0.02f);
    }

    @Test
    public void oneTimeShowsExpectedAmountAndInvestedVersusGainedPie() {
        OneTimeActivity oneTime = open(OneTimeActivity.class, "One Time ID", 6);
        calculate(oneTime, with(GROWTH_FIELDS, R.id.edt_lump_sum), "10", "2", "10000");

        // 10000 * 1.1^2 = 12100.00, gained 2100
        assertEquals("Expected Amount: 12100.00", text(oneTime, R.id.txt_final));
        assertPie(oneTime, 2100f, 10000f, 0.001f);
    }

    /**
     * No calculate press follows, so the figures must update from the text change itself; idling
     * runs anything it posts.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
        TestSupport.idle();
    }

    /**
     * Sets the broker, then the trade type, and idles once, so the figures read afterwards reflect
     * both selections.
     */
    private static void pick(Activity activity, int brokerIndex, int tradeTypeIndex) {
        ((Spinner) activity.findViewById(R.id.spinner_brokers)).setSelection(brokerIndex);
        ((Spinner) activity.findViewById(R.id.spinner_trade_type)).setSelection(tradeTypeIndex);
        TestSupport.idle();
    }

    private static void assertCharges(Activity activity, String... expected) {
        for (int i = 0; i < expected.length; i++) {
            // The resource entry name labels a failing assertion with the view that differed.
            assertEquals(activity.getResources().getResourceEntryName(CHARGES[i]), expected[i], text(activity, CHARGES[i]));
        }
    }

    @Test
    public void brokerageShowsLiveChargesOnNseAndBse() {
        BrokerageActivity brokerage = open(BrokerageActivity.class, "Brokerage ID", 7);
        // first broker (0.03%, max 40), intraday, NSE
        type(brokerage, R.id.edt_buy, "200");
        type(brokerage, R.id.edt_sell, "220");
        type(brokerage, R.id.edt_quantity, "60");

        // turnover 12000 + 13200 = 25200; brokerage 0.03% = 7.56; STT 13200 * 0.025% = 3.30;
        // NSE 25200 * 0.00325% = 0.819; GST 18% of 8.379 = 1.508; SEBI 25200 * 5 / 1e7 = 0.0126;
        // stamp 12000 * 0.003% = 0.36; total 7.56 + 3.30 + 0.82 + 1.51 + 0.01 + 0.36 = 13.56; / 60 = 0.226
        assertCharges(brokerage, "25200.00", "7.56", "3.30", "0.82", "0.00", "1.51", "0.01", "0.36", "13.56", "0.23");
        // 13200 - 12000 - 13.56
        assertEquals("Net Profit:   1186.44", text(brokerage, R.id.txt_net_profit));

        brokerage.findViewById(R.id.radio_bse).performClick();
        TestSupport.idle();
        // BSE 25200 * 0.003% = 0.756; GST 18% of 8.316 = 1.497; total 7.56 + 3.30 + 0.76 + 1.50 + 0.01 + 0.36
        assertEquals("0.76", text(brokerage, R.id.txt_exchange1));
        assertEquals("1.50", text(brokerage, R.id.txt_gst1));
        assertEquals("13.49", text(brokerage, R.id.txt_total_tax1));
    }

    @Test
    public void brokerageFollowsEachBrokerAndTradeType() {
        BrokerageActivity brokerage = open(BrokerageActivity.class, "Brokerage ID", 7);
        type(brokerage, R.id.edt_buy, "200");
        type(brokerage, R.id.edt_sell, "220");
        type(brokerage, R.id.edt_quantity, "600");
        // intraday 0.03% of 252000 = 75.6, capped at 40
        assertEquals("40.00", text(brokerage, R.id.txt_brokerage1));

        // The quantity goes back to 60 so that the following figures reuse the 25200 turnover.
        type(brokerage, R.id.edt_quantity, "60");
        pick(brokerage, 0, 1);
        // delivery: no brokerage, STT 0.1% of 25200 = 25.2 cut to 25, stamp 12000 * 0.015% = 1.80,
        // GST 18% of 0.819 = 0.147
        assertCharges(brokerage, "25200.00", "0.00", "25.00", "0.82", "0.00", "0.15", "0.01", "1.80");

        pick(brokerage, 2, 2);
        // futures at 0.01%: 2.52; STT 13200 * 0.01% = 1.32 cut to 1; NSE 25200 * 0.0019% = 0.4788
        assertCharges(brokerage, "25200.00", "2.52", "1.00", "0.48");
        brokerage.findViewById(R.id.radio_bse).performClick();
        TestSupport.idle();
        // no exchange charge for futures on BSE
        assertEquals("0.00", text(brokerage, R.id.txt_exchange1));
        // Switching back to NSE keeps the exchange charges of the options checks on NSE rates.
        brokerage.findViewById(R.id.radio_nse).performClick();

        pick(brokerage, 3, 3);
        // options: flat 20; STT 13200 * 0.05% = 6.6 cut to 6; NSE 25200 * 0.05% = 12.60
        assertCharges(brokerage, "25200.00", "20.00", "6.00", "12.60");
        // With options kept, broker 1 shows 40.00 brokerage and broker 4 shows 30.00, while broker
        // 3 showed 20.00.
        pick(brokerage, 1, 3);
        assertEquals("40.00", text(brokerage, R.id.txt_brokerage1));
        pick(brokerage, 4, 3);
        assertEquals("30.00", text(brokerage, R.id.txt_brokerage1));

        // a quantity that is not a whole number clears every figure
        type(brokerage, R.id.edt_quantity, "1.5");
        assertCharges(brokerage, "0", "0", "0", "0", "0", "0", "0", "0", "0", "0");
        assertEquals("Net Profit:   0", text(brokerage, R.id.txt_net_profit));
    }

    @Test
    public void figuresRoundedAndReadBackWorkWhereTheDecimalSeparatorIsAComma() {
        // The default locale is global to the JVM, so it is saved here and restored in finally
        // even when an assertion fails.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            SIPActivity sip = open(SIPActivity.class, "SIP ID", 5);
            calculate(sip, with(GROWTH_FIELDS, R.id.edt_sip), "12", "1", "1000");
            // These pie values match only if amounts formatted with a comma are read back as the
            // right numbers.
            assertPie(sip, 809.33f, 12000f, 0.02f);

            OneTimeActivity oneTime = open(OneTimeActivity.class, "One Time ID", 6);
            calculate(oneTime, with(GROWTH_FIELDS, R.id.edt_lump_sum), "10", "2", "10000");
            assertPie(oneTime, 2100f, 10000f, 0.001f);

            BrokerageActivity brokerage = open(BrokerageActivity.class, "Brokerage ID", 7);
            type(brokerage, R.id.edt_buy, "200");
            type(brokerage, R.id.edt_sell, "220");
            type(brokerage, R.id.edt_quantity, "60");
            // Same inputs as the NSE intraday case, so 13.56 is printed with a comma.
            assertEquals("13,56", text(brokerage, R.id.txt_total_tax1));

            PEActivity pe = open(PEActivity.class, "PE ID", 1);
            calculate(pe, PE_FIELDS, "10", "10", "20", "25", "10", "10");
            PeBarChartActivity chart = chartScreen(pe, PeBarChartActivity.class);
            assertEquals("Intrinsic Value: 110,75", text(chart, R.id.txt_intrinsicValue));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void stockAverageWeighsEachPurchase() {
        StockAverageActivity average = open(StockAverageActivity.class, "Stock Average ID", 10);
        // Inputs pair as price, then shares, for each of the two purchases.
        calculate(average, AVERAGE_FIELDS, "150", "20", "300", "5");
        // (150 * 20 + 300 * 5) / (20 + 5) = 4500 / 25 = 180
        assertEquals("Total Shares Bought: 25.00", text(average, R.id.txt_total_shares));
        assertEquals("Average Purchase Price: 180.00", text(average, R.id.txt_result));
    }

    @Test
    public void stockProfitDeductsTheSellCommission() {
        StockProfitActivity profit = open(StockProfitActivity.class, "Stock Profit ID", 11);
        calculate(profit, PROFIT_FIELDS, "20", "50", "60", "10", "20");
        // bought 20 * 50 + 10 = 1010; sold 20 * 60 - 20 = 1180; profit 170 = 16.83% of 1010
        assertEquals("Bought For: 1010.00", text(profit, R.id.txt_total_buy_price));
        assertEquals("Sold For: 1180.00", text(profit, R.id.txt_total_sell_price));
        assertEquals("Profit: 170.00 (16.83%)", text(profit, R.id.txt_result));

        // selling above the buy price, the commissions make a loss: 20 * 50.5 - 20 = 990, 20 = 1.98% of 1010
        calculate(profit, PROFIT_FIELDS, "20", "50", "50.5", "10", "20");
        assertEquals("Sold For: 990.00", text(profit, R.id.txt_total_sell_price));
        assertEquals("Loss: 20.00 (1.98%)", text(profit, R.id.txt_result));
    }

    @Test
    public void badFieldsAreRefusedWithTheirMessage() {
        String message = "Please enter a valid number";
        SIPActivity sip = open(SIPActivity.class, "SIP ID", 5);
        // A duration of 0 is refused with the same message as text that is not a number, and no
        // result frame appears.
        calculate(sip, with(GROWTH_FIELDS, R.id.edt_sip), "12", "0", "1000");
        assertEquals(message, error(sip, R.id.edt_duration));
        assertEquals(View.GONE, sip.findViewById(R.id.frame_layout).getVisibility());

        OneTimeActivity oneTime = open(OneTimeActivity.class, "One Time ID", 6);
        // A lone "." cannot be parsed as a number, so the amount field gets the error.
        calculate(oneTime, with(GROWTH_FIELDS, R.id.edt_lump_sum), "10", "2", ".");
        assertEquals(message, error(oneTime, R.id.edt_lump_sum));
        assertEquals(View.GONE, oneTime.findViewById(R.id.frame_layout).getVisibility());

        StockProfitActivity profit = open(StockProfitActivity.class, "Stock Profit ID", 11);
        // An empty last field is enough to refuse the whole calculation, so the result text stays
        // hidden.
        calculate(profit, PROFIT_FIELDS, "20", "50", "60", "10", "");
        assertEquals(message, error(profit, R.id.edt_sell_commission));
        assertEquals(View.GONE, profit.findViewById(R.id.txt_result).getVisibility());

        // a half-filled row is marked and left out of the average
        StockAverageActivity average = open(StockAverageActivity.class, "Stock Average ID", 10);
        calculate(average, AVERAGE_FIELDS, "150", "20", "300", "");
        assertEquals(message, error(average, R.id.edt_shares_bought_two));
        // 150.00 comes from the first purchase alone: 150 * 20 / 20.
        assertEquals("Average Purchase Price: 150.00", text(average, R.id.txt_result));
    }
}
