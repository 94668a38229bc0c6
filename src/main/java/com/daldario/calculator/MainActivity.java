/*
 * Runs the calculator's home screen, a grid of cards and a navigation drawer in which each card or
 * drawer item starts another screen. On create it loads the signed-in Firebase user into the
 * drawer header. Without a user id it opens the ROE screen straight away. Otherwise it reads the
 * user's premium subcollection from Firestore, fetches Remote Config to start the update checker,
 * and may show a rating dialog whose timing is kept in SharedPreferences. Fields such as userId,
 * user and navigationView are filled in onCreate and loadNavHeader, then read by the asynchronous
 * Firestore and Remote Config callbacks.
 */
package com.daldario.calculator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Implements both listener interfaces itself, so this activity, kept in context, can be handed to
 * the navigation view and to the update checker.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AppUpdateChecker.UpdateListener {
    private static final String TAG = "MainActivity";
    /**
     * Holds the last result of isNetworkAvailable and is rewritten on every call.
     */
    boolean isOnline = false;
    private ImageButton menuButton, searchButton;
    private TextView subTitleText;
    private CircleImageView profileImage;
    private ImageView dummyProfileImage;
    private CardView cardDcf, cardBrokerage, cardGraham, cardDiscountedDividend, cardDhando, cardOneTime;
    private CardView cardSip, cardStockAverage, cardStockProfit, cardPe, cardRoe, cardAdvancedGraham, cardFinancial;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private Intent brokerageIntent;
    private FirebaseAuth auth;
    private FirebaseUser user;
    private GoogleSignInClient googleSignInClient;
    private String userId;
    private Context context;
    private AlertDialog updateDialog;
    /**
     * Set true once a premium check ends with a definite yes or no; the expired path leaves it as
     * it was.
     */
    private boolean premiumLoaded;
    private String premiumStatus, plan;
    private Calendar calendar;
    /**
     * Epoch milliseconds: the bought and expiry values come from the premium document, and
     * currentTimeMillis comes from updateCurrentTime.
     */
    private long premiumBoughtMillis, premiumExpireMillis, currentTimeMillis;
    /**
     * Static, so the result outlives this instance and is shared by the whole process; it stays
     * false until checkPremiumStatus finds active premium.
     */
    public static Boolean isPremium = false;
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Takes a View so it fits View.OnClickListener as a method reference for the menu button.
     */
    private void openDrawer(View v) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Like the other open methods, it takes the clicked View so it can be passed to
     * setOnClickListener as a method reference, and puts a fixed integer extra under a
     * screen-specific key before starting the target activity.
     */
    private void openPe(View v) {
        Intent intent = new Intent(this, PEActivity.class);
        intent.putExtra("PE ID", 1);
        startActivity(intent);
    }

    private void openRoe(View v) {
        Intent intent = new Intent(this, ROEActivity.class);
        intent.putExtra("ROE ID", 2);
        startActivity(intent);
    }

    private void openDcf(View v) {
        Intent intent = new Intent(this, DCFActivity.class);
        intent.putExtra("DCF ID", 3);
        startActivity(intent);
    }

    private void openGraham(View v) {
        Intent intent = new Intent(this, GrahamActivity.class);
        intent.putExtra("Graham ID", 4);
        startActivity(intent);
    }

    private void openSip(View v) {
        Intent intent = new Intent(this, SIPActivity.class);
        intent.putExtra("SIP ID", 5);
        startActivity(intent);
    }

    private void openOneTime(View v) {
        Intent intent = new Intent(this, OneTimeActivity.class);
        intent.putExtra("One Time ID", 6);
        startActivity(intent);
    }

    private void openBrokerage(View v) {
        // Stored in a field rather than a local, and replaced on every click.
        brokerageIntent = new Intent(this, BrokerageActivity.class);
        brokerageIntent.putExtra("Brokerage ID", 7);
        startActivity(brokerageIntent);
    }

    private void openFinancial(View v) {
        Intent intent = new Intent(this, FinancialActivity.class);
        intent.putExtra("Financial ID", 8);
        startActivity(intent);
    }

    private void openDividendDiscount(View v) {
        Intent intent = new Intent(this, DividendDiscountActivity.class);
        intent.putExtra("Dividend Discount Model ID", 9);
        startActivity(intent);
    }

    private void openStockAverage(View v) {
        Intent intent = new Intent(this, StockAverageActivity.class);
        intent.putExtra("Stock Average ID", 10);
        startActivity(intent);
    }

    private void openStockProfit(View v) {
        Intent intent = new Intent(this, StockProfitActivity.class);
        intent.putExtra("Stock Profit ID", 11);
        startActivity(intent);
    }

    /**
     * Has the DialogInterface.OnClickListener parameters so the update button can route to
     * openUrl; dialog and which are not used.
     */
    private void openStoreOnUpdate(String updateUrl, DialogInterface dialog, int which) {
        openUrl(updateUrl);
    }

    /**
     * Completion callback for the Google sign-out task, so it runs whether or not that task
     * succeeded. The clear-task flags empty the back stack so back from the get-started screen
     * cannot return here, and finish ends this instance.
     */
    private void navigateToGetStarted(Task<Void> task) {
        Intent intent = new Intent(MainActivity.this, GetStartedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Fills the drawer header and, as a side effect, sets user and userId. When offline or signed
     * out both are left untouched, and onCreate relies on that to choose its path.
     */
    private void loadNavHeader() {
        if (isNetworkAvailable()) {
            user = auth.getCurrentUser();
            if (user != null) {
                String name = user.getDisplayName();
                Uri photoUrl = user.getPhotoUrl();
                userId = user.getUid();

                View headerView = navigationView.getHeaderView(0);
                subTitleText = headerView.findViewById(R.id.txt_subTitle);
                dummyProfileImage = headerView.findViewById(R.id.dummy_profile_image);
                profileImage = headerView.findViewById(R.id.profile_image);

                // A display name of Sam gives the subtitle "Sam !".
                subTitleText.setText(String.format("%s !", name));
                // The placeholder is hidden for every signed-in user, including one without a
                // photo, in which case profileImage keeps whatever the layout gave it.
                dummyProfileImage.setVisibility(View.INVISIBLE);
                if (photoUrl != null) {
                    Glide.with(MainActivity.this).load(user.getPhotoUrl()).into(profileImage);
                }
            }
        }
    }

    /**
     * Every branch closes the drawer and returns true, so the tapped item stays marked as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Handle navigation view menu clicks here
        menuItem.setChecked(true);
        int id = menuItem.getItemId();

        Intent intent;
        switch (id) {
            case R.id.nav_rate:
                // The market scheme is handled only by an installed store app; without one,
                // startActivity throws ActivityNotFoundException, which is caught and shown as a
                // toast.
                Uri uri = Uri.parse("market://details?id=com.daldario.calculator");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Unable to find Calculator app", Toast.LENGTH_LONG).show();
                }
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                return true;

            case R.id.nav_demat:
                intent = new Intent(this, AngelBroking.class);
                intent.putExtra("Demat Account", 4);
                startActivity(intent);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                return true;

            case R.id.nav_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.daldario.calculator");
                sendIntent.setType("text/plain");

                intent = Intent.createChooser(sendIntent, "Share Via:");
                // Only this case breaks out of the switch; the chooser is started after the switch
                // instead of inside the case.
                break;

            case R.id.nav_help:
                intent = new Intent(this, HelpActivity.class);
                intent.putExtra("Help", 2);
                startActivity(intent);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                return true;

            case R.id.wishlist:
                intent = new Intent(this, WishlistActivity.class);
                intent.putExtra("Watchlist", 5);
                startActivity(intent);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                return true;

            case R.id.nav_disclaimer:
                intent = new Intent(this, DisclaimerActivity.class);
                intent.putExtra("Disclaimer", 3);
                startActivity(intent);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                return true;

            case R.id.nav_about:
                intent = new Intent(this, AboutUsActivity.class);
                intent.putExtra("About Us", 1);
                startActivity(intent);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                return true;

            case R.id.download:
                uri = Uri.parse("market://details?id=com.dailyraven.daldario");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Unable to find Calculator app", Toast.LENGTH_LONG).show();
                }
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                return true;

            case R.id.nav_logout:
                // logout navigates away asynchronously, so the drawer is closed here before the
                // sign-out has finished.
                logout();
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                return true;

            default:
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                return true;
        }

        // Reached only from the share case, which leaves the chooser intent in intent.
        startActivity(intent);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Whatever the update checker passes in must parse as a viewable link.
     */
    private void openUrl(String updateUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        // The new-task flag lets the viewer open in its own task instead of stacking onto this
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Writes the feedback map to Feedback/{userId}, replacing any earlier entry from the same
     * user. Only on success does it open the store for five stars, record the opt-out flag and
     * dismiss the dialog; with no failure listener, a failed write leaves the dialog open.
     */
    private void submitFeedback(HashMap<String, Object> feedback, final AlertDialog ratingDialog, final String rating) {

        FirebaseFirestore.getInstance().collection("Feedback").document(userId).set(feedback).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void documentReference) {
                // String.valueOf on the RatingBar float gives values such as "5.0" or "4.5", so
                // only exactly five stars opens the store.
                if (rating.equals("5.0")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        // Falls back to the web listing when no app handles the market scheme.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }

                // Setting NO THANKS after any successful submission stops onCreate from offering
                // the rating dialog again.
                SharedPreferences.Editor editor = getSharedPreferences("RATER", MODE_PRIVATE).edit();
                editor.putBoolean("NO THANKS", true);
                editor.apply();
                if ((ratingDialog != null) && ratingDialog.isShowing()) {
                    ratingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the dialog on the first call only and reuses it afterwards. It cannot be cancelled by
     * back or an outside touch, so its Update button is the way out.
     */
    private void showUpdateDialog(String updateUrl) {
        if (updateDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("New version available");
            builder.setMessage("Please, update app to new version to continue.");
            builder.setCancelable(false);
            builder.setPositiveButton("Update", (dialog, which) -> openStoreOnUpdate(updateUrl, dialog, which));

            updateDialog = builder.create();
        }

        // Skips showing on a finishing activity, whose window is being torn down.
        if (!isFinishing()) {
            updateDialog.show();
        }
    }

    /**
     * Signs out of Firebase at once, then of Google; navigateToGetStarted runs only when the
     * Google sign-out task completes.
     */
    private void logout() {
        // Sign out of firebase
        auth.signOut();

        // show login activity
        googleSignInClient.signOut()
                .addOnCompleteListener(this, this::navigateToGetStarted);
    }

    private void fetchRemoteConfig() {
        if (isNetworkAvailable()) {
            Log.d(TAG, "updateRemoteConfig: Online at update remote config");
            // A zero expiration makes fetch go to the server instead of answering from cached
            // values.
            long cacheExpiration = 0;

            remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "remote config is fetched.");
                                // activate returns a task that is not awaited here, so getString
                                // below reads whatever values are active at that moment.
                                remoteConfig.activate();

                                // Marks the fetch as done for the process, so a later onCreate
                                // skips fetching and runs the update checker directly.
                                IvCalculator.updateAvailable = true;

                                String latestVersion = remoteConfig.getString(AppUpdateChecker.KEY_VERSION);

                                // An empty version starts another fetch, repeating until the key
                                // reads non-empty, and each repeat needs the network check to pass
                                // again. A non-empty value hands off to AppUpdateChecker with this
                                // activity as listener, which answers through onUpdateAvailable or
                                // onNoUpdate.
                                if (latestVersion.isEmpty()) {
                                    fetchRemoteConfig();
                                } else {
                                    // Initialize Update Checker
                                    AppUpdateChecker.Builder builder = AppUpdateChecker.newBuilder(context);
                                    // Add listener to get notified if your App can be Updated
                                    builder.setListener((AppUpdateChecker.UpdateListener) context);
                                    // Initialize UpdateChecker
                                    builder.buildAndCheck();
                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d(TAG, "onFailure: " + e.getMessage());
                }
            });
        }
    }

    /**
     * Reads users/{userId} and passes any snapshot it gets to checkPremiumStatus. It does nothing
     * offline or before loadNavHeader has set userId.
     */
    private void fetchUserDocument() {
        if (isNetworkAvailable()) {
            if (userId != null) {
                FirebaseFirestore.getInstance().collection("users").document(userId)
                        .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot != null) {
                            checkPremiumStatus(documentSnapshot);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the premium subcollection under the user document. Each document in it overwrites the
     * same fields, so the one returned last decides the result.
     */
    private void checkPremiumStatus(DocumentSnapshot documentSnapshot) {
        if (isNetworkAvailable()) {
            documentSnapshot.getReference()
                    .collection("premium")
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            if (queryDocumentSnapshots.size() > 0) {
                                for (DocumentSnapshot premiumDocument : queryDocumentSnapshots.getDocuments()) {
                                    premiumStatus = premiumDocument.getString("isPremium");
                                    plan = premiumDocument.getString("plan");
                                    // Both dates are stored as strings of epoch milliseconds and
                                    // parsed with Long.parseLong.
                                    premiumBoughtMillis = Long.parseLong(premiumDocument.getString("premium_bought_date_millis"));
                                    premiumExpireMillis = Long.parseLong(premiumDocument.getString("premium_expire_date_millis"));
                                }
                                updateCurrentTime();
                                // Premium only when the status is "Yes", both times are non-zero
                                // and now is not past expiry; with expiry 1000, now 999 gives true
                                // and now 1001 gives false.
                                isPremium = premiumStatus.equals("Yes") && currentTimeMillis != 0 && premiumExpireMillis != 0 &&
                                        currentTimeMillis <= premiumExpireMillis;
                                if (isPremium) {
                                    premiumLoaded = true;
                                    navigationView.getHeaderView(0).findViewById(R.id.img_crown).setVisibility(View.VISIBLE);
                                    Log.d(TAG, "onComplete: user is Premium");
                                } else {
                                    // The premium documents are deleted, so the next check takes
                                    // the empty-collection branch below.
                                    clearCollection("premium");
                                }
                            } else {
                                // With no premium documents the user is marked non-premium and the
                                // crown icon is removed from the header.
                                isPremium = false;
                                premiumLoaded = true;
                                navigationView.getHeaderView(0).findViewById(R.id.img_crown).setVisibility(View.GONE);
                                Log.d(TAG, "onSuccess: Not a premium user");
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Deletes every document in users/{userId}/{collectionName}, issuing one delete per document
     * without waiting on any of them. Nothing happens offline or for a null name.
     */
    private void clearCollection(final String collectionName) {
        if (isNetworkAvailable()) {
            Log.d(TAG, "deleteUserCollection: Network is available");
            if (collectionName == null) return;
            FirebaseFirestore.getInstance().collection("users").document(userId)
                    .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    if (documentSnapshot != null) {
                        documentSnapshot.getReference()
                                .collection(collectionName)
                                .get()
                                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                    @Override
                                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                        if (queryDocumentSnapshots.size() > 0) {
                                            for (DocumentSnapshot snapshot : queryDocumentSnapshots.getDocuments()) {
                                                snapshot.getReference().delete();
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
        }
    }

    private void showRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with a null parent because the dialog supplies the container through setView.
        final View layout = getLayoutInflater().inflate(R.layout.layout_ratings, null);
        builder.setView(layout);
        builder.setCancelable(true);
        final RatingBar ratingBar = layout.findViewById(R.id.rate_bar);
        final EditText editText = layout.findViewById(R.id.edt_feedback);
        final TextView noThanksText = layout.findViewById(R.id.txt_no);
        final TextView remindLaterText = layout.findViewById(R.id.txt_remind_later);
        final Button submitButton = layout.findViewById(R.id.btn_submit);
        // builder.show creates and displays the dialog at once, so ratingDialog already exists
        // when the listeners below capture it.
        final AlertDialog ratingDialog = builder.show();

        // On Submit Btn Click
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rating = String.valueOf(ratingBar.getRating());
                // A bar left at zero stars gives "0.0", and submission is refused until at least
                // one star is chosen.
                if (rating.equals("0.0")) {
                    Toast.makeText(MainActivity.this, "You have to select atleast One Star", Toast.LENGTH_SHORT).show();
                    return;
                }
                HashMap<String, Object> feedback = new HashMap<>();
                // An empty message is stored as "NA", so the field is never blank.
                feedback.put("message", editText.getText().toString().length() > 0 ? editText.getText().toString() : "NA");
                feedback.put("timestamp", Calendar.getInstance().getTime());
                // user is set by loadNavHeader; onCreate reaches showRatingDialog only on the path
                // where userId, and so user, was set.
                feedback.put("email_id", user.getEmail());
                feedback.put("rating", rating);

                submitFeedback(feedback, ratingDialog, rating);
            }
        });

        noThanksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opting out stores NO THANKS, which onCreate checks before any later prompt.
                SharedPreferences.Editor editor = getSharedPreferences("RATER", MODE_PRIVATE).edit();
                editor.putBoolean("NO THANKS", true);
                editor.apply();
                ratingDialog.dismiss();
            }
        });

        remindLaterText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancelling stores nothing, so the prompt returns once the displayedTime interval
                // has passed.
                ratingDialog.cancel();
            }
        });
    }

    private void updateCurrentTime() {
        // getTimeInMillis is epoch time whatever the calendar's zone, so the zone here does not
        // change currentTimeMillis.
        calendar = Calendar.getInstance(TimeZone.getTimeZone("IST"));
        calendar.getTime();
        currentTimeMillis = calendar.getTimeInMillis();
    }

    /**
     * Treats a missing ConnectivityManager as offline and a connecting network as online, and also
     * stores the result in isOnline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } else {
            activeNetworkInfo = null;
        }
        isOnline = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        return isOnline;
    }

    @Override
    public void onUpdateAvailable(String updateUrl) {
        IvCalculator.updateMessage = true;
        showUpdateDialog(updateUrl);
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so this screen is kept for
        // when the user returns.
        moveTaskToBack(true);
    }

    @Override
    public void onNoUpdate() {
        // Records that the checker found no newer version.
        IvCalculator.updateMessage = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        auth = FirebaseAuth.getInstance();

        // Configure google sign in options
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Build a Google SignIn client with the options specified by gso
        googleSignInClient = GoogleSignIn.getClient(MainActivity.this, gso);

        setContentView(R.layout.activity_drawer);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.getString("google sign in to main", "start");
        }

        cardDcf = findViewById(R.id.cv_dcf);
        cardBrokerage = findViewById(R.id.cv_brokerage);
        cardGraham = findViewById(R.id.cv_graham);
        cardDiscountedDividend = findViewById(R.id.cv_discounted_dividend);
        cardDhando = findViewById(R.id.cv_dhando);
        cardStockAverage = findViewById(R.id.cv_stock_average);
        cardStockProfit = findViewById(R.id.cv_stock_profit);
        cardPe = findViewById(R.id.cv_pe);
        cardRoe = findViewById(R.id.cv_roe);
        cardAdvancedGraham = findViewById(R.id.cv_advanced_graham);
        menuButton = findViewById(R.id.btn_menu);
        searchButton = findViewById(R.id.btn_search);
        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        cardOneTime = findViewById(R.id.cv_oneTime);
        cardSip = findViewById(R.id.cv_sip);
        cardFinancial = findViewById(R.id.cv_financial);
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // Must run before the userId check below, because it is the step that sets userId.
        loadNavHeader();

        // With no signed-in user or no network, the ROE screen opens. The click listeners below
        // are still attached, so the cards work when the user comes back.
        if (userId == null) {
            Intent intent = new Intent(this, ROEActivity.class);
            intent.putExtra("ROE ID", 2);
            startActivity(intent);
        } else {
            fetchUserDocument();
            // After a successful fetch earlier in the process the flag is true, so the checker
            // runs without fetching again.
            if (!IvCalculator.updateAvailable) {
                fetchRemoteConfig();
            } else {
                // Initialize Update Checker
                AppUpdateChecker.Builder builder = AppUpdateChecker.newBuilder(context);
                // Add listener to get notified if your App can be Updated
                builder.setListener((AppUpdateChecker.UpdateListener) context);
                builder.buildAndCheck();
            }
            SharedPreferences pref = getSharedPreferences("RATER", MODE_PRIVATE);
            boolean isNoThx = pref.getBoolean("NO THANKS", false);
            if (!isNoThx) {
                SharedPreferences.Editor editor = pref.edit();
                long lastDisplayedTime = pref.getLong("displayedTime", 0);
                // The prompt shows only when lastDisplayedTime lies before now minus the fixed
                // interval; the default of 0 means a user who has never seen it always qualifies.
                if (lastDisplayedTime < (System.currentTimeMillis() - 259200000)) {
                    showRatingDialog();
                    // The time is saved as soon as the dialog appears, so dismissing or ignoring
                    // it still waits out the full interval.
                    editor.putLong("displayedTime", System.currentTimeMillis()).apply();
                }
                editor.apply();
            }
        }

        // Listeners are attached on both paths, including the one that has just started the ROE
        // screen.
        menuButton.setOnClickListener(this::openDrawer);
        navigationView.setNavigationItemSelectedListener(this);
        cardPe.setOnClickListener(this::openPe);
        cardRoe.setOnClickListener(this::openRoe);
        cardDcf.setOnClickListener(this::openDcf);
        cardGraham.setOnClickListener(this::openGraham);
        cardSip.setOnClickListener(this::openSip);
        cardOneTime.setOnClickListener(this::openOneTime);
        cardBrokerage.setOnClickListener(this::openBrokerage);
        cardFinancial.setOnClickListener(this::openFinancial);
        cardDiscountedDividend.setOnClickListener(this::openDividendDiscount);
        cardStockAverage.setOnClickListener(this::openStockAverage);
        cardStockProfit.setOnClickListener(this::openStockProfit);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                intent.putExtra("Search", 12);
                startActivity(intent);
            }
        });
        cardDhando.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, DhandoActivity.class);
                intent.putExtra("Dhando ID", 13);
                startActivity(intent);
            }
        });
        cardAdvancedGraham.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AdvancedGrahamActivity.class);
                intent.putExtra("Advanced Graham ID", 14);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        // Also runs right after onCreate, so on a fresh start both requests go out again. Every
        // later resume rechecks premium status and fetches Remote Config, even when
        // updateAvailable is already set.
        super.onResume();
        fetchUserDocument();
        fetchRemoteConfig();
    }
}
