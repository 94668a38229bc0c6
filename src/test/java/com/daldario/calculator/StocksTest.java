/*
 * Robolectric tests for company search, the company ratios screen and the watchlist, driving each
 * activity through its views and checking Firestore records under "companies" and
 * "users/<uid>/watchlist". RecyclerView contents are read by laying each list out on a fixed 1080
 * by 5000 area (rows) and collecting one TextView's text per row (column). Values that arrive
 * asynchronously, such as quote prices, ratio rows and autocomplete entries, are awaited with
 * TestSupport.waitUntil on a visible condition, and each Firestore read or write is followed by
 * TestSupport.idle. The premium rule is tested by acting first without a premium record, then
 * writing one with TestSupport.writePremiumRecord and repeating the same click.
 */
package com.daldario.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 26-30: company search, company ratios, and the watchlist (add from ratios, list, add). */
@RunWith(RobolectricTestRunner.class)
public class StocksTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the state TestSupport sets up.
        TestSupport.reset();
    }

    @Test
    public void companySearchListsSevenPrefixMatchesInOrderAndOpensRatios() {
        // Opened with the "Search" extra set to 12.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("Search", 12)).setup().get();
        SearchView search = activity.findViewById(R.id.simpleSearchView);
        RecyclerView list = activity.findViewById(R.id.search_list);

        // Prefix of the name only: "State Bank of India" and "Reliance Industries" contain "in".
        // Typed quickly, the answer for "I" arrives too, and only the last answer's list shows.
        search.setQuery("I", false);
        // "In" replaces "I" before anything runs, so both queries are pending at once, and the
        // list must show only the "In" result.
        search.setQuery("In", false);
        TestSupport.idle();
        // Exactly one company's name starts with "In".
        assertEquals(Arrays.asList("Infosys Limited"), column(list, R.id.txt_stock_name));
        // Tapping a row's name opens the ratios screen and passes that company's symbol as the
        // "Company Symbol" extra.
        rows(list).get(0).findViewById(R.id.txt_stock_name).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyFinancialRatiosActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("INFY", started.getStringExtra("Company Symbol"));

        // Nine names that all begin with "Qu"; sorted, they run from "Quaint Homes" to "Quota
        // Finance", so a list capped at seven drops the last two, "Quince Agro" and "Quota
        // Finance".
        String[] names = {"Quota Finance", "Quill Paper", "Quartz Mills", "Quince Agro", "Quasar Tech",
                "Quest Foods", "Qube Steel", "Quick Cabs", "Quaint Homes"};
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        for (String name : names) {
            Map<String, Object> company = new HashMap<>();
            company.put("company_name", name);
            // A lowercase copy of the name; the lowercase query "qu" must find names that start
            // with "Qu".
            company.put("company_lower", name.toLowerCase());
            // A symbol built from the name, for example "Quota Finance" has 13 characters and 't'
            // as its fourth, giving "Q13t"; the test never asserts these symbols.
            company.put("symbol", "Q" + name.length() + name.charAt(3));
            // The document id is the name, so the cleanup below can delete each record by name.
            firestore.collection("companies").document(name).set(company);
        }
        // The finally block deletes the seeded companies even when an assertion fails, so later
        // searches are not affected by them.
        try {
            search.setQuery("qu", false);
            TestSupport.idle();
            assertEquals(Arrays.asList("Quaint Homes", "Quartz Mills", "Quasar Tech", "Qube Steel", "Quest Foods",
                    "Quick Cabs", "Quill Paper"), column(list, R.id.txt_stock_name));
        } finally {
            for (String name : names) {
                firestore.collection("companies").document(name).delete();
            }
            TestSupport.idle();
        }
    }

    @Test
    public void companyRatiosShowNamePriceAndFourRows() {
        // openRatios returns only after the price and all four ratio rows have arrived.
        CompanyFinancialRatiosActivity activity = openRatios("TCS");
        assertEquals("Tata Consultancy Services Limited", text(activity, R.id.txt_stock_name));
        // The quote service's price for TCS.BSE (3876.35, given to four places).
        assertEquals("3876.3500", text(activity, R.id.txt_current_price));
        // The three newest years of each dataset, newest first.
        RecyclerView list = activity.findViewById(R.id.ratio_list);
        // Rows appear in this fixed order, each showing three yearly values.
        assertEquals(Arrays.asList("Price to Earnings Ratio", "Market Capitalization", "Revenue", "Net Income"),
                column(list, R.id.txt_ratio_name));
        assertEquals(Arrays.asList("31.2", "1402500", "240893", "46099"), column(list, R.id.txt_year_first));
        assertEquals(Arrays.asList("29.6", "1178300", "225458", "42147"), column(list, R.id.txt_year_second));
        assertEquals(Arrays.asList("35.8", "1376400", "191754", "38449"), column(list, R.id.txt_year_third));
    }

    @Test
    public void addToWatchlistFromRatiosNeedsPremiumAndATargetPrice() {
        // A signed-in new user with no premium record; its uid locates its watchlist records.
        String uid = TestSupport.signUpNewUser();
        CompanyFinancialRatiosActivity activity = openRatios("TCS");

        // Not premium: the premium screen opens instead of the dialog.
        activity.findViewById(R.id.btn_add_stock).performClick();
        // The premium check finishes asynchronously, so the started activity can only be read
        // after idling.
        TestSupport.idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), started.getComponent().getClassName());
        // From this screen the premium screen is opened with "Buy Premium" set to "start".
        assertEquals("start", started.getStringExtra("Buy Premium"));

        // With a premium record written, the same button shows the add dialog instead of the
        // premium screen.
        TestSupport.writePremiumRecord(uid, 60_000);
        activity.findViewById(R.id.btn_add_stock).performClick();
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping Add with no target price only shows a toast and writes nothing.
        dialog.findViewById(R.id.btn_add).performClick();
        TestSupport.idle();
        assertEquals("Please Provide a Target Price", ShadowToast.getTextOfLatestToast());
        assertFalse(watchlistRecord(uid, "TCS.BSE").exists());

        ((EditText) dialog.findViewById(R.id.edt_target_price)).setText("4100");
        dialog.findViewById(R.id.btn_add).performClick();
        TestSupport.idle();
        assertEquals("Stock Added to Watchlist", ShadowToast.getTextOfLatestToast());
        // A successful add closes the dialog.
        assertFalse(dialog.isShowing());
        // The record id is the opened symbol with ".BSE" appended.
        DocumentSnapshot record = watchlistRecord(uid, "TCS.BSE");
        assertEquals("Tata Consultancy Services Limited", record.getString("selected_company"));
        // The target is stored as the typed string, not as a number.
        assertEquals("4100", record.getString("target_price"));
        assertEquals("TCS.BSE", record.getString("symbol"));

        RecyclerView list = openWatchlist().findViewById(R.id.recycler_wishlist);
        // The watchlist shows prices with two decimals where the ratios screen shows four, and the
        // typed target "4100" appears as "4100.00".
        TestSupport.waitUntil(() -> column(list, R.id.txt_stock_price).equals(Arrays.asList("3876.35")));
        assertEquals(Arrays.asList("Tata Consultancy Services Limited"), column(list, R.id.txt_company_name));
        assertEquals(Arrays.asList("4100.00"), column(list, R.id.txt_target_price));

        // Added again from the watchlist's own dialog: the same record and row, its target updated.
        openWatchlist().findViewById(R.id.fab).performClick();
        // Typing lowercase "tcs" must narrow the dropdown to exactly one company.
        Dialog add = pickCompany(ShadowDialog.getLatestDialog(), "tcs", "Current Price: 3876.3500");
        ((EditText) add.findViewById(R.id.edt_target_price)).setText("4200");
        add.findViewById(R.id.btn_add).performClick();
        TestSupport.idle();
        // A new watchlist screen reloads the list; it still has one row because the add wrote to
        // the same record id.
        RecyclerView updated = openWatchlist().findViewById(R.id.recycler_wishlist);
        TestSupport.waitUntil(() -> column(updated, R.id.txt_stock_price).equals(Arrays.asList("3876.35")));
        assertEquals(Arrays.asList("4200.00"), column(updated, R.id.txt_target_price));
    }

    @Test
    public void watchlistShowsLivePricesAndDeleteRemovesRowAndRecord() {
        String uid = TestSupport.signUpNewUser();
        // Targets "4000" and "1500.5" should appear as "4000.00" and "1500.50".
        writeWatchlistRecord(uid, "TCS.BSE", "Tata Consultancy Services Limited", "4000");
        writeWatchlistRecord(uid, "INFY.BSE", "Infosys Limited", "1500.5");
        RecyclerView list = openWatchlist().findViewById(R.id.recycler_wishlist);

        // Prices 1497.60 and 3876.35 from the quote service, rounded to two places.
        TestSupport.waitUntil(() -> column(list, R.id.txt_stock_price).equals(Arrays.asList("1497.60", "3876.35")));
        assertEquals(Arrays.asList("Infosys Limited", "Tata Consultancy Services Limited"),
                column(list, R.id.txt_company_name));
        assertEquals(Arrays.asList("1500.50", "4000.00"), column(list, R.id.txt_target_price));
        assertEquals(Arrays.asList("INFY.BSE", "TCS.BSE"), column(list, R.id.txt_symbol));

        // Deleting the second row removes both the row and that symbol's Firestore record, and
        // leaves the other one.
        rows(list).get(1).findViewById(R.id.img_btn_delete).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("Infosys Limited"), column(list, R.id.txt_company_name));
        assertFalse(watchlistRecord(uid, "TCS.BSE").exists());
        assertTrue(watchlistRecord(uid, "INFY.BSE").exists());

        // Tapped twice quickly: the second tap on the removed row does nothing.
        View delete = rows(list).get(0).findViewById(R.id.img_btn_delete);
        delete.performClick();
        delete.performClick();
        TestSupport.idle();
        // The second tap neither fails nor leaves anything behind: the list ends empty and the
        // record is gone.
        assertEquals(Arrays.asList(), column(list, R.id.txt_company_name));
        assertFalse(watchlistRecord(uid, "INFY.BSE").exists());
    }

    @Test
    public void addStockInWatchlistNeedsPremiumAtAdd() {
        // A new user with no premium record.
        String uid = TestSupport.signUpNewUser();
        WishlistActivity activity = openWatchlist();
        activity.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // With no company picked, Add only shows this toast, before any premium check.
        dialog.findViewById(R.id.btn_add).performClick();
        assertEquals("Please Select a Company and target price", ShadowToast.getTextOfLatestToast());

        // "inf" matches exactly one company, and its price is shown with four decimals.
        pickCompany(dialog, "inf", "Current Price: 1497.6000");
        ((EditText) dialog.findViewById(R.id.edt_target_price)).setText("1600");

        // Not premium: the premium screen opens and nothing is written.
        dialog.findViewById(R.id.btn_add).performClick();
        TestSupport.idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), started.getComponent().getClassName());
        // The premium screen opened from the watchlist gets "isPremium" set to "No", not the "Buy
        // Premium" extra used by the ratios screen.
        assertEquals("No", started.getStringExtra("isPremium"));
        assertFalse(watchlistRecord(uid, "INFY.BSE").exists());

        TestSupport.writePremiumRecord(uid, 60_000);
        // The same dialog, still holding the picked company and target, is reused once the premium
        // record exists.
        dialog.findViewById(R.id.btn_add).performClick();
        TestSupport.idle();
        assertEquals("Stock Added to Watchlist", ShadowToast.getTextOfLatestToast());
        DocumentSnapshot record = watchlistRecord(uid, "INFY.BSE");
        assertEquals("Infosys Limited", record.getString("selected_company"));
        assertEquals("1600", record.getString("target_price"));
        assertEquals("INFY.BSE", record.getString("symbol"));
        // After adding, the watchlist finishes itself and starts a new WishlistActivity.
        assertTrue(activity.isFinishing());
        assertEquals(WishlistActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the ratios screen for a symbol and waits until the price is shown and there are
     * exactly four rows, each with a first-year value.
     */
    private static CompanyFinancialRatiosActivity openRatios(String symbol) {
        CompanyFinancialRatiosActivity activity = Robolectric.buildActivity(CompanyFinancialRatiosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompanyFinancialRatiosActivity.class)
                        .putExtra("Company Symbol", symbol)).setup().get();
        RecyclerView list = activity.findViewById(R.id.ratio_list);
        TestSupport.waitUntil(() -> !text(activity, R.id.txt_current_price).isEmpty()
                && !column(list, R.id.txt_year_first).contains("") && column(list, R.id.txt_year_first).size() == 4);
        return activity;
    }

    /**
     * Opened with the "Watchlist" extra set to 5; callers still wait for prices, which can arrive
     * after this idle.
     */
    private static WishlistActivity openWatchlist() {
        WishlistActivity activity = Robolectric.buildActivity(WishlistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WishlistActivity.class).putExtra("Watchlist", 5))
                .setup().get();
        TestSupport.idle();
        return activity;
    }

    /** Picks in the Add dialog the one company that the typed text finds, once its price shows. */
    private static Dialog pickCompany(Dialog dialog, String typed, String priceText) {
        // setText starts the filtering; the wait then requires exactly one entry, so a typed
        // prefix that matches several companies would never satisfy it.
        AutoCompleteTextView company = dialog.findViewById(R.id.auto_complete_text);
        company.setText(typed);
        TestSupport.waitUntil(() -> company.getAdapter() != null && company.getAdapter().getCount() == 1);
        // Selecting entry 0 and calling performCompletion picks it as a tap on the dropdown would.
        company.setListSelection(0);
        company.performCompletion();
        TextView price = dialog.findViewById(R.id.auto_current_price);
        // Waits until the chosen company's price text matches exactly, four decimals included, and
        // returns the same dialog so callers can chain on it.
        TestSupport.waitUntil(() -> price.getText().toString().equals(priceText));
        return dialog;
    }

    /**
     * Writes a record straight to users/<uid>/watchlist/<symbol>, the same path and id the add
     * dialog uses, so the watchlist screen loads it like one it created.
     */
    private static void writeWatchlistRecord(String uid, String symbol, String company, String target) {
        Map<String, Object> record = new HashMap<>();
        record.put("selected_company", company);
        record.put("target_price", target);
        record.put("symbol", symbol);
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("watchlist")
                .document(symbol).set(record);
        TestSupport.idle();
    }

    /**
     * Starts the read, lets pending work run, then takes the result, which may be a snapshot whose
     * exists() is false.
     */
    private static DocumentSnapshot watchlistRecord(String uid, String symbol) {
        DocumentReference reference = FirebaseFirestore.getInstance().collection("users").document(uid)
                .collection("watchlist").document(symbol);
        Task<DocumentSnapshot> task = reference.get();
        TestSupport.idle();
        return task.getResult();
    }

    /**
     * Returns the text of a TextView found by id in the activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list's rows, laid out on a tall screen so that every row is bound. */
    private static List<View> rows(RecyclerView list) {
        // Measures and lays out the list exactly on a tall fixed area, so every row in these short
        // lists becomes a bound child; each call lays it out again, so rows removed since the last
        // call are gone.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        // Children are collected in the order they are laid out, which is list order.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text of the view with this id in each row. */
    private static List<String> column(RecyclerView list, int id) {
        // Every row must contain a TextView with this id, or the cast or findViewById fails.
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
