/*
 * Gates a premium-only valuation calculator behind a Firestore lookup and, once access is
 * confirmed, validates eight numeric inputs and passes them to DhandoBarChartActivity. onCreate
 * and onResume both call loadUserPremiumStatus, which checks connectivity, reads the signed-in
 * user's document and hands it to checkPremiumStatus. That method reads the "premium"
 * subcollection and compares the stored expiry millis with the current time. It then either calls
 * setUpCalculator or shows the buy dialog and calls deleteUserPremiumRecords. The lookup's results
 * (userId, the premium fields, dataLoaded) live in fields, so deleteUserPremiumRecords and
 * setUpCalculator only work after the lookup has filled them.
 */
package com.daldario.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Calendar;
import java.util.TimeZone;

public class DhandoActivity extends AppCompatActivity {

    private static final String TAG = "DhandoActivity";

    /**
     * Set only after the premium subcollection returns at least one document; setUpCalculator does
     * nothing while it is false.
     */
    private boolean dataLoaded = false;
    private TextInputLayout firstYearsLayout, middleYearsLayout, endYearsLayout, discountLayout, fcfLayout, excessCashLayout, marketCapLayout, terminalMultipleLayout;
    private Button calculateButton;
    private FirebaseUser currentUser;
    private String userId;
    /**
     * Holds the "isPremium" string from the last premium document read; only the exact value "Yes"
     * counts as premium.
     */
    private String isPremiumFlag;
    /**
     * Epoch milliseconds; the expiry and bought values are parsed from strings stored in the
     * premium documents.
     */
    private long currentTimeMillis, premiumExpireMillis, premiumBoughtMillis;
    private Calendar calendar;
    private boolean isPremiumMember;
    /**
     * Mirror of the last isNetworkConnected result; callers use the return value instead.
     */
    private boolean isNetworkAvailable;
    private Button buyButton, cancelButton;

    /**
     * Runs on every onCreate and onResume, so the premium check repeats whenever the screen
     * returns to the foreground. With no connection it shows a toast and finishes the activity;
     * with no signed-in user it does nothing, leaving the calculator unwired. The Firestore read
     * is asynchronous, so the outcome arrives later through checkPremiumStatus.
     */
    private void loadUserPremiumStatus() {
        if (isNetworkConnected() == true) {
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            currentUser = mAuth.getCurrentUser();
            if (currentUser != null) {
                // Kept in a field because deleteUserPremiumRecords later rebuilds the same
                // document path from it.
                userId = currentUser.getUid();
                FirebaseFirestore.getInstance().collection("users")
                        .document(userId)
                        .get()
                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                if (documentSnapshot != null) {
                                    Log.e(TAG, "onSuccess: " + documentSnapshot);
                                    // Hands off to the second asynchronous read, this time of the
                                    // premium subcollection under this document.
                                    checkPremiumStatus(documentSnapshot);
                                }
                            }
                        });
            }

        } else {
            Toast.makeText(getApplicationContext(), "Oops check your network connection!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Each loop iteration overwrites the same fields, so the last document in result order decides
     * the outcome. Access needs isPremium equal to "Yes", a nonzero current time and expiry, and
     * now not past expiry. For example, an expiry of 1,000,000 with now at 999,999 passes, while
     * now at 1,000,001 shows the buy dialog and deletes the stale records. An empty subcollection
     * shows the dialog without deleting anything; a failed query toasts the error message and
     * finishes.
     */
    private void checkPremiumStatus(DocumentSnapshot documentSnapshot) {

        // Reset first so a result from an earlier resume cannot grant access before this query
        // answers.
        isPremiumMember = false;

        documentSnapshot.getReference().collection("premium").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                if (queryDocumentSnapshots.size() > 0) {
                    for (DocumentSnapshot document : queryDocumentSnapshots.getDocuments()) {
                        isPremiumFlag = document.getString("isPremium");
                        // Both dates are stored as strings and are parsed here into epoch
                        // milliseconds for the comparison below.
                        premiumBoughtMillis = Long.parseLong(document.getString("premium_bought_date_millis"));
                        premiumExpireMillis = Long.parseLong(document.getString("premium_expire_date_millis"));
                        Log.e(TAG, "onSuccess: " + document);
                    }
                    dataLoaded = true;
                    // Taken after the documents arrive, so the comparison uses the time of the
                    // response rather than of the request.
                    initCurrentTime();

                    //checking if user is a premium member of right now
                    isPremiumMember = isPremiumFlag != null && isPremiumFlag.equals("Yes") && currentTimeMillis != 0 && premiumExpireMillis != 0 && currentTimeMillis <= premiumExpireMillis;

                    if (!isPremiumMember) {
                        showBuyPremiumDialog(DhandoActivity.this);
                        // Removes the records that failed the check so a later lookup finds an
                        // empty subcollection.
                        deleteUserPremiumRecords();
                        Log.d(TAG, "onComplete: user is not a premium member");
                    } else {
                        setUpCalculator();
                    }
                } else {
                    showBuyPremiumDialog(DhandoActivity.this);
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Counts occurrences of c with a linear scan; isInvalidInput uses it to reject text with more
     * than one decimal point.
     */
    private int countChar(String str, char c) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == c) count++;
        }
        return count;
    }

    /**
     * Returns 0 both when the character is absent and when its last occurrence is at index 0, so
     * callers check presence first, as isInvalidInput does with contains.
     */
    private int lastIndexOfChar(String str, char character) {
        int result = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == character) result = i;
        }
        return result;
    }

    /**
     * Fetches the user document again using userId, so it must run after loadUserPremiumStatus has
     * set that field, then deletes each document in the premium subcollection. Deletes are issued
     * without waiting for their results; only a failure of the subcollection query is logged.
     * Without a connection it only shows a toast and, unlike the lookup, leaves the activity open.
     */
    private void deleteUserPremiumRecords() {
        if (isNetworkConnected() == true) {
            Log.d(TAG, "deleteUserCollection: Network is available");
            FirebaseFirestore.getInstance().collection("users")
                    .document(userId)
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(@NonNull DocumentSnapshot documentSnapshot) {
                            if (documentSnapshot != null) {
                                documentSnapshot.getReference().collection("premium").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                    @Override
                                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                        if (queryDocumentSnapshots.size() > 0) {
                                            for (DocumentSnapshot document : queryDocumentSnapshots.getDocuments()) {
                                                document.getReference().delete();
                                            }
                                        }
                                    }
                                })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                Log.w(TAG, "Error deleting document", e);
                                            }
                                        });
                            }
                        }
                    });
        } else {
            Toast.makeText(getApplicationContext(), "Oops check your network connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Calendar time in milliseconds counts from the epoch and does not depend on the chosen time
     * zone, so the value compared against the stored expiry is the same for any zone.
     */
    private void initCurrentTime() {
        calendar = Calendar.getInstance(TimeZone.getTimeZone("IST"));
        calendar.getTime();
        currentTimeMillis = calendar.getTimeInMillis();
    }

    /**
     * Returns true for text the calculator must reject: empty, any comma, more than two digits
     * after the last point, more than one point, a lone point, or a value not greater than zero.
     * Traced: "12.345" has its last point at index 2, leaving 6 - 3 = 3 digits, so it fails;
     * "12.34" leaves 2 and goes on to the parse; "0.00" passes the format checks but parses to 0
     * and fails.
     */
    private boolean isInvalidInput(EditText editText) {
        boolean emptyInput;
        String input = editText.getText().toString();
        emptyInput = false;
        if (input.length() <= 0) {
            emptyInput = true;
        }
        if (!emptyInput) {
            if (input.contains(",")) {
                return true;
            } else if (input.contains(".")) {
                int index = lastIndexOfChar(input, '.');
                // Counts characters after the last point, e.g. "5.5" gives 3 - (1 + 1) = 1.
                int digitsAfterDecimal = input.length() - (index + 1);
                if (digitsAfterDecimal > 2)
                    return true;
            }
            // Catches strings like "1.2.3", whose last segment is short enough to pass the digit
            // check above.
            if (countChar(input, '.') > 1)
                return true;
            // A lone point would make Float.parseFloat throw, so it is rejected before parsing.
            if (input.equals(".")) {
                return true;
            } else
                return Float.parseFloat(input) <= 0;
        }
        return emptyInput;
    }

    /**
     * Uses the active network's connected-or-connecting state, so a network still connecting
     * counts as available. A missing ConnectivityManager or no active network counts as offline.
     */
    private boolean isNetworkConnected() {
        isNetworkAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting())
            isNetworkAvailable = true;
        return isNetworkAvailable;
    }

    /**
     * Builds a non-cancelable dialog from the buy_premium_dialog layout, so back presses and
     * outside taps cannot dismiss it. The user must choose one of its two buttons, and both end
     * this activity. The context must be an Activity because it is cast for isFinishing and for
     * the layout inflater. The isFinishing guard skips the dialog when a Firestore callback
     * arrives after the activity has started finishing.
     */
    private void showBuyPremiumDialog(final Context context) {
        if (!((Activity) context).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.buy_premium_dialog, null);
            builder.setView(dialogView);
            builder.setCancelable(false);

            buyButton = (Button) dialogView.findViewById(R.id.btn_buy);
            cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);

            final AlertDialog alertDialog = builder.create();

            // Listeners are attached after showing, which still works because the buttons belong
            // to the view already set on the dialog.
            alertDialog.show();

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null && alertDialog.isShowing())
                        alertDialog.dismiss();
                    finish();
                }
            });
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null && alertDialog.isShowing())
                        alertDialog.dismiss();

                    // Opens PremiumActivity with a "Buy Premium" extra set to "start", then
                    // finishes this screen so it is removed from the back stack behind the
                    // purchase flow.
                    Intent premiumUserIntent = new Intent(context, PremiumActivity.class);
                    premiumUserIntent.putExtra("Buy Premium", "start");
                    startActivity(premiumUserIntent);
                    finish();
                }
            });
        }
    }


    /**
     * Treats the action bar's up arrow as closing this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhando);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Dhando Valuation");
        }
        Bundle extras = getIntent().getExtras();
        int ID = extras != null ? extras.getInt("Dhando ID", 13) : 13;

        // Starts the asynchronous premium lookup; the calculator stays inert until
        // checkPremiumStatus calls setUpCalculator.
        loadUserPremiumStatus();
    }

    /**
     * Wires the calculator once the premium lookup has found an unexpired premium record.
     */
    private void setUpCalculator() {
        // Keeps the button unwired unless the premium documents have been read.
        if (dataLoaded) {

            firstYearsLayout = (TextInputLayout) findViewById(R.id.layout_first_years);
            middleYearsLayout = (TextInputLayout) findViewById(R.id.layout_middle_years);
            endYearsLayout = (TextInputLayout) findViewById(R.id.layout_end_years);
            excessCashLayout = (TextInputLayout) findViewById(R.id.layout_excess_cash);
            discountLayout = (TextInputLayout) findViewById(R.id.layout_discount);
            terminalMultipleLayout = (TextInputLayout) findViewById(R.id.layout_terminal_multiple);
            fcfLayout = (TextInputLayout) findViewById(R.id.layout_fcf);
            marketCapLayout = (TextInputLayout) findViewById(R.id.layout_market_cap);

            calculateButton = (Button) findViewById(R.id.btn_calculate);
            // setOnClickListener replaces any earlier listener, so repeated lookups from onResume
            // do not stack click handlers.
            calculateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fields are checked in a fixed order, and only the first invalid one gets the
                    // error and focus; later fields wait until it is corrected. A null EditText
                    // counts as invalid, which guarantees the getEditText calls in the final
                    // branch return non-null.
                    if (firstYearsLayout.getEditText() == null || isInvalidInput(firstYearsLayout.getEditText())) {
                        firstYearsLayout.setError("Please enter a valid number");
                        firstYearsLayout.requestFocus();
                    } else if (middleYearsLayout.getEditText() == null || isInvalidInput(middleYearsLayout.getEditText())) {
                        middleYearsLayout.setError("Please enter a valid number");
                        middleYearsLayout.requestFocus();
                    } else if (endYearsLayout.getEditText() == null || isInvalidInput(endYearsLayout.getEditText())) {
                        endYearsLayout.setError("Please enter a valid number");
                        endYearsLayout.requestFocus();
                    } else if (discountLayout.getEditText() == null || isInvalidInput(discountLayout.getEditText())) {
                        discountLayout.setError("Please enter a valid number");
                        discountLayout.requestFocus();
                    } else if (fcfLayout.getEditText() == null || isInvalidInput(fcfLayout.getEditText())) {
                        fcfLayout.setError("Please enter a valid number");
                        fcfLayout.requestFocus();
                    } else if (excessCashLayout.getEditText() == null || isInvalidInput(excessCashLayout.getEditText())) {
                        excessCashLayout.setError("Please enter a valid number");
                        excessCashLayout.requestFocus();
                    } else if (marketCapLayout.getEditText() == null || isInvalidInput(marketCapLayout.getEditText())) {
                        marketCapLayout.setError("Please enter a valid number");
                        marketCapLayout.requestFocus();
                    } else if (terminalMultipleLayout.getEditText() == null || isInvalidInput(terminalMultipleLayout.getEditText())) {
                        terminalMultipleLayout.setError("Please enter a valid number");
                        terminalMultipleLayout.requestFocus();
                    } else {
                        // Each string has already parsed successfully inside isInvalidInput, so
                        // these parses see the same accepted positive numbers.
                        float rateFirstYears = Float.parseFloat(firstYearsLayout.getEditText().getText().toString());
                        float rateMiddleYears = Float.parseFloat(middleYearsLayout.getEditText().getText().toString());
                        float rateEndYears = Float.parseFloat(endYearsLayout.getEditText().getText().toString());
                        float discountRate = Float.parseFloat(discountLayout.getEditText().getText().toString());
                        float freeCashFlow = Float.parseFloat(fcfLayout.getEditText().getText().toString());
                        float excessCash = Float.parseFloat(excessCashLayout.getEditText().getText().toString());
                        float marketCap = Float.parseFloat(marketCapLayout.getEditText().getText().toString());
                        float terminalMultiple = Float.parseFloat(terminalMultipleLayout.getEditText().getText().toString());

                        // These extra keys must match the ones DhandoBarChartActivity reads,
                        // because a missing key makes Bundle.getFloat return 0 there.
                        Intent intent = new Intent(DhandoActivity.this, DhandoBarChartActivity.class);
                        intent.putExtra("rate first years", rateFirstYears);
                        intent.putExtra("rate middle years", rateMiddleYears);
                        intent.putExtra("rate end years", rateEndYears);
                        intent.putExtra("discount rate", discountRate);
                        intent.putExtra("free cash flow", freeCashFlow);
                        intent.putExtra("excess cash", excessCash);
                        intent.putExtra("market cap", marketCap);
                        intent.putExtra("terminal multiple", terminalMultiple);
                        startActivity(intent);
                    }
                }
            });

        }
    }

    /**
     * Repeats the premium check on every return to the foreground, including right after onCreate
     * on first launch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserPremiumStatus();
    }
}
