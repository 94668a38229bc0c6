/*
 * Keeps a stock watchlist for the signed-in user. onCreate wires the toolbar, a Retrofit quote
 * service and Firestore; loadWishlist then reads users/{uid}/watchlist, shows it in the
 * RecyclerView and requests one quote per symbol. The add dialog searches symbols as the user
 * types and shows the chosen company's price. On Add it checks users/{uid}/premium, then either
 * saves the entry and restarts the activity or opens PremiumActivity. Swiping an item deletes its
 * document. Lost connectivity opens OfflineActivity in the search and quote steps and shows a
 * toast in the user, wishlist and premium steps.
 */
package com.daldario.calculator;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WishlistActivity extends AppCompatActivity {

    /**
     * varibles for calling APIs
     */
    private Retrofit retrofit;
    /**
     * Built once in onCreate from the Retrofit instance; every search and quote request in this
     * class is created from it.
     */
    private StockApi apiService;
    /**
     * Auth and firestore variables
     */
    private FirebaseUser currentUser;
    private FirebaseAuth auth;
    /**
     * Set in onCreate. The watchlist read, write and delete use it, while the premium check calls
     * FirebaseFirestore.getInstance() itself.
     */
    private FirebaseFirestore firestore;

    /**
     * widgets for Toolbar
     */
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private FloatingActionButton addFab;

    /**
     * widgets for alert dialog
     */
    private AutoCompleteTextView companyInput;
    /**
     * The dialog widgets are reassigned each time the add dialog opens, so they refer to the views
     * of the most recent dialog.
     */
    private TextView currentPriceView;
    private EditText targetPriceInput;
    private Button addButton, cancelButton;

    /**
     * Premium variables
     */
    private boolean hasPremium = false;

    /**
     * calendar variables
     */
    private String isPremiumText, plan;
    private Calendar calendar;
    /**
     * All three are epoch milliseconds. Bought and expiry come from the premium document as parsed
     * strings; the current time comes from updateCurrentTime.
     */
    private long currentTimeMillis, expireDateMillis, boughtDateMillis;

    /**
     * Extra Variables
     */
    private String userId;
    /**
     * Replaced by a new map on every successful price reply in the dialog, so it holds only the
     * last symbol looked up.
     */
    private HashMap<String, StockQuote> quoteCache;
    /**
     * Created empty in onCreate before loadWishlist runs; that method's Firestore callback appends
     * to it and passes it to the adapter.
     */
    private List<WatchlistItem> wishlistItems;
    private List<StockSearchResult> searchResults;
    /**
     * Backs the dropdown adapter. Dropdown click positions index straight into this list.
     */
    private List<CompanySearchItem> companySuggestions;
    private StockQuote currentQuote;
    private WatchlistItem wishlistItem;
    /**
     * Stays null until a suggestion is clicked; the Add button reads null as no company chosen.
     */
    private CompanySearchItem selectedCompany;
    private CompanySearchAdapter companyAdapter;
    private WishlistAdapter wishlistAdapter;
    private TextWatcher searchTextWatcher;
    /**
     * Holds the last result of isNetworkAvailable and is overwritten on each check.
     */
    private boolean isOnline = false;
    /**
     * Public and static. The suggestion click writes it, and saveWishlistItem reads it as the
     * Firestore document id.
     */
    public static String selectedSymbol;

    // Method to check premium status and add stock if premium
    private void checkPremiumAndAdd(CompanySearchItem selectedCompany, EditText targetPriceInput) {

        // Reads every document under users/{userId}/premium, so userId must already be set by
        // loadUserInfo. The read is asynchronous: the add or the PremiumActivity redirect happens
        // in the listener after this method has returned.
        if (isNetworkAvailable()) {

            Log.d("WishlistActivity", "checkPremium: online at check premium");

            FirebaseFirestore.getInstance()
                    .collection("users")
                    .document(userId)
                    .collection("premium")
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {

                            if (task.isSuccessful()) {
                                if (task.getResult() != null) {

                                    // With several premium documents, the fields keep the values
                                    // of the last one iterated. With none, they keep whatever an
                                    // earlier check left, which starts as null and 0.
                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                        isPremiumText = document.getString("isPremium");
                                        plan = document.getString("plan");
                                        // Both dates must be stored as decimal strings.
                                        // Long.parseLong throws NumberFormatException for a
                                        // missing or non-numeric value, and it throws inside this
                                        // callback.
                                        boughtDateMillis = Long.parseLong(document.getString("premium_bought_date_millis"));
                                        expireDateMillis = Long.parseLong(document.getString("premium_expire_date_millis"));
                                    }

                                    updateCurrentTime();

                                    // Premium needs some isPremium value, non-zero times and a
                                    // current time at or before expiry. With expireDateMillis
                                    // 1700, currentTimeMillis 1699 qualifies and 1701 does not.
                                    // Only the presence of isPremium is tested, not its text.
                                    hasPremium = isPremiumText != null &&
                                            currentTimeMillis != 0 &&
                                            expireDateMillis != 0 &&
                                            currentTimeMillis <= expireDateMillis;

                                    if (hasPremium) {
                                        // Save the stock to Firestore
                                        saveWishlistItem(selectedCompany, targetPriceInput.getText().toString());
                                        Toast.makeText(WishlistActivity.this, "Stock Added to Watchlist", Toast.LENGTH_SHORT).show();
                                        // finish followed by startActivity(getIntent()) relaunches
                                        // this screen with the same intent, so onCreate runs
                                        // loadWishlist again and the list is re-read from
                                        // Firestore.
                                        finish();
                                        startActivity(getIntent());
                                    } else {
                                        Intent intent = new Intent(WishlistActivity.this, PremiumActivity.class);
                                        intent.putExtra("isPremium", "No");
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                Log.d("WishlistActivity", "Error getting documents: ", task.getException());
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Concatenating with "" makes the toast text non-null even when
                            // getMessage returns null.
                            Toast.makeText(WishlistActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

        } else {
            Toast.makeText(this, "Check Your Network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the dropdown with at most three symbol matches for the typed text; each answer clears
     * the earlier suggestions first so results never pile up across keystrokes.
     */
    private void searchCompany(String query) {

        Intent intent;

        if (isNetworkAvailable()) {

            Log.d("WishlistActivity", "companySearch: online at company search");

            // The query is passed with the fixed "SYMBOL_SEARCH" argument and the key from
            // ApiConfig. Nothing is sent until enqueue runs.
            Call<SymbolSearchResult> searchCall = apiService.searchSymbol("SYMBOL_SEARCH", query, ApiConfig.ALPHA_VANTAGE_API_KEY);

            // Connectivity is checked again before sending. If the connection dropped since the
            // first check, OfflineActivity opens and the built call is not sent.
            if (isNetworkAvailable()) {

                Log.d("WishlistActivity", "companySearch: online after call");

                // On Android, Retrofit runs the request off the main thread and delivers
                // onResponse and onFailure on the main thread, so the callbacks can touch the
                // dropdown directly.
                searchCall.enqueue(new Callback<SymbolSearchResult>() {
                    @Override
                    public void onResponse(Call<SymbolSearchResult> call, Response<SymbolSearchResult> response) {

                        // Only an HTTP 200 reply with a parsed body is used. Any other status is
                        // dropped with no toast or log.
                        if (response.isSuccessful() && response.code() == 200 && response.body() != null) {

                            searchResults = response.body().getBestMatches();

                            // A null bestMatches, as when the reply lacks that key, leads to the
                            // "Something is wrong" toast. The old suggestions are then left in
                            // place.
                            if (searchResults != null) {

                                if (companySuggestions.size() > 0){
                                    companySuggestions.clear();
                                }

                                // Limit results to top 3

                                int count = Math.min(searchResults.size(), 3);

                                // With 7 matches, count is 3 and three items are added. With 2
                                // matches, both are added. An empty list adds none and shows no
                                // dropdown.
                                for (int i = 0; i < count; i++) {

                                    String companyName = searchResults.get(i).getName();
                                    String symbol = searchResults.get(i).getSymbol();

                                    companySuggestions.add(new CompanySearchItem(companyName, symbol));
                                    // The adapter wraps companySuggestions itself, so dropdown
                                    // positions line up with that list for the item click handler.
                                    companyAdapter = new CompanySearchAdapter(getApplicationContext(), R.layout.company_custom_row, companySuggestions);
                                    companyInput.setAdapter(companyAdapter);


                                    if (companyAdapter != null) {

                                        companyAdapter.notifyDataSetChanged();
                                    }

                                    // Show the dropdown
                                    companyInput.showDropDown();
                                }
                            } else {
                                Toast.makeText(WishlistActivity.this, "Something is wrong", Toast.LENGTH_SHORT).show();
                                Log.d("WishlistActivity", "onResponse: Something is wrong");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SymbolSearchResult> call, Throwable t) {
                        // Transport failures are only logged, and the dropdown keeps its earlier
                        // suggestions because clearing happens only on a successful reply.
                        Log.d("WishlistActivity", "onFailure: " + t.getMessage());
                    }
                });
            } else {
                // OfflineActivity receives an extra whose key names the step at which no
                // connection was found.
                intent = new Intent(this, OfflineActivity.class);
                intent.putExtra("Offline after call", "start");
                startActivity(intent);
            }
        } else {
            intent = new Intent(this, OfflineActivity.class);
            intent.putExtra("Offline at company search", 6);
            startActivity(intent);
        }
    }

    // Deletes removed items from Firestore
    private void setupSwipeToDelete() {
        // Must run after loadWishlist has created wishlistAdapter, which is dereferenced at once.
        // The listener deletes users/{userId}/watchlist/{symbol}, matching the id under which
        // saveWishlistItem stores entries.
        wishlistAdapter.setOnRemoveListener(new WishlistAdapter.OnRemoveListener() {
            @Override
            public void onRemove(int position) {
                // The item is read by position, so the adapter must still hold it at that index
                // when onRemove fires.
                WatchlistItem item = wishlistAdapter.getItem(position);
                firestore.collection("users")
                        .document(userId)
                        .collection("watchlist")
                        .document(item.getSymbol())
                        .delete()
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            // Neither outcome changes the list on screen; success and failure are
                            // only logged.
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.d("WishlistActivity", "DocumentSnapshot successfully deleted!");
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.w("WishlistActivity", "Error deleting document", e);
                            }
                        });
            }
        });
    }

    /**
     * Looks up the quote for the symbol picked in the dialog and writes "Current Price: <price>"
     * into currentPriceView. A non-200 reply or a transport failure leaves the label's text as it
     * was.
     */
    private void fetchCurrentPrice(String symbol) {

        if (isNetworkAvailable()) {

            Log.d("WishlistActivity", "getCurrentStockPrice: online at get current stock price");

            Call<GlobalQuoteResponse> quoteCall = apiService.getGlobalQuote("GLOBAL_QUOTE", symbol, ApiConfig.ALPHA_VANTAGE_API_KEY);

            quoteCall.enqueue(new Callback<GlobalQuoteResponse>() {
                @Override
                public void onResponse(Call<GlobalQuoteResponse> call, Response<GlobalQuoteResponse> response) {

                    if (response.isSuccessful() && response.code() == 200 && response.body() != null) {
                        // The map is replaced on each reply rather than added to, so it holds only
                        // the symbol looked up last.
                        quoteCache = new HashMap<>();
                        quoteCache.put(symbol, response.body().getGlobalQuote());
                        currentQuote = quoteCache.get(symbol);
                        // getGlobalQuote is null when the JSON lacks the "Global Quote" key, and
                        // that case selects the NA text.
                        if (currentQuote != null) {
                            currentPriceView.setText(String.format("Current Price: %s", currentQuote.getPrice()));
                        } else {
                            currentPriceView.setText("Current Price: NA");
                        }
                    }
                }

                @Override
                public void onFailure(Call<GlobalQuoteResponse> call, Throwable t) {
                    Log.d("WishlistActivity", "onFailure: " + t.getMessage());
                }
            });
        } else {
            Intent intent = new Intent(this, OfflineActivity.class);
            intent.putExtra("Offline at get current stock price", 1);
            startActivity(intent);
        }
    }

    /**
     * Calendar.getTimeInMillis returns milliseconds since the epoch, which do not depend on the
     * time zone given, so the value compares directly with the stored premium millis.
     */
    private void updateCurrentTime(){
        calendar = Calendar.getInstance(TimeZone.getTimeZone("IST"));
        currentTimeMillis = calendar.getTimeInMillis();
    }

    // Method to fetch current stock price from API
    private void fetchStockPrice(String symbol) {

        // Requests one symbol's quote and hands it to wishlistAdapter.putQuote, so wishlistAdapter
        // must exist; loadWishlist ensures this by creating it before fetchStockPricesBulk.
        // Non-200 replies are ignored and failures are only logged.
        Intent intent;
        if (isNetworkAvailable()) {

            Log.d("WishlistActivity", "getStockPrice: online at get stock price");

            Call<GlobalQuoteResponse> quoteCall = apiService.getGlobalQuote("GLOBAL_QUOTE", symbol, ApiConfig.ALPHA_VANTAGE_API_KEY);

            // This second check separates going offline after the call was built (extra "Offline
            // at call") from being offline on entry (extra "Offline at get stock price").
            if (isNetworkAvailable()) {

                Log.d("WishlistActivity", "getStockPrice: online after call");

                quoteCall.enqueue(new Callback<GlobalQuoteResponse>() {
                    @Override
                    public void onResponse(Call<GlobalQuoteResponse> call, Response<GlobalQuoteResponse> response) {
                        if (response.isSuccessful() && response.code() == 200 && response.body() != null) {
                            wishlistAdapter.putQuote(symbol, response.body().getGlobalQuote());
                        }
                    }

                    @Override
                    public void onFailure(Call<GlobalQuoteResponse> call, Throwable t) {
                        Log.d("WishlistActivity", "onFailure: " + t.getMessage());
                    }
                });
            } else {
                intent = new Intent(this, OfflineActivity.class);
                intent.putExtra("Offline at call", 2);
                startActivity(intent);
            }
        } else {
            intent = new Intent(this, OfflineActivity.class);
            intent.putExtra("Offline at get stock price", 3);
            startActivity(intent);
        }
    }

    // Fetch quotes for every wishlist item
    private void fetchStockPricesBulk(List<WatchlistItem> items) {
        // Sends one quote request per item through fetchStockPrice, each with its own connectivity
        // check; an empty list sends none. All requests are enqueued at once, and their replies
        // reach the adapter in whatever order they finish.
        if (isNetworkAvailable()) {

            Log.d("WishlistActivity", "getStockPricesBulk: online at stock Price bulk");

            for (WatchlistItem item : items) {
                fetchStockPrice(item.getSymbol());
            }
        } else {
            Intent intent = new Intent(this, OfflineActivity.class);
            intent.putExtra("Offline at get stock price bulk", "start");
            startActivity(intent);
        }
    }

    /**
     * Sets userId from the signed-in Firebase user. With no signed-in user, userId keeps its
     * previous value, null at first, which loadWishlist tests for. When offline it toasts and
     * finishes the activity instead.
     */
    private void loadUserInfo() {

        if (isNetworkAvailable()) {

            Log.d("WishlistActivity", "getUserInfo: Online at get user info");

            currentUser = auth.getCurrentUser();
            if (currentUser != null) {
                userId = currentUser.getUid();
            }
        }
        else {
            Toast.makeText(WishlistActivity.this, "Check Your Network!!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Only a zero-length text counts as empty, so "  " passes. Calling it also moves focus to the
     * field when the field is empty.
     */
    private boolean isInputEmpty(EditText editText) {
        boolean isEmpty = editText.getText().toString().length() <= 0;
        if (isEmpty) {
            editText.requestFocus();
        }
        return isEmpty;
    }

    /**
     * Returns true when the active network is connected or connecting, and stores the same answer
     * in isOnline. A missing ConnectivityManager or no active network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        isOnline = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        return isOnline;
    }

    // Method to show the add stock dialog
    private void showAddStockDialog(View v) {
        // Builds a non-cancelable dialog, so Back and outside taps do not close it; only Cancel,
        // or finishing the activity, does. Typing searches symbols, picking a suggestion fetches
        // its price, and Add validates the input before the premium check.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.add_stock_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        // A fresh list per dialog keeps suggestions from an earlier dialog out of this dialog's
        // dropdown.
        companySuggestions = new ArrayList<>();
        targetPriceInput = dialogView.findViewById(R.id.edt_target_price);
        companyInput = dialogView.findViewById(R.id.auto_complete_text);
        currentPriceView = dialogView.findViewById(R.id.auto_current_price);
        addButton = dialogView.findViewById(R.id.btn_add);
        cancelButton = dialogView.findViewById(R.id.btn_cancel);

        // Create the dialog
        final AlertDialog dialog = builder.create();

        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (companyInput.isPerformingCompletion()) {
                    // Don't trigger search if the text change is due to item selection
                    return;
                }

                // Each change with non-empty text sends its own search request, with no delay
                // between keystrokes. companyInput's text here equals s.
                if (s.length() > 0) {

                    String query = companyInput.getText().toString();
                    searchCompany(query);

                } else {

                    companyInput.setAdapter(null);
                    currentPriceView.setText("Current Price: 0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        };

        companyInput.addTextChangedListener(searchTextWatcher);

        companyInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Show the current price view
                currentPriceView.setVisibility(View.VISIBLE);
                // position indexes companySuggestions, which the dropdown adapter wraps. The
                // symbol is kept in the static field so saveWishlistItem can use it as the
                // document id.
                selectedCompany = companySuggestions.get(position);
                selectedSymbol = selectedCompany.getSymbol();
                fetchCurrentPrice(selectedSymbol);
            }
        });

        // Set click listener for cancel button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Set click listener for add button
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass before userId is refreshed and the premium check runs,
                // because that check builds its Firestore path from userId.
                if (selectedCompany != null && !isInputEmpty(targetPriceInput)) {
                    // Fetch premium status from Firestore
                    loadUserInfo();
                    checkPremiumAndAdd(selectedCompany, targetPriceInput);
                }
                // Worked cases: a chosen company with target "150" goes to the premium check and
                // shows no toast. No company and an empty target show only the combined toast. No
                // company with "150" shows "Please Select a Company". A company with an empty
                // target shows "Please Provide a Target Price".
                if (isInputEmpty(targetPriceInput) && selectedCompany == null) {
                    Toast.makeText(WishlistActivity.this, "Please Select a Company and target price", Toast.LENGTH_SHORT).show();
                } else {
                    if (selectedCompany == null) {
                        Toast.makeText(WishlistActivity.this, "Please Select a Company", Toast.LENGTH_SHORT).show();
                        companyInput.requestFocus();
                    }
                    if (isInputEmpty(targetPriceInput)) {
                        Toast.makeText(WishlistActivity.this, "Please Provide a Target Price", Toast.LENGTH_SHORT).show();
                        targetPriceInput.requestFocus();
                    }
                }
            }
        });

        // Showing dialog
        dialog.show();
    }

    // Method to load wishlist items from Firestore
    private void loadWishlist() {

        // Reads users/{userId}/watchlist once. In the callback it appends each document to
        // wishlistItems, builds the adapter, starts the quote requests and enables swipe deletion,
        // in that order because the last two use the adapter. Nothing is read when no user is
        // signed in.
        if (isNetworkAvailable()) {

            Log.d("WishlistActivity", "loadWishlist: online at load wishlist");

            // loadUserInfo runs first so userId is set before the Firestore path is built.
            loadUserInfo();

            if (userId != null) {

                firestore.collection("users")
                        .document(userId)
                        .collection("watchlist")
                        .get()
                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(Task<QuerySnapshot> task) {

                                if (task.isSuccessful()) {
                                    if (task.getResult() != null) {

                                        for (QueryDocumentSnapshot document : task.getResult()) {
                                            // Field names match those written by saveWishlistItem;
                                            // Firestore's getString gives null for a field that is
                                            // missing from the document.
                                            wishlistItem = new WatchlistItem(document.getString("selected_company"),
                                                    document.getString("target_price"),
                                                    document.getString("symbol"));
                                            wishlistItems.add(wishlistItem);
                                        }

                                        // The list appears only after the whole query returns. An
                                        // empty watchlist still gets an adapter, so the bulk fetch
                                        // and swipe setup run with no items.
                                        wishlistAdapter = new WishlistAdapter(getApplicationContext(), wishlistItems);
                                        recyclerView.setAdapter(wishlistAdapter);
                                        fetchStockPricesBulk(wishlistItems);
                                        setupSwipeToDelete();
                                    }
                                } else {
                                    Log.d("WishlistActivity", "Error getting documents: ", task.getException());
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                e.printStackTrace();
                            }
                        });
            }
        } else {
            Toast.makeText(WishlistActivity.this, "Check Your Network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the entry to users/{userId}/watchlist/{selectedSymbol} with the three fields
     * loadWishlist reads back. set replaces any document with that id, so adding a symbol twice
     * replaces its earlier entry instead of adding a second row. The write is asynchronous and its
     * result is only logged.
     */
    private void saveWishlistItem(CompanySearchItem company, String targetPrice) {
        Map<String, Object> itemData = new HashMap<>();
        itemData.put("selected_company", company.getName());
        itemData.put("target_price", targetPrice);
        itemData.put("symbol", company.getSymbol());

        firestore.collection("users")
                .document(userId)
                .collection("watchlist")
                .document(selectedSymbol)
                .set(itemData)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("WishlistActivity", "DocumentSnapshot successfully written!");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("WishlistActivity", "Error writing document", e);
                    }
                });
    }


    /**
     * NEW_TASK with CLEAR_TASK makes a fresh MainActivity the only activity in the task, so Back
     * from there does not come back here. Returning true marks the Up event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {

        Intent intent = new Intent(WishlistActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        return true;
    }

    /**
     * Order matters here. The toolbar is installed before its Up button is enabled, and the
     * Retrofit service, Firestore, Auth and wishlistItems are created before loadWishlist uses
     * them. The layout manager is also set before any adapter is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            extras.getInt("Watchlist", 5);
        }

        // Initialize variable
        toolbar = findViewById(R.id.toolbar);
        // Set toolbar properties
        toolbar.setTitle("Watchlist");
        // Set toolbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Initialize retrofit
        retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(ApiConfig.ALPHA_VANTAGE_BASE_URL).build();
        // GsonConverterFactory.create() uses a default Gson, which maps fields by @SerializedName
        // and ignores @Expose.
        apiService = retrofit.create(StockApi.class);

        // Initialize widgets
        recyclerView = findViewById(R.id.recycler_wishlist);
        addFab = findViewById(R.id.fab);
        // Initialize Firestore and Auth
        firestore = FirebaseFirestore.getInstance();
        auth = FirebaseAuth.getInstance();

        wishlistItems = new ArrayList<>();
        // setHasFixedSize tells RecyclerView that content changes do not alter its own size, which
        // lets it skip some layout passes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Load wishlist items from Firestore
        loadWishlist();

        // Floating action button click listener
        addFab.setOnClickListener(view -> {
            // Show the add stock dialog
            showAddStockDialog(view);
        });

    }
}
