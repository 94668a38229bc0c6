/*
 * Shows one company's name, latest price and a table of four financial figures, and lets a
 * signed-in user with an active premium entry save that company to a watchlist with a target
 * price. A symbol arrives either as an intent extra or from a pick in the search dropdown.
 * loadCompany reads the company document from Firestore and, if it exists, starts the price
 * request and the ratio requests, which run concurrently through two Retrofit clients sharing one
 * OkHttp client. Search text flows through a text watcher into a prefix query whose results
 * rebuild the dropdown, while adding a stock goes through a premium check, then a dialog, then a
 * Firestore write. The symbol, company name and user id live in fields shared by these callbacks,
 * so what is shown and saved is whatever the last completed lookup stored.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Takes an optional "Company Symbol" string extra; without it the screen stays empty until a
 * search suggestion is picked.
 */
public class CompanyFinancialRatiosActivity
        extends AppCompatActivity {
    private static final String TAG = "CompanyFinancialRatios";

    /**
     * Search box whose dropdown is rebuilt from each query's results; the text watcher listens to
     * it.
     */
    private AutoCompleteTextView searchInput;
    private StockRatioAdapter ratioListAdapter;
    private ArrayAdapter<CompanySearchItem> searchAdapter;
    private TextWatcher searchTextWatcher;

    private Button negativeBtn;
    private EditText targetPriceInput;

    /**
     * Backing list of the current dropdown adapter, so a clicked position indexes straight into
     * it; it holds at most three items because of the query limit.
     */
    private List<CompanySearchItem> searchResults;


    /**
     * Labels shown in the ratio table, parallel to ratioCodes: entry i of one belongs to entry i
     * of the other.
     */
    private List<String> ratioNames;

    private CompanySearchItem selectedResult;
    private Button confirmBtn;

    /**
     * Client for the service that serves the ratio datasets; apiClient below targets the quote
     * service, and both use the same OkHttp client.
     */
    private Retrofit retrofit;
    private StockApi stockService;
    private Retrofit apiClient;
    /**
     * Symbol of the company on screen, without the ".BSE" suffix added when quoting and saving;
     * null until an extra or a search pick sets it.
     */
    private String stockSymbol;

    private FirebaseFirestore db;
    private FirebaseAuth mAuth;

    private FirebaseUser currentUser;
    private String userId;
    private Toolbar toolBar;

    private StockQuote stockQuote;
    /**
     * Rebuilt for every quote response, so it only ever holds the latest symbol's quote.
     */
    private HashMap<String, StockQuote> stockQuoteHashMap;
    private String currentPriceText;
    private TextView stockName;
    private TextView txtCurrentPrice;
    private Button btnAddStock;
    /**
     * Overwritten on each isNetworkAvailable call.
     */
    private boolean isOnline = false;
    private ImageButton imgBtnRefresh;

    private List<String> ratioCodes;
    private DatasetApi service;
    /**
     * One row per label in ratioNames, created blank by loadRatios and filled in place as each
     * response arrives.
     */
    private List<RatioData> ratioRows;
    private RecyclerView ratioRecyclerView;
    /**
     * Set by parseRatioValues to the value of the last data row it read.
     */
    private String lastRatio;
    /**
     * Name from the last company document read; it is the name the watchlist entry stores.
     */
    private String companyName;

    /**
     * Filled from the user's premium documents; with several documents the last one read wins, and
     * with none the fields keep their earlier values.
     */
    private String premiumStatus;
    private long boughtDate;
    private long expiryDate;
    private boolean isPremium = false;


    /**
     * Makes the toolbar's up arrow act like the back button; returning true marks the event
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_financial_ratios);

        // The symbol is read only at creation; the refresh button relies on this by relaunching
        // the activity with the same extra.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            if (getIntent().hasExtra("Company Symbol")) {
                stockSymbol = extras.getString("Company Symbol");
            }
        }


        toolBar = findViewById(R.id.tool_bar);
        searchInput = findViewById(R.id.auto_complete_text);
        imgBtnRefresh = findViewById(R.id.img_btn_refresh);

        // The toolbar must be set as the support action bar first, or getSupportActionBar returns
        // null and the up arrow settings below are skipped.
        setSupportActionBar(toolBar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        db = FirebaseFirestore.getInstance();
        mAuth = FirebaseAuth.getInstance();


        ratioRecyclerView = findViewById(R.id.ratio_list);
        stockName = findViewById(R.id.txt_stock_name);
        btnAddStock = findViewById(R.id.btn_add_stock);
        txtCurrentPrice = findViewById(R.id.txt_current_price);


        // Logs whole request and response bodies for both services, since the one client built
        // here is passed to both Retrofit builders.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);
        OkHttpClient client = httpClient.build();


        // Each service has its own base URL, so each needs its own Retrofit instance; the
        // interfaces created from them are what the request methods call.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(ApiConfig.QUANDL_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create());

        retrofit = builder.build();

        service = retrofit.create(DatasetApi.class);


        Retrofit.Builder builderQuote = new Retrofit.Builder()
                .baseUrl(ApiConfig.ALPHA_VANTAGE_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client);
        apiClient = builderQuote.build();

        stockService = apiClient.create(StockApi.class);


        // These lists must exist before any callback runs, since search results and ratio
        // responses only clear and refill them.
        ratioRows = new ArrayList<>();
        searchResults = new ArrayList<>();

        // Refresh relaunches this activity with the same symbol and finishes the current one, so
        // every view and request starts over; with no symbol the click does nothing.
        imgBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (stockSymbol != null) {
                    Intent intent = new Intent(getApplicationContext(), CompanyFinancialRatiosActivity.class);
                    intent.putExtra("Company Symbol", stockSymbol);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Adding a stock always starts with the premium check; the target price dialog only
        // appears from its callback.
        btnAddStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPremiumAndProceed();

            }
        });

        // Labels are set up before loading, since loadRatios builds its rows from ratioNames and
        // maps codes onto them.
        initRatioLabels();
        if (stockSymbol != null) {
            loadCompany(stockSymbol);
        }
        setupSearchInput();
    }

    private void setupSearchInput() {

        // Searches on every text change; skipped while a suggestion is being filled in
        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (searchInput.isPerformingCompletion()) return;
                if (charSequence.length() > 0) {
                    String search = searchInput.getText().toString();
                    searchCompanies(search);
                } else {
                    // Clearing the adapter on empty text hides suggestions left from the previous
                    // query.
                    searchInput.setAdapter(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        searchInput.addTextChangedListener(searchTextWatcher);

        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The adapter was built on searchResults itself, so the clicked position matches
                // the list index.
                selectedResult = searchResults.get(position);
                stockSymbol = selectedResult.getSymbol();

                // Loading a new pick rebuilds the ratio rows, which makes late answers for the
                // previous pick get dropped.
                loadCompany(stockSymbol);
            }
        });
    }

    /**
     * Reads the signed-in user's premium subcollection, then either opens the target price dialog
     * or sends the user to the premium screen with a "Buy Premium" extra; a failed read is logged
     * by the completion listener and toasted by the failure listener.
     */
    private void checkPremiumAndProceed() {

        // Must run first so userId is set for the document path below.
        loadCurrentUser();
        //read the user's premium status from firebase firestore
        FirebaseFirestore.getInstance().collection("users").document(userId).collection("premium")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            if (task.getResult() != null) {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    premiumStatus = document.getString("isPremium");
                                    // Both dates are stored as strings of epoch milliseconds, so
                                    // they are parsed to long here.
                                    boughtDate = Long.parseLong(document.getString("premium_bought_date_millis"));
                                    expiryDate = Long.parseLong(document.getString("premium_expire_date_millis"));
                                }

                                // getTimeInMillis gives epoch milliseconds, so the zone passed
                                // here does not change the value compared.
                                Calendar currentCal = Calendar.getInstance(TimeZone.getTimeZone("IST"));
                                long currentTimeInMillis = currentCal.getTimeInMillis();

                                // Active means a status was read, the expiry is non-zero and now
                                // is not past it: with expiryDate 1000 and now 900 the dialog
                                // opens, while now 1001 goes to the premium screen. The status
                                // text is only checked for null, not compared.
                                isPremium = premiumStatus != null && currentTimeInMillis != 0L && expiryDate != 0L && currentTimeInMillis <= expiryDate;
                                if (isPremium) {
                                    //premium is active, let the user add the stock
                                    showAddTargetPriceDialog();
                                } else {
                                    Intent intent = new Intent(CompanyFinancialRatiosActivity.this, PremiumActivity.class);
                                    intent.putExtra("Buy Premium", "start");
                                    startActivity(intent);
                                }
                            }

                        } else {
                            Log.d(TAG, "Error getting documents: ", task.getException());
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(CompanyFinancialRatiosActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * @description searches companies whose lowercase name starts with the query, or opens the offline screen
     */
    private void searchCompanies(String querySearch) {
        // Offline, every call opens the offline screen, and because the watcher calls this on each
        // text change, so does every keystroke.
        if (isNetworkAvailable()) {
            Log.d(TAG, "firestoreCompanySearch: online at company search");
            CollectionReference companyCollection = db.collection("companies");
            // Search comparison and execute search
            companyCollection.orderBy("company_lower")
                    .startAt(querySearch.toLowerCase())
                    .endAt(querySearch.toLowerCase() + "\uf8ff")
                    .limit(3L)
                    .get()
                    .addOnCompleteListener(task -> onSearchResults(task))
                    .addOnFailureListener(exception -> showSearchError(exception));
        } else {
            Intent intent = new Intent(this, OfflineActivity.class);
            intent.putExtra("Offline at company search", "start");
            startActivity(intent);
        }

    }

    /**
     * fetch the current price quote for the symbol using retrofit
     */
    private void fetchQuote(String symbol) {
        // Sends the function name GLOBAL_QUOTE and the symbol with ".BSE" appended, the same
        // suffixed form the dialog passes to saveToWishlist.
        stockService.getGlobalQuote("GLOBAL_QUOTE", symbol + ".BSE", ApiConfig.ALPHA_VANTAGE_API_KEY).enqueue(new Callback<GlobalQuoteResponse>() {
            @Override
            public void onResponse(Call<GlobalQuoteResponse> call, Response<GlobalQuoteResponse> response) {
                // Non-200 answers and failures leave the price text as it was; failures are only
                // logged.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body() != null) {

                        stockQuoteHashMap = new HashMap<>();

                        stockQuoteHashMap.put(symbol, response.body().getGlobalQuote());
                        stockQuote = stockQuoteHashMap.get(symbol);
                        // A response with no quote object shows "Current Price: NA"; otherwise the
                        // price string is shown exactly as returned, with no label.
                        currentPriceText = stockQuote != null ? stockQuote.getPrice() : "Current Price: NA";

                        txtCurrentPrice.setText(currentPriceText);

                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalQuoteResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }


    /**
     * parse the ratio value for the particular ratio code from response
     *
     * @param dataset holds the response json
     * @return this list will containing required values for ratios
     */
    private List<String> parseRatioValues(DatasetInfo dataset) {
        // Takes column 2 of every data row in dataset order; for rows [a, b, "12.5"] and [c, d,
        // "11.0"] the result is ["12.5", "11.0"], and an empty data list gives an empty result.
        List<String> values = new ArrayList<>();
        for (int i = 0; i < dataset.getData().size(); i++) {
            lastRatio = dataset.getData().get(i).get(2);
            values.add(lastRatio);
        }
        return values;
    }


    /**
     * Leaves userId unchanged when nobody is signed in, so callers building user paths depend on
     * an earlier sign-in.
     */
    private void loadCurrentUser() {
        currentUser = mAuth.getCurrentUser();


        if (currentUser != null)
            userId = currentUser.getUid();
    }

    /**
     * Both lists are rebuilt on each call; the switch in loadRatios relies on PE, MCAP, SR and NP
     * matching labels at indexes 0 to 3.
     */
    private void initRatioLabels() {
        //list of labels
        ratioNames = new ArrayList<>();
        ratioNames.add("Price to Earnings Ratio");
        ratioNames.add("Market Capitalization");
        ratioNames.add("Revenue");
        ratioNames.add("Net Income");

        //list of codes
        ratioCodes = new ArrayList<>();
        ratioCodes.add("PE");
        ratioCodes.add("MCAP");
        ratioCodes.add("SR");
        ratioCodes.add("NP");

    }

    /**
     * @description returns true when the edit text field is empty and moves focus to it
     */
    private boolean isFieldEmpty(EditText editText) {
        boolean result;
        // Only length counts, so a field holding spaces is not empty; callers that check more than
        // once also move focus more than once.
        if (editText.getText().toString().length() <= 0) {
            result = true;
        } else
            result = false;

        if (result) {
            editText.requestFocus();
        }

        return result;
    }

    /**
     * @description check for network availability
     */
    private boolean isNetworkAvailable() {
        // A missing ConnectivityManager counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // A network that is still connecting also counts as online.
        isOnline = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        return isOnline;
    }

    /**
     * @description contains the logic on when data is returned
     */
    private void onSearchResults(Task<QuerySnapshot> task) {
        // Only a successful task with a result rebuilds the dropdown; a failed one is logged here,
        // while the failure listener also toasts the error.
        if (task.isSuccessful()) {
            if (task.getResult() != null) {
                // Results are cleared when a query returns, so two quick keystrokes do not both
                // append to the same list.
                if (searchResults.size() > 0) {
                    searchResults.clear();
                }
                for (QueryDocumentSnapshot document : task.getResult()) {
                    String companyName = document.getString("company_name");
                    String ticker = document.getString("symbol");

                    //list of data fetched from db with search result
                    searchResults.add(new CompanySearchItem(companyName, ticker));
                }

                //binds data to views

                searchAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, searchResults);

                // A fresh adapter over searchResults is set on each answer; each suggestion's text
                // comes from CompanySearchItem's toString, which ArrayAdapter uses for display.
                searchInput.setAdapter(searchAdapter);

                if (searchAdapter != null)
                    searchAdapter.notifyDataSetChanged();
                searchInput.showDropDown();
            }

        } else {
            Log.d(TAG, "Error getting documents: ", task.getException());
        }
    }

    /**
     * @description show the error on search
     */
    private void showSearchError(Exception exception) {
        Toast.makeText(getApplicationContext(), "" + exception.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * @param symbol company symbol
     * @description retrieve the company document for the symbol, then load its price and ratios
     */
    private void loadCompany(String symbol) {
        // Company documents are keyed by the bare symbol; for an unknown symbol the document does
        // not exist and nothing on screen changes.
        DocumentReference companyRef = db.collection("companies").document(symbol);

        companyRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot documentSnapshot = task.getResult();
                    if (documentSnapshot.exists()) {

                        companyName = documentSnapshot.getString("company_name");


                        stockName.setText(companyName);

                        // Price and ratios are requested only once the document is known to exist;
                        // both run asynchronously and update their own views.
                        fetchQuote(symbol);
                        loadRatios(symbol);

                    }

                } else {
                    Log.d(TAG, "Error getting documents: ", task.getException());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
            }
        });

    }

    /**
     * load financial ratios
     *
     * @param symbol holds company symbol
     */
    private void loadRatios(String symbol) {

        // Rows are replaced rather than updated, and a new adapter is built below, which is what
        // lets older responses detect that they are stale.
        if (ratioRows.size() > 0) {
            ratioRows.clear();
        }

        for (String name : ratioNames) {
            // Each row starts with three empty values and its label; responses find their row by
            // that label.
            RatioData ratioData = new RatioData("", "", "", name);
            ratioRows.add(ratioData);
        }

        ratioListAdapter = new StockRatioAdapter(ratioRows);

        ratioRecyclerView.setHasFixedSize(true);
        ratioRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ratioRecyclerView.setAdapter(ratioListAdapter);


        // One request per code, all sent at once. ratioCodes and ratioNames must stay in the same
        // order, because the switch below maps each code to a label by its index. Answers that
        // arrive after another company was picked are dropped, since its rows replaced these.
        final StockRatioAdapter requestAdapter = ratioListAdapter;
        for (final String code : ratioCodes) {
            service.fetchDataset(symbol, code, ApiConfig.QUANDL_API_KEY).enqueue(new Callback<DatasetResponse>() {
                @Override
                public void onResponse(Call<DatasetResponse> call, Response<DatasetResponse> response) {

                    if (requestAdapter != ratioListAdapter) return;
                    if (response.isSuccessful() && response.code() == 200) {
                        if (response.body() != null) {
                            DatasetInfo dataset = response.body().getDataset();

                            if (dataset != null) {
                                //find the ratio label using the code
                                List<String> ratioValues = parseRatioValues(dataset);

                                // For example, a response for "MCAP" maps to ratioNames.get(1),
                                // "Market Capitalization", and only that row is filled.
                                String name = null;
                                switch (code) {
                                    case "PE":
                                        name = ratioNames.get(0);
                                        break;
                                    case "MCAP":
                                        name = ratioNames.get(1);
                                        break;
                                    case "SR":
                                        name = ratioNames.get(2);
                                        break;
                                    case "NP":
                                        name = ratioNames.get(3);
                                        break;
                                }

                                //set values for each label
                                for (RatioData ratioData : ratioRows) {

                                    // Rows are matched by label text, so labels must stay unique
                                    // for each response to fill exactly one row.
                                    if (ratioData.getRatioName().equals(name)) {

                                        // Three or more values fill three columns. Exactly two
                                        // values fill two columns. One or none leave the row
                                        // blank.
                                        if (ratioValues.size() > 2) {

                                            if (ratioValues.get(0) != null) {
                                                ratioData.setFirstValue(ratioValues.get(0));
                                            } else
                                                ratioData.setFirstValue("");

                                            //set value 1
                                            if (ratioValues.get(1) != null) {
                                                ratioData.setSecondValue(ratioValues.get(1));
                                            } else
                                                ratioData.setSecondValue("");

                                            //set value 2
                                            if (ratioValues.get(2) != null) {
                                                ratioData.setThirdValue(ratioValues.get(2));
                                            } else
                                                ratioData.setThirdValue("");

                                        } else if (ratioValues.size() > 1) {

                                            if (ratioValues.get(0) != null) {
                                                ratioData.setFirstValue(ratioValues.get(0));
                                            } else
                                                ratioData.setFirstValue("");

                                            //set value 1
                                            if (ratioValues.get(1) != null) {
                                                ratioData.setSecondValue(ratioValues.get(1));
                                            } else
                                                ratioData.setSecondValue("");

                                        } else {
                                            Log.d(TAG, "onResponse: list is empty");
                                        }


                                    }
                                }

                                // Refreshes the whole table after each response, so rows fill in
                                // one by one as answers arrive.
                                ratioListAdapter.notifyDataSetChanged();

                            } else {
                                // A body with no dataset gives a short generic message and leaves
                                // the rows blank.
                                Toast.makeText(CompanyFinancialRatiosActivity.this, "Something is wrong", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, "onResponse: Something is wrong");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<DatasetResponse> call, Throwable t) {
                    // The user sees a failure only when the device is offline; otherwise it is
                    // just logged. Each of the four requests fails separately, so being offline
                    // can show up to four toasts.
                    if (isNetworkAvailable()) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                    } else {

                        Toast.makeText(CompanyFinancialRatiosActivity.this, "Oops!! You Are Offline", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    /**
     * Builds a non-cancelable dialog, so back and outside taps do nothing; only Cancel or a
     * successful add closes it.
     */
    private void showAddTargetPriceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.add_target_price_dialog, null);
        builder.setView(dialogLayout);
        builder.setCancelable(false);

        targetPriceInput = dialogLayout.findViewById(R.id.edt_target_price);

        confirmBtn = dialogLayout.findViewById(R.id.btn_add);
        negativeBtn = dialogLayout.findViewById(R.id.btn_cancel);


        AlertDialog dialog = builder.create();

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves only when a symbol is set and a target price was typed; the toast and
                // dismissal follow as soon as the write starts, and its result is only logged.
                if (stockSymbol != null) {
                    if (!isFieldEmpty(targetPriceInput)) {
                        //call firebase
                        loadCurrentUser();
                        // The symbol gets the ".BSE" suffix so the watchlist id uses the same form
                        // as the quote request.
                        saveToWishlist(companyName, targetPriceInput.getText().toString(), stockSymbol + ".BSE");
                        Toast.makeText(CompanyFinancialRatiosActivity.this, "Stock Added to Watchlist", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                }

                // The checks below cover the rest: no symbol, with or without a price, shows
                // "Please Select a Company", and a symbol without a price asks for one. After a
                // save none fire, since the field is still filled and the symbol still set.
                if (isFieldEmpty(targetPriceInput) && stockSymbol == null) {
                    if (isFieldEmpty(targetPriceInput)) {
                        targetPriceInput.requestFocus();
                    }
                    if (stockSymbol == null)
                        Toast.makeText(CompanyFinancialRatiosActivity.this, "Please Select a Company", Toast.LENGTH_SHORT).show();
                }

                if (stockSymbol == null && !isFieldEmpty(targetPriceInput)) {
                    Toast.makeText(CompanyFinancialRatiosActivity.this, "Please Select a Company", Toast.LENGTH_SHORT).show();
                }


                if (isFieldEmpty(targetPriceInput) && stockSymbol != null) {
                    Toast.makeText(CompanyFinancialRatiosActivity.this, "Please Provide a Target Price", Toast.LENGTH_SHORT).show();
                    targetPriceInput.requestFocus();
                }
            }
        });

        dialog.show();
    }


    /**
     * Writes one watchlist document per symbol under the signed-in user; set replaces any existing
     * document, so adding the same stock with target 150 after 120 leaves only 150.
     */
    private void saveToWishlist(String companyName, String targetPrice, String selectedSymbol) {

        // The target price is stored as the typed string, not parsed to a number.
        Map<String, Object> data = new HashMap<>();
        data.put("selected_company", companyName);
        data.put("target_price", targetPrice);
        data.put("symbol", selectedSymbol);


        // Write the document under the symbol as quoted, the form the watchlist reads
        db.collection("users").document(userId).collection("watchlist").document(selectedSymbol)
                .set(data)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully written!");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error writing document", e);
                    }
                });
    }

    /**
     * On return to the activity an empty query runs: online, it lists the first three companies in
     * company_lower order in the dropdown; offline, it opens the offline screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        searchCompanies("");
    }
}
