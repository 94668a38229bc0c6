/*
 * Robolectric tests for the calculators that sit behind premium: the dividend discount model, the
 * Dhando projection with its chart and table screen, and the financial ratio hubs with nineteen
 * ratio screens. DividendDiscountActivity and FinancialActivity are made premium here by setting
 * the static MainActivity.isPremium, while DhandoActivity is judged by a premium record written to
 * Firestore for the signed-in user. A non-premium launch shows a buy dialog. Its Buy button starts
 * PremiumActivity with a "Buy Premium" extra, and its Cancel button finishes the screen. Results
 * are compared with numbers worked by hand in the comments.
 */
package com.daldario.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrencoskun.tableview.TableView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 23-25: dividend discount, Dhando and the financial ratio calculators, behind premium. */
@RunWith(RobolectricTestRunner.class)
public class PremiumCalculatorsTest {

    @Before
    public void setUp() {
        // The non-premium test sets no flag before the dividend and financial screens and expects
        // the buy dialog, so it depends on the state this leaves.
        TestSupport.reset();
    }

    @Test
    public void dividendDiscountComputesForPremiumUser() {
        // For this screen the static flag alone is enough; no user or Firestore record is set up.
        MainActivity.isPremium = true;
        // The extra key and value are the ones the dashboard card sends for this screen.
        DividendDiscountActivity activity = Robolectric.buildActivity(DividendDiscountActivity.class,
                intent(DividendDiscountActivity.class).putExtra("Dividend Discount Model ID", 9)).setup().get();
        EditText dividend = activity.findViewById(R.id.edt_expected_dividend);
        EditText cost = activity.findViewById(R.id.edt_cost_equity);
        EditText growth = activity.findViewById(R.id.edt_expected_growth);

        // A cost of equity with three decimal places is refused, and the error is placed on that
        // field. The whole number 14 below is accepted.
        dividend.setText("8");
        cost.setText("14.125");
        growth.setText("4");
        activity.findViewById(R.id.btn_calculate).performClick();
        assertEquals("Please enter a valid number", String.valueOf(cost.getError()));

        cost.setText("14");
        activity.findViewById(R.id.btn_calculate).performClick();
        // 8 * (1 + 0.04) / (0.14 - 0.04) = 8.32 / 0.10 = 83.20
        assertEquals("Intrinsic Value: 83.20", text(activity, R.id.txt_intrinsic_value));
    }

    @Test
    public void nonPremiumUsersGetTheBuyDialog() {
        // The uid is kept for the Dhando part, whose premium record is written under it.
        String uid = TestSupport.signUpNewUser();

        // Dividend discount: the calculator does nothing, Buy opens the premium screen, Cancel closes.
        DividendDiscountActivity ddm = Robolectric.buildActivity(DividendDiscountActivity.class,
                intent(DividendDiscountActivity.class)).setup().get();
        // The dialog is already showing once setup finishes, before any input is entered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) ddm.findViewById(R.id.edt_expected_dividend)).setText("8");
        ((EditText) ddm.findViewById(R.id.edt_cost_equity)).setText("14");
        ((EditText) ddm.findViewById(R.id.edt_expected_growth)).setText("4");
        // Even with valid inputs, calculate leaves the result frame GONE for a user without
        // premium.
        ddm.findViewById(R.id.btn_calculate).performClick();
        assertEquals(View.GONE, ddm.findViewById(R.id.frame_layout).getVisibility());
        // Buy is checked first on the same dialog; Cancel then finishes the activity.
        dialog.findViewById(R.id.btn_buy).performClick();
        assertBuyPremiumStarted(ddm);
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(ddm.isFinishing());

        // Financial ratios: the cards open nothing, Cancel closes.
        FinancialActivity financial = Robolectric.buildActivity(FinancialActivity.class,
                intent(FinancialActivity.class).putExtra("Financial ID", 8)).setup().get();
        // The latest dialog is now the one FinancialActivity showed.
        dialog = ShadowDialog.getLatestDialog();
        // A ratio card starts nothing without premium, so the next started intent is null.
        financial.findViewById(R.id.cv_valuation).performClick();
        assertNull(shadowOf(financial).getNextStartedActivity());
        dialog.findViewById(R.id.btn_buy).performClick();
        assertBuyPremiumStarted(financial);
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(financial.isFinishing());

        // Dhando checks Firestore itself: an expired record gives the dialog and is deleted.
        MainActivity.isPremium = true;
        TestSupport.writePremiumRecord(uid, -60_000);
        DhandoActivity dhando = Robolectric.buildActivity(DhandoActivity.class,
                intent(DhandoActivity.class).putExtra("Dhando ID", 13)).setup().get();
        // The premium check is a Firestore read, so idle must run before the dialog can be seen.
        TestSupport.idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Task<QuerySnapshot> records = FirebaseFirestore.getInstance().collection("users").document(uid)
                .collection("premium").get();
        TestSupport.idle();
        // The expired record has been deleted from users/<uid>/premium.
        assertEquals(0, records.getResult().size());
        dialog.findViewById(R.id.btn_buy).performClick();
        assertBuyPremiumStarted(dhando);
        // For Dhando, Buy alone finishes the screen. On the other two screens, finishing came from
        // Cancel.
        assertTrue(dhando.isFinishing());
    }

    @Test
    public void dhandoShowsBarsTableAndIntrinsicValue() {
        String uid = TestSupport.signUpNewUser();
        // The record expires one minute after now, which is enough to pass the check at launch.
        TestSupport.writePremiumRecord(uid, 60_000);
        DhandoActivity activity = Robolectric.buildActivity(DhandoActivity.class,
                intent(DhandoActivity.class).putExtra("Dhando ID", 13)).setup().get();
        TestSupport.idle();
        // Layouts and values pair by index: growth of 100, 50 and 25 percent for years 1-3, 4-6
        // and 7-10; a 100 percent discount rate; free cash flow 1000; excess cash 100; market cap
        // 3000; terminal multiple 10.
        int[] layouts = {R.id.layout_first_years, R.id.layout_middle_years, R.id.layout_end_years,
                R.id.layout_discount, R.id.layout_fcf, R.id.layout_excess_cash, R.id.layout_market_cap,
                R.id.layout_terminal_multiple};
        String[] values = {"100", "50", "25", "100", "1000", "100", "3000", "10"};
        for (int i = 0; i < layouts.length; i++) {
            ((TextInputLayout) activity.findViewById(layouts[i])).getEditText().setText(values[i]);
        }
        activity.findViewById(R.id.btn_calculate).performClick();
        // Calculate hands off to the chart screen instead of showing a result in place.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DhandoBarChartActivity.class.getName(), next.getComponent().getClassName());

        // The chart screen is built from the captured intent, so it receives whatever the Dhando
        // screen put in that intent.
        DhandoBarChartActivity chart = Robolectric.buildActivity(DhandoBarChartActivity.class, next).setup().get();
        // Projected: 1000 x2 for years 1-3 (2000, 4000, 8000), x1.5 for 4-6 (12000, 18000, 27000),
        // x1.25 for 7-10 (33750, 42187.5, 52734.375, 65917.96875); discounted: / 2^year
        // (1000, 1000, 1000, 750, 562.5, 421.875, 263.67, 164.79, 103.00, 64.37), sum 5330.21.
        IDataSet<BarEntry> projected = ((BarChart) chart.findViewById(R.id.dhando_chart)).getData().getDataSetByIndex(0);
        IDataSet<BarEntry> discounted = ((BarChart) chart.findViewById(R.id.dhando_chart)).getData().getDataSetByIndex(1);
        // The expectations are whole numbers checked with delta 0, so bar values are truncated,
        // not rounded. For example, 42187.5 gives 42187, 562.5 gives 562, and 52734.375 / 512 =
        // 102.996 gives 102.
        float[] projectedBars = {2000, 4000, 8000, 12000, 18000, 27000, 33750, 42187, 52734, 65917};
        float[] discountedBars = {1000, 1000, 1000, 750, 562, 421, 263, 164, 102, 64};
        assertEquals(10, projected.getEntryCount());
        for (int year = 0; year < 10; year++) {
            assertEquals(projectedBars[year], projected.getEntryForIndex(year).getY(), 0f);
            assertEquals(discountedBars[year], discounted.getEntryForIndex(year).getY(), 0f);
        }
        // Table row for year 10 (after the header row): projected and discounted values.
        ViewGroup lastRow = (ViewGroup) ((TableView) chart.findViewById(R.id.tableView)).getChildAt(10);
        assertEquals("65917", texts(lastRow.getChildAt(1)));
        assertEquals("64", texts(lastRow.getChildAt(2)));
        // Terminal 65917.97 * 10 / 2^10 = 643.73; IV = 100 + 5330.21 + 643.73 = 6073.94.
        String intrinsic = text(chart, R.id.txt_intrinsic_value);
        assertTrue(intrinsic, intrinsic.startsWith("Intrinsic Value: "));
        // substring(17) skips the 17 characters of "Intrinsic Value: ". The 0.01 tolerance absorbs
        // float rounding in the summed discounted values.
        assertEquals(6073.94f, Float.parseFloat(intrinsic.substring(17)), 0.01f);
        // The market cap is shown in double form, hence "3000.0".
        assertEquals("Current Market Cap: 3000.0", text(chart, R.id.txt_current_market_cap));
        // 3000 / 6073.94 - 1 = -0.506 -> -50%
        assertEquals("Difference to IV: -50%", text(chart, R.id.txt_difference));
    }

    @Test
    public void financialCardsOpenTheFiveHubs() {
        // Only the flag is set, and no user is signed in.
        MainActivity.isPremium = true;
        FinancialActivity activity = Robolectric.buildActivity(FinancialActivity.class,
                intent(FinancialActivity.class).putExtra("Financial ID", 8)).setup().get();
        // Cards and hub classes pair by index.
        int[] cards = {R.id.cv_valuation, R.id.cv_profitability, R.id.cv_liquidity, R.id.cv_efficiency, R.id.cv_debt};
        Class<?>[] hubs = {ValuationActivity.class, ProfitabilityActivity.class, LiquidityActivity.class,
                EfficiencyActivity.class, DebtActivity.class};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            assertEquals(hubs[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Hub, its card, the screen it opens, the inputs in field order and the hand-worked result. */
    private static final Object[][] RATIOS = {
            // 150 / 100
            {LiquidityActivity.class, R.id.cv_current, CurrentActivity.class,
                    new int[]{R.id.edt_current_assets, R.id.edt_liabilities}, new String[]{"150", "100"}, "1.50"},
            // (300 - 100) / 80
            {LiquidityActivity.class, R.id.cv_quick, QuickActivity.class,
                    new int[]{R.id.edt_current_assets, R.id.edt_inventory, R.id.edt_liabilities},
                    new String[]{"300", "100", "80"}, "2.50"},
            // 600 / 250
            {EfficiencyActivity.class, R.id.cv_asset_turnover, AssetTurnoverActivity.class,
                    new int[]{R.id.edt_sales, R.id.edt_total_assets}, new String[]{"600", "250"}, "2.40"},
            // 900 / 240
            {EfficiencyActivity.class, R.id.cv_inventory_turnover, InventoryTurnoverActivity.class,
                    new int[]{R.id.edt_goods_sold, R.id.edt_avg_inventory}, new String[]{"900", "240"}, "3.75"},
            // 50 * 365 / 500
            {EfficiencyActivity.class, R.id.cv_average_collection, CollectionPeriodActivity.class,
                    new int[]{R.id.edt_avg_receivables, R.id.edt_credit_sales, R.id.edt_days},
                    new String[]{"50", "500", "365"}, "36.50"},
            // 150 / 200
            {DebtActivity.class, R.id.cv_debt_equity, DebtEquityActivity.class,
                    new int[]{R.id.edt_liabilities, R.id.edt_shareholders}, new String[]{"150", "200"}, "0.75"},
            // 460 / 200
            {DebtActivity.class, R.id.cv_interest_coverage, InterestCoverageActivity.class,
                    new int[]{R.id.edt_ebit, R.id.edt_expense}, new String[]{"460", "200"}, "2.30"},
            // (1000 - 100) / 300
            {ProfitabilityActivity.class, R.id.cv_eps, EarningsActivity.class,
                    new int[]{R.id.edt_income, R.id.edt_preferred_dividends, R.id.edt_outstanding_shares},
                    new String[]{"1000", "100", "300"}, "3.00"},
            // 1200 / 150
            {ValuationActivity.class, R.id.cv_enterprise, EnterpriseActivity.class,
                    new int[]{R.id.edt_enterprise_value, R.id.edt_ebitda}, new String[]{"1200", "150"}, "8.00"},
            // 30 / 12
            {ValuationActivity.class, R.id.cv_price_earnings_growth, PriceEarningsGrowthActivity.class,
                    new int[]{R.id.edt_pe_ratio, R.id.edt_annual_growth}, new String[]{"30", "12"}, "2.50"},
            // 90 / 40
            {ValuationActivity.class, R.id.cv_price_sales, PriceSalesActivity.class,
                    new int[]{R.id.edt_price, R.id.edt_annual_sales}, new String[]{"90", "40"}, "2.25"},
            // 300 / 80
            {ValuationActivity.class, R.id.cv_price_book, PriceToBookActivity.class,
                    new int[]{R.id.edt_market_price, R.id.edt_book_value}, new String[]{"300", "80"}, "3.75"},
            // 450 / 18
            {ValuationActivity.class, R.id.cv_price_earnings, PriceToEarningsActivity.class,
                    new int[]{R.id.edt_market_price, R.id.edt_earnings}, new String[]{"450", "18"}, "25.00"},
            // 45 / 300
            {ProfitabilityActivity.class, R.id.cv_npm, ProfitMarginActivity.class,
                    new int[]{R.id.edt_income, R.id.edt_sales}, new String[]{"45", "300"}, "0.15"},
            // 36 / 400
            {ProfitabilityActivity.class, R.id.cv_roa, ReturnOnAssetsActivity.class,
                    new int[]{R.id.edt_income, R.id.edt_total_assets}, new String[]{"36", "400"}, "0.09"},
            // 120 / 480
            {ProfitabilityActivity.class, R.id.cv_roce, ReturnOnCapitalActivity.class,
                    new int[]{R.id.edt_ebit, R.id.edt_capital}, new String[]{"120", "480"}, "0.25"},
            // 60 / 400
            {ProfitabilityActivity.class, R.id.cv_roe, ReturnOnEquityActivity.class,
                    new int[]{R.id.edt_income, R.id.edt_stockholder_equity}, new String[]{"60", "400"}, "0.15"},
            // 20 / 80
            {ValuationActivity.class, R.id.cv_payout, DividendPayoutActivity.class,
                    new int[]{R.id.edt_dividend, R.id.edt_income}, new String[]{"20", "80"}, "0.25"},
            // 4 / 200
            {ValuationActivity.class, R.id.cv_yield, DividendYieldActivity.class,
                    new int[]{R.id.edt_dividend, R.id.edt_price}, new String[]{"4", "200"}, "0.02"},
    };

    @Test
    public void ratioCalculatorsOpenFromTheirHubsAndCompute() {
        // For each row a fresh hub is launched and its card clicked, and the calculator is built
        // from the intent the hub started. The calculator therefore gets exactly what the hub
        // sends.
        for (Object[] row : RATIOS) {
            Activity hub = Robolectric.buildActivity((Class<? extends Activity>) row[0]).setup().get();
            hub.findViewById((Integer) row[1]).performClick();
            Intent next = shadowOf(hub).getNextStartedActivity();
            // The simple name labels every assertion, so a failure names the screen that broke.
            String screen = ((Class<?>) row[2]).getSimpleName();
            assertEquals(((Class<?>) row[2]).getName(), next.getComponent().getClassName());
            Activity calculator = Robolectric.buildActivity((Class<? extends Activity>) row[2], next).setup().get();
            // Fields and inputs line up by index. Only the last field changes in the three steps
            // below.
            int[] fields = (int[]) row[3];
            String[] inputs = (String[]) row[4];

            // The last field left empty: the toast, no result.
            for (int i = 0; i < fields.length - 1; i++) {
                ((EditText) calculator.findViewById(fields[i])).setText(inputs[i]);
            }
            // Toasts are cleared so the toast read next comes from this click, not from an earlier
            // row.
            ShadowToast.reset();
            calculator.findViewById(R.id.btn_calculate).performClick();
            assertEquals(screen, "Field is Empty!", ShadowToast.getTextOfLatestToast());
            // An empty output shows that no partial result was written when a field is missing.
            assertEquals(screen, "", text(calculator, R.id.txt_output));

            // A lone decimal point is not a number: the toast, no result.
            ((EditText) calculator.findViewById(fields[fields.length - 1])).setText(".");
            // Toasts are not cleared before this click, so the check relies on this click's toast
            // becoming the latest one.
            calculator.findViewById(R.id.btn_calculate).performClick();
            assertEquals(screen, "Please enter a valid number", ShadowToast.getTextOfLatestToast());
            assertEquals(screen, "", text(calculator, R.id.txt_output));

            ((EditText) calculator.findViewById(fields[fields.length - 1])).setText(inputs[fields.length - 1]);
            calculator.findViewById(R.id.btn_calculate).performClick();
            // Results have two decimal places. For example, 50 * 365 / 500 = 36.5 shows as
            // "36.50", and 45 / 300 shows as the plain ratio "0.15", not as a percent.
            assertEquals(screen, row[5], text(calculator, R.id.txt_output));
        }
    }

    private static Intent intent(Class<?> screen) {
        // An explicit intent for the screen, addressed within the test application.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static void assertBuyPremiumStarted(Activity activity) {
        // Reads the next started intent, so it must be called right after Buy with no other start
        // in between.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("start", started.getStringExtra("Buy Premium"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of all TextViews under the view, joined. */
    private static String texts(View view) {
        // A TextView returns its own text without looking further. A ViewGroup's children are
        // joined depth-first in child order, and any other view contributes an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder joined = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                joined.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return joined.toString();
    }
}
