/*
 * A company search screen that queries Firestore's "companies" collection as the user types, lists
 * up to seven name/symbol matches, and opens the financial ratios screen for the tapped company's
 * symbol. Every search first checks connectivity, and when offline it starts OfflineActivity
 * instead of querying. Answers arrive asynchronously in onCompaniesLoaded, which refills the
 * shared companies list and installs a fresh adapter with its click handler. An empty query runs
 * once at creation so the list starts with entries.
 */
package com.daldario.calculator;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    private Toolbar toolBar;
    private SearchView searchView;
    private FirebaseFirestore firestore;
    private RecyclerView searchList;
    private CompanySearchItem selectedCompany;
    private String selectedSymbol;
    private String companyName, companySymbol;

    private boolean isOnline = false;
    List<CompanySearchItem> companies;
    private SearchStockAdapter resultAdapter;

    private void searchCompanies(String query) {
        // Check if we are online
        if(isNetworkAvailable()) {
            Log.d("SearchActivity", "updateTransactionDetails: online at update transaction details");

            // Prefix match on the lowercased name: the range runs from the query to the query
            // followed by a very high code point, so "ab" covers "abc" and "abz" but not "ac".
            // With an empty query, the range starts at the beginning of the ordering and returns
            // the first seven.
            firestore.collection("companies")
                    .orderBy("company_lower")
                    .startAt(query.toLowerCase())
                    .endAt(query.toLowerCase()+"\uf8ff")
                    .limit(7)
                    .get()
                    .addOnCompleteListener(task -> onCompaniesLoaded(task))
                    .addOnFailureListener(error -> showError(error));
        }
        else{
            // When there is no network, no query is sent and the offline screen is opened instead.
            Intent intent = new Intent(getApplicationContext(), OfflineActivity.class);
            intent.putExtra("Offline at update transaction details", "start");
            startActivity(intent);
        }
    }

    /**
     * Counts a network that is still connecting as online. It also records the answer in isOnline,
     * and a missing ConnectivityManager is treated as offline.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        isOnline = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        return isOnline;
    }

    private void onCompaniesLoaded(Task<QuerySnapshot> task) {
        // An unsuccessful task is ignored here; the failure listener shows its message.
        if (task.isSuccessful()) {
            if (task.getResult() != null) {

                // The list is cleared when an answer arrives, so matches for earlier text, or from
                // an earlier answer while several queries were in flight, do not remain.
                if (companies.size() > 0) {
                    companies.clear();
                }

                for (QueryDocumentSnapshot document : task.getResult()) {

                    companyName = document.getString("company_name");
                    companySymbol = document.getString("symbol");

                    // Add company names and symbols to the array list
                    companies.add(new CompanySearchItem(companyName,companySymbol));

                }

                // Initialise the adapter
                resultAdapter = new SearchStockAdapter(getApplicationContext(), companies);
                // A new adapter is created for each answer and replaces the previous one, so the
                // click handler below is bound to it afresh.
                searchList.setAdapter(resultAdapter);

                if(resultAdapter!=null){
                    resultAdapter.notifyDataSetChanged();

                    resultAdapter.setOnStockClickListener(new SearchStockAdapter.OnStockClickListener() {
                        @Override
                        public void onStockClick(int position) {

                            // The position indexes the same companies list the adapter displays,
                            // so the symbol matches the tapped row.
                            selectedCompany = companies.get(position);
                            selectedSymbol = selectedCompany.getSymbol();

                            // Open the financial ratios screen with the symbol of the selected company
                            Intent intent = new Intent(getApplicationContext(), CompanyFinancialRatiosActivity.class);
                            intent.putExtra("Company Symbol", selectedSymbol);
                            startActivity(intent);

                        }
                    });
                }
            }
            else {

                Log.d("SearchActivity", "Error getting documents: ", task.getException());
            }
        }
    }

    private void showError(Exception error) {
        // The empty-string prefix turns the message into a String for the toast.
        Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button.
        onBackPressed();
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_bar);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.getInt("Search", 12);
        }
        // get the tool bar and search view
        toolBar = findViewById(R.id.tool_bar);
        searchView = (SearchView) findViewById(R.id.simpleSearchView);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Firestore and the companies list must exist before the first searchCompanies call at the
        // end of this method.
        firestore = FirebaseFirestore.getInstance();
        // Initialise the search list
        searchList = (RecyclerView) findViewById(R.id.search_list);
        companies = new ArrayList<>();
        // The list's size does not depend on its content, which lets RecyclerView skip some layout
        // passes.
        searchList.setHasFixedSize(true);
        searchList.setLayoutManager(new LinearLayoutManager(SearchActivity.this));

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search view reruns the text already in it.
                String query = searchView.getQuery().toString();

                searchCompanies(query);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; results
                // already follow each keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchCompanies(newText);
                return true;
            }
        });

        // Loads the first matches for an empty query so the screen is not blank on open.
        searchCompanies("");

    }

}
