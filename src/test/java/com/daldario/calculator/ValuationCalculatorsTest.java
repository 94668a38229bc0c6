/*
 * Checks five valuation screens end to end under Robolectric. Each test opens an input screen with
 * its id extra, types strings into its fields in the order of one field array, clicks calculate
 * and idles the main looper. It then reads a field error, the inline result frame of the Graham
 * screens, or a chart screen built from the started intent, checked against numbers worked by hand
 * beside each assertion.
 */
package com.daldario.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrencoskun.tableview.TableView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 13-17: P/E, ROE, DCF, Graham and Advanced Graham valuations. */
@RunWith(RobolectricTestRunner.class)
public class ValuationCalculatorsTest {

    /**
     * Each array fixes the order in which calculate types values, so a test's strings map to
     * fields by position; reordering an array changes every test that uses it.
     */
    static final int[] PE_FIELDS = {R.id.edt_eps, R.id.edt_median, R.id.edt_expected_gr,
            R.id.edt_mos, R.id.edt_growth_decline, R.id.edt_discount_rate};
    private static final int[] ROE_FIELDS = {R.id.edt_share_equity, R.id.edt_price, R.id.edt_return_equity,
            R.id.edt_shares_out, R.id.edt_dividend_yield, R.id.edt_payout_ratio, R.id.edt_mos, R.id.edt_discount_rate};
    private static final int[] DCF_FIELDS = {R.id.edt_fcf, R.id.edt_total_cash, R.id.edt_growth_rate1,
            R.id.edt_growth_rate2, R.id.edt_total_debit, R.id.edt_shares_out, R.id.edt_tGrowth_Rate, R.id.edt_dis_rate};
    private static final int[] GRAHAM_FIELDS = {R.id.edt_current_share, R.id.edt_eps, R.id.edt_expected_growth,
            R.id.edt_yield};
    private static final int[] ADVANCED_FIELDS = {R.id.edt_current_share, R.id.edt_eps, R.id.edt_expected_growth,
            R.id.edt_yield, R.id.edt_average_yield, R.id.edt_pe_stock, R.id.edt_growth_multiple};

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible before
     * returning it, so its layout is inflated and findViewById works at once.
     */
    static <T extends Activity> T open(Class<T> screen, String idKey, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(idKey, id);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types the values into the fields and presses calculate. */
    static void calculate(Activity activity, int[] fields, String... values) {
        // Values are matched to fields by index: a values array shorter than the fields throws
        // ArrayIndexOutOfBoundsException, and extra values are ignored.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
        activity.findViewById(R.id.btn_calculate).performClick();
        // Idling runs anything the click posted to the main looper before the test reads errors,
        // texts or started intents.
        TestSupport.idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Builds the chart screen from the intent the input screen started. */
    static <T extends Activity> T chartScreen(Activity input, Class<T> screen) {
        // getNextStartedActivity removes the intent from Robolectric's queue and gives null when
        // none was started; null here fails with a NullPointerException at getComponent, not an
        // assertion message.
        Intent started = shadowOf(input).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static void assertBars(BarChart chart, int set, float... heights) {
        BarData data = chart.getData();
        // The count is checked first so a missing or extra bar fails before reading by index; each
        // height must then match within 0.01, so a truncated height such as 11 for 11.5 must match
        // within that margin.
        assertEquals(heights.length, data.getDataSetByIndex(set).getEntryCount());
        for (int i = 0; i < heights.length; i++) {
            assertEquals("bar " + (i + 1), heights[i], data.getDataSetByIndex(set).getEntryForIndex(i).getY(), 0.01f);
        }
    }

    @Test
    public void peShowsFiveYearEpsTargetPriceAndIntrinsicValue() {
        PEActivity pe = open(PEActivity.class, "PE ID", 1);
        // EPS 10, median P/E 10, growth 20% less 25% safety -> g = 0.15, declining 10% a year, discount 10%
        calculate(pe, PE_FIELDS, "10", "10", "20", "25", "10", "10");

        PeBarChartActivity chart = chartScreen(pe, PeBarChartActivity.class);
        // 10*1.15 = 11.5; *1.135 = 13.05; *1.1215 = 14.64; *1.10935 = 16.24; *1.098415 = 17.837 (bars cut to ints)
        assertBars(chart.findViewById(R.id.chart), 0, 11, 13, 14, 16, 17);
        // target 17.8373 * 10 = 178.37; intrinsic 178.37 / 1.1^5 = 178.37 / 1.61051 = 110.75
        assertEquals("178.37", text(chart, R.id.txt_value1));
        assertEquals("Intrinsic Value: 110.75", text(chart, R.id.txt_intrinsicValue));
    }

    @Test
    public void roeShowsPerShareBarsAndValues() {
        ROEActivity roe = open(ROEActivity.class, "ROE ID", 2);
        // equity 100 cr, price 100, ROE 20, 10 cr shares, yield 2, payout 40, MOS 25, discount 10
        calculate(roe, ROE_FIELDS, "100", "100", "20", "10", "2", "40", "25", "10");

        RoeBarChartActivity chart = chartScreen(roe, RoeBarChartActivity.class);
        BarChart bars = chart.findViewById(R.id.chart);
        // growth = 20 * 0.75 * 0.60 = 9%: BVPS = 10 * 1.09^n, DPS = 100 * 2% * 1.09^n, cut to ints
        assertBars(bars, 0, 10, 11, 12, 14, 15, 16, 18, 19, 21, 23);
        // Dividend bars use the same 9% growth: 2 * 1.09^4 = 2.82 gives 2, and 2 * 1.09^5 = 3.08
        // gives 3.
        assertBars(bars, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4);
        // year-10 BVPS 23.6736 * 20% = 4.73; / 10% = 47.35; / 1.1^10 = 18.25
        assertEquals("4.73", text(chart, R.id.txt_NetIncome));
        assertEquals("47.35", text(chart, R.id.txt_RequiredValue));
        assertEquals("18.25", text(chart, R.id.txt_NpvRequired));
        // year n's dividend discounted n years: sum of 2 * 1.09^n / 1.1^n, n = 1..10
        // = 1.98 + 1.96 + 1.95 + ... + 1.83 = 19.03
        assertEquals("19.03", text(chart, R.id.txt_NpvDividends));
        // 19.027 + 18.254
        assertEquals("Intrinsic Value: 37.28", text(chart, R.id.txt_Intrinsic));
    }

    @Test
    public void dcfShowsCashFlowBarsTableAndIntrinsicValue() {
        DCFActivity dcf = open(DCFActivity.class, "DCF ID", 3);
        // FCF 100, cash 50, growth 10% (years 1-5) then 5%, debt 20, 10 shares, terminal 2%, discount 10%
        calculate(dcf, DCF_FIELDS, "100", "50", "10", "5", "20", "10", "2", "10");

        DcfBarChartActivity chart = chartScreen(dcf, DcfBarChartActivity.class);
        BarChart bars = chart.findViewById(R.id.dcf_chart);
        // future 100*1.1^n for n <= 5, then *1.05; present = future / 1.1^n
        assertBars(bars, 0, 110, 121, 133.1f, 146.41f, 161.05f, 169.10f, 177.56f, 186.44f, 195.76f, 205.55f);
        // Present values stay at 100 for years 1 to 5 because growth equals the 10% discount rate;
        // year 6 is 169.10 / 1.1^6 = 169.10 / 1.771561 = 95.45.
        assertBars(bars, 1, 100, 100, 100, 100, 100, 95.45f, 91.12f, 86.97f, 83.02f, 79.25f);
        // table rows: year, future, present (whole numbers)
        TableView table = chart.findViewById(R.id.tableView);
        // Eleven rows: the column header row plus one row per year 1 to 10, so row index equals
        // the year.
        assertEquals(11, table.getChildCount());
        assertRow(table, 1, "110", "100");
        // 205.55 shows as 205 and 79.25 as 79, so the table cuts values to whole numbers rather
        // than rounding.
        assertRow(table, 10, "205", "79");
        // NPV 5 * 100 + 95 + 91 + 86 + 83 + 79 = 934; terminal CF 205.5464 * 1.02 = 209.66
        assertEquals("934", text(chart, R.id.txt_totalNPV));
        assertEquals("209.66", text(chart, R.id.txt_terminalCF));
        // terminal value 209.6574 * 100 / (10 - 2) = 2620.72, / 1.1^10 = 1010.40
        assertEquals("1010.40", text(chart, R.id.txt_terminalValue));
        // 934 + 1010.40 = 1944.40; the exact present values sum to 935.81, so this total also
        // checks that the cut whole numbers are what is summed.
        assertEquals("1944.40", text(chart, R.id.txt_totalPV));
        // company value 1944.40 + 50 - 20 = 1974.40, per share / 10
        assertEquals("1974.40", text(chart, R.id.txt_companyValue));
        assertEquals("Intrinsic Value: 197.44", text(chart, R.id.txt_intrinsicValue));
    }

    private static void assertRow(TableView table, int year, String future, String present) {
        // Child 0 of each row is its year header, so cells 1 and 2 are future and present value,
        // each read from R.id.cell_data inside the cell view.
        ViewGroup row = (ViewGroup) table.getChildAt(year);
        assertEquals(future, ((TextView) row.getChildAt(1).findViewById(R.id.cell_data)).getText().toString());
        assertEquals(present, ((TextView) row.getChildAt(2).findViewById(R.id.cell_data)).getText().toString());
    }

    @Test
    public void dcfRefusesDiscountRateNotAboveTerminalGrowth() {
        DCFActivity dcf = open(DCFActivity.class, "DCF ID", 3);
        // Terminal value divides by (discount rate - terminal growth), as the worked 100 / (10 -
        // 2) shows, so an equal rate (10 vs 10) and a lower one (8 vs 10) must both be refused.
        calculate(dcf, DCF_FIELDS, "100", "50", "10", "5", "20", "10", "10", "10");
        assertEquals("Enter value greater than Terminal Growth Rate", error(dcf, R.id.edt_dis_rate));
        // No started intent means the chart screen was not opened; each read drains the queue, so
        // the second check sees only its own attempt.
        assertNull(shadowOf(dcf).getNextStartedActivity());

        calculate(dcf, DCF_FIELDS, "100", "50", "10", "5", "20", "10", "10", "8");
        assertEquals("Enter value greater than Terminal Growth Rate", error(dcf, R.id.edt_dis_rate));
        assertNull(shadowOf(dcf).getNextStartedActivity());
    }

    @Test
    public void grahamShowsIntrinsicValue() {
        GrahamActivity graham = open(GrahamActivity.class, "Graham ID", 4);
        // EPS 5, growth 10, yield 4.4: 5 * (8.5 + 2 * 10) * 4.4 / 4.4 = 142.50
        calculate(graham, GRAHAM_FIELDS, "100", "5", "10", "4.4");
        // The Graham screens show their result inline in frame_layout instead of opening a chart
        // screen; the typed share price, 100, does not enter the expected value.
        assertEquals(View.VISIBLE, graham.findViewById(R.id.frame_layout).getVisibility());
        assertEquals("Intrinsic Value: 142.50", text(graham, R.id.txt_intrinsic_value));
    }

    @Test
    public void advancedGrahamShowsIntrinsicValue() {
        AdvancedGrahamActivity graham = open(AdvancedGrahamActivity.class, "Advanced Graham ID", 14);
        // EPS 5, growth 10, yield 5.5, average yield 4.4, P/E 8.5, multiple 2: 5 * (8.5 + 2 * 10) * 4.4 / 5.5 = 114.00
        calculate(graham, ADVANCED_FIELDS, "100", "5", "10", "5.5", "4.4", "8.5", "2");
        assertEquals(View.VISIBLE, graham.findViewById(R.id.frame_layout).getVisibility());
        // A 5.5 current yield against a 4.4 average gives 142.50 * 4.4 / 5.5 = 114.00, below the
        // plain Graham figure for the same EPS and growth.
        assertEquals("Intrinsic Value: 114.00", text(graham, R.id.txt_intrinsic_value));
    }

    @Test
    public void badFieldsAreRefusedWithTheirMessage() {
        // Each screen gets one kind of bad text (a third decimal place, zero shares, a thousands
        // comma, an empty field, two decimal points), and all expect this same message on that
        // field.
        String message = "Please enter a valid number";
        PEActivity pe = open(PEActivity.class, "PE ID", 1);
        calculate(pe, PE_FIELDS, "10", "10.123", "20", "25", "10", "10");
        assertEquals(message, error(pe, R.id.edt_median));
        // Screens that open charts show a refusal by starting nothing; the Graham screens by
        // leaving frame_layout GONE.
        assertNull(shadowOf(pe).getNextStartedActivity());

        ROEActivity roe = open(ROEActivity.class, "ROE ID", 2);
        calculate(roe, ROE_FIELDS, "100", "100", "20", "0", "2", "40", "25", "10");
        assertEquals(message, error(roe, R.id.edt_shares_out));
        assertNull(shadowOf(roe).getNextStartedActivity());

        DCFActivity dcf = open(DCFActivity.class, "DCF ID", 3);
        calculate(dcf, DCF_FIELDS, "100", "50", "10", "5", "1,000", "10", "2", "10");
        assertEquals(message, error(dcf, R.id.edt_total_debit));
        assertNull(shadowOf(dcf).getNextStartedActivity());

        GrahamActivity graham = open(GrahamActivity.class, "Graham ID", 4);
        calculate(graham, GRAHAM_FIELDS, "100", "5", "10", "");
        assertEquals(message, error(graham, R.id.edt_yield));
        assertEquals(View.GONE, graham.findViewById(R.id.frame_layout).getVisibility());

        AdvancedGrahamActivity advanced = open(AdvancedGrahamActivity.class, "Advanced Graham ID", 14);
        calculate(advanced, ADVANCED_FIELDS, "100", "5", "1.2.3", "5.5", "4.4", "8.5", "2");
        assertEquals(message, error(advanced, R.id.edt_expected_growth));
        assertEquals(View.GONE, advanced.findViewById(R.id.frame_layout).getVisibility());
    }

    @Test
    public void informationMenuShowsInstructions() {
        DCFActivity dcf = open(DCFActivity.class, "DCF ID", 3);
        // clickMenuItem runs the activity's options item handling for the help item; idling lets
        // the dialog show before it is looked up.
        shadowOf(dcf).clickMenuItem(R.id.help);
        TestSupport.idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Discounted cash flow (DCF)"));
    }
}
