/*
 * Shows a self-advancing slider of premium features and two plan cards, runs the chosen plan
 * through the Play Billing library, and records the result in Firestore. onCreate builds the
 * billing client and calls queryProducts, which gives the cards click listeners only once billing
 * setup reports OK. A click stores the product id in plan and calls startPurchase, which fetches
 * SKU details and launches the billing flow. The result arrives in onPurchasesUpdated, then passes
 * through handlePurchases and handlePurchase, which consume each bought item; a successful consume
 * calls onPurchaseSuccessful, which computes dates, writes two Firestore documents and closes the
 * screen. The steps share state through fields such as plan, price, orderId and purchaseToken, and
 * nearly every step opens OfflineActivity when there is no network.
 */
package com.daldario.calculator;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the billing client's listener in onCreate, so every purchase result is delivered
 * to onPurchasesUpdated.
 */
public class PremiumActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private ViewPager detailsViewPager;
    private TabLayout tabLayout;
    /**
     * Next slide index for the auto-slider; it wraps to 0 on reaching 4, the number of slides
     * added in startPremiumSlider.
     */
    private int pageIndex;
    private ArrayList<Integer> icons;
    private ArrayList<String> titles;

    private CardView cardAnnual, cardMonth;
    private ImageButton previousButton;

    /**
     * SKU details from the last querySkuDetailsAsync response; startPurchase takes entry 0 for the
     * annual id and entry 1 for the monthly id.
     */
    private List<SkuDetails> skuList;
    /**
     * plan starts as the product id set by a card click and is later replaced by a display name in
     * updatePlanName; price, orderId, purchaseToken and skuDetails are filled during the purchase
     * and read by the Firestore writers.
     */
    private String plan, userId, purchaseToken, orderId, price, skuDetails;
    private FirebaseAuth auth;
    private BillingClient billingClient;
    /**
     * Holds the PURCHASED entries from the latest update; handlePurchases clears it before
     * refilling it.
     */
    private ArrayList<Purchase> purchases;
    private Date boughtDate, expireDate;
    /**
     * Epoch milliseconds matching boughtDate and expireDate; both forms are stored in Firestore.
     */
    private long boughtMillis, expireMillis;
    private Calendar calendar;
    private FirebaseUser user;
    private boolean online = false;
    /**
     * Created in startPremiumSlider and cancelled in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The slider's timer would otherwise keep posting to this closed screen.
        timer.cancel();
    }

    /**
     * The billing client must exist before queryProducts uses it; until billing setup succeeds,
     * the plan cards have no click listeners, so tapping them does nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        cardAnnual = findViewById(R.id.card_annual);
        cardMonth = findViewById(R.id.card_month);
        previousButton = findViewById(R.id.btn_previous);

        detailsViewPager = findViewById(R.id.premium_details_viewpager);
        tabLayout = findViewById(R.id.tab_layout);

        Bundle bundle_from_splash = getIntent().getExtras();
        if (bundle_from_splash != null) {
            bundle_from_splash.getString("isPremium", "No");
            bundle_from_splash.getString("Buy Premium", "start");
        }

        auth = FirebaseAuth.getInstance();
        purchases = new ArrayList<>();

        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // Pending purchases must be enabled before build(); the listener set next receives every
        // purchase result.
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();

        queryProducts();

        startPremiumSlider();

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Connects asynchronously. The card listeners are attached only when setup returns OK and the
     * client reports ready. A failed setup shows its response code in a toast.
     */
    private void queryProducts() {

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    if (billingClient.isReady()) {

                        SkuDetailsParams.Builder params_builder = SkuDetailsParams.newBuilder();
                        // These params, which list both product ids as in-app items, are captured
                        // by both card listeners and reused on every tap.
                        params_builder.setSkusList(Arrays.asList("annual_subs_test", "monthly_subs_test"));
                        params_builder.setType(BillingClient.SkuType.INAPP);
                        SkuDetailsParams params = params_builder.build();

                        cardMonth.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // plan must be set before startPurchase, because
                                // onPurchasesUpdated and onPurchaseSuccessful read the field later
                                // rather than the argument.
                                plan = "monthly_subs_test";
                                startPurchase(plan, params);
                            }
                        });

                        cardAnnual.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                plan = "annual_subs_test";
                                startPurchase(plan, params);
                            }
                        });
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Response Code : " + billingResult.getResponseCode(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only shows a toast; no reconnect is started here, so the cards keep whatever
                // listeners they already had.
                Toast.makeText(getApplicationContext(), "Not getting connected", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On every tap, fetches details for both ids and launches the billing flow for the one
     * matching planName. When offline, it opens OfflineActivity instead.
     */
    private void startPurchase(String planName, SkuDetailsParams params) {

        if (isOnline()) {

            Log.d("PremiumActivity", "Purchase: online at purchase");

            // The history result is only logged and has no effect on which flow is launched.
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                    if (list != null && list.size() > 0) {
                        Log.d("PaymentTesting", "Purchase List : " + list.size());
                    }
                }
            });

            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        skuList = skuDetailsList;
                        BillingFlowParams billingFlowParams = null;

                        // The entry is chosen by its position in the response: index 0 for the
                        // annual id, index 1 for the monthly id. The same entry supplies both the
                        // price and the flow params.
                        if (planName.equals("annual_subs_test")) {
                            price = skuDetailsList.get(0).getPrice();

                            BillingFlowParams.Builder billing_params_builder = BillingFlowParams.newBuilder();
                            billing_params_builder.setSkuDetails(skuList.get(0));
                            billingFlowParams = billing_params_builder.build();

                            Log.d("PaymentTesting", "Annual Plan Selected");

                        } else if (planName.equals("monthly_subs_test")) {
                            price = skuDetailsList.get(1).getPrice();

                            BillingFlowParams.Builder billing_params_builder = BillingFlowParams.newBuilder();
                            billing_params_builder.setSkuDetails(skuList.get(1));
                            billingFlowParams = billing_params_builder.build();

                            Log.d("PaymentTesting", "Monthly Plan Selected");
                        }

                        // Stays null when planName matches neither id, and then no flow is
                        // launched.
                        if (billingFlowParams != null) {
                            billingClient.launchBillingFlow(PremiumActivity.this, billingFlowParams);
                        }
                    }
                }
            });

        } else {

            Intent offlineIntent = new Intent(PremiumActivity.this, OfflineActivity.class);
            offlineIntent.putExtra("Offline at load purchase", "start");
            startActivity(offlineIntent);
        }
    }

    /**
     * OK with a list goes to handlePurchases. A cancel is only logged. ITEM_ALREADY_OWNED consumes
     * the owned item so it can be bought again. A disconnect is logged, and any other code is also
     * shown as a toast.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        if (isOnline()) {

            Log.d("PremiumActivity", "onPurchasesUpdated: online at purchase updated");

            Log.d("PaymentTesting", "Purchase Code : " + billingResult.getResponseCode());

            if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && (list != null)) {

                handlePurchases(list);

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

                Log.d("PremiumActivity", "onPurchasesUpdated: Purchase Cancelled");

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

                // Searches the history for the first record whose SKU equals plan. For example,
                // records [annual, monthly] with plan set to the monthly id stop at index 1. If
                // nothing matches, index ends equal to the list size.
                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {

                        Log.d("PaymentTesting", "Purchase List : " + list.size());
                        int index = 0;
                        for (PurchaseHistoryRecord record : list) {
                            if (record.getSku().equals(plan)) {
                                break;
                            }
                            index++;
                        }

                        // Consuming the owned record's token makes the in-app item purchasable
                        // again; the outcome is only logged.
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(list.get(index).getPurchaseToken())
                                        .build();

                        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Log.d("PaymentTesting", "Product Consumed");
                                } else {
                                    Log.d("PaymentTesting", "Consumption Error");
                                }
                            }
                        };

                        billingClient.consumeAsync(consumeParams, consumeListener);
                    }
                });
            } else {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {

                    Log.d("PremiumActivity", "onPurchasesUpdated: Purchase Cancelled");

                } else {
                    Log.d("PremiumActivity", "onPurchasesUpdated: " + billingResult.getResponseCode());
                    Toast.makeText(this, "Error " + billingResult.getResponseCode(), Toast.LENGTH_SHORT).show();
                }
            }

        } else {

            Intent offlineIntent = new Intent(PremiumActivity.this, OfflineActivity.class);
            offlineIntent.putExtra("Offline at purchase updated", "start");
            startActivity(offlineIntent);
        }

    }

    /**
     * Rebuilds purchases from this update: handlePurchase adds each PURCHASED entry. The following
     * loop then copies the token, order id and SKU into fields that updateTransactionDetails and
     * updatePremiumDetails read, and both skip writing while orderId is null.
     */
    private void handlePurchases(List<Purchase> list) {

        if (isOnline()) {

            Log.d("PremiumActivity", "handlePurchases: online at handle purchases");

            // Clearing first keeps purchases from an earlier update out of the loop below.
            if (purchases.size() > 0) {
                purchases.clear();
            }

            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }

            // With several purchases the last one wins, because each pass overwrites the same
            // fields.
            for (Purchase purchase : purchases) {
                purchaseToken = purchase.getPurchaseToken();
                orderId = purchase.getOrderId();
                skuDetails = purchase.getSku();
                purchase.getPurchaseTime();
            }

        } else {

            Intent offlineIntent = new Intent(PremiumActivity.this, OfflineActivity.class);
            offlineIntent.putExtra("Offline at handle purchases", "start");
            startActivity(offlineIntent);
        }

    }

    /**
     * Shared by every acknowledgePurchase call made in handlePurchase.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            // Nothing to do once the purchase is acknowledged.
        }
    };

    /**
     * Sets userId from the signed-in Firebase user; with no user signed in, userId keeps its
     * previous value, which may be null.
     */
    private void loadUserInfo() {

        if (isOnline()) {

            Log.d("PremiumActivity", "getUserInfo: online at get user info");

            user = auth.getCurrentUser();
            if (user != null) {
                userId = user.getUid();
            }

        } else {

            Intent offlineIntent = new Intent(PremiumActivity.this, OfflineActivity.class);
            offlineIntent.putExtra("Offline at get user info", "start");
            startActivity(offlineIntent);
        }

    }

    /**
     * Only purchases in the PURCHASED state are kept, consumed and acknowledged; other states are
     * skipped. onPurchaseSuccessful runs from the consume callback, and only when consumption
     * returns OK.
     */
    private void handlePurchase(Purchase purchase) {

        if (isOnline()) {

            Log.d("PremiumActivity", "handlePurchase: online at handle purchase");

            Log.d("PaymentTesting", "Handling Purchase");

            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                Log.d("PaymentTesting", "Purchased");

                purchases.add(purchase);

                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            Log.d("PaymentTesting", "Product Consumed");

                            onPurchaseSuccessful();
                        } else {
                            Log.d("PaymentTesting", "Consumption Error");
                        }
                    }
                };

                // Consume and acknowledge are both started here without waiting on each other.
                billingClient.consumeAsync(consumeParams, consumeListener);

                if (!purchase.isAcknowledged()) {
                    // Acknowledge the purchase if it is not acknowledged yet.
                    AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                    builder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams purchaseParams = builder.build();

                    billingClient.acknowledgePurchase(purchaseParams, acknowledgeListener);
                }
            }
        } else {

            Intent offlineIntent = new Intent(PremiumActivity.this, OfflineActivity.class);
            offlineIntent.putExtra("Offline at handle purchase", "start");
            startActivity(offlineIntent);
        }

    }

    /**
     * The purchase time is taken as now in the Asia/Calcutta zone. Expiry adds 1 month for the
     * monthly id or 12 for the annual id; bought on 31 Jan monthly gives 28 or 29 Feb, because
     * Calendar.add clamps the day. Any other plan leaves expiry equal to the purchase time.
     */
    public void onPurchaseSuccessful() {

        if (isOnline()) {

            Log.d("PremiumActivity", "onPurchasesSuccessful: online at purchases successful");

            Log.d("PaymentTesting", "Completed");
            loadUserInfo();
            calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
            boughtDate = calendar.getTime();
            boughtMillis = calendar.getTimeInMillis();

            if (plan.equals("monthly_subs_test")) {
                calendar.add(Calendar.MONTH, 1);
            } else if (plan.equals("annual_subs_test")) {
                calendar.add(Calendar.MONTH, 12);
            }

            expireDate = calendar.getTime();
            expireMillis = calendar.getTimeInMillis();

            // Must run before the writes: it swaps the id for the display name, which is stored in
            // the plan field and used as the premium document id.
            updatePlanName();
            updatePremiumDetails();
            updateTransactionDetails();

            // The screen closes right after the writes start; their listeners only log.
            finish();

        } else {

            Intent offlineIntent = new Intent(PremiumActivity.this, OfflineActivity.class);
            offlineIntent.putExtra("Offline at purchases successful", "start");
            startActivity(offlineIntent);
        }

    }

    /**
     * Writes one document per plan under users/{userId}/premium, replacing any earlier one for
     * that plan. Dates are stored both as Date.toString text and as millisecond strings. A null
     * orderId sends the user to OfflineActivity, the same as being offline.
     */
    private void updatePremiumDetails() {

        if (isOnline() && orderId != null) {

            Log.d("PremiumActivity", "updatePremiumDetails: online at update premium details");

            Map<String, String> premiumDetails = new HashMap<>();
            premiumDetails.put("isPremium", "Yes");
            premiumDetails.put("premium_bought_date", String.valueOf(boughtDate));
            premiumDetails.put("premium_bought_date_millis", String.valueOf(boughtMillis));
            premiumDetails.put("premium_expire_date", String.valueOf(expireDate));
            premiumDetails.put("premium_expire_date_millis", String.valueOf(expireMillis));
            // String.valueOf turns a null price into the text "null" rather than failing.
            premiumDetails.put("premium_price", String.valueOf(price));
            premiumDetails.put("plan", plan);

            FirebaseFirestore.getInstance().collection("users").document(userId).collection("premium")
                    .document(plan)
                    .set(premiumDetails)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d("PremiumActivity", "onComplete: Data Successfully Updated");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if (e.getMessage() != null) {
                                Log.d("PremiumActivity", e.getMessage());
                            }

                        }
                    });

        } else {

            Intent offlineIntent = new Intent(PremiumActivity.this, OfflineActivity.class);
            offlineIntent.putExtra("Offline at update premium details", "start");
            startActivity(offlineIntent);
        }

    }

    /**
     * Stores one document per order id under users/{userId}/transactions, so each purchase keeps
     * its own record. The premium document, by contrast, is keyed by plan and overwritten.
     */
    private void updateTransactionDetails() {

        if (isOnline() && orderId != null) {

            Log.d("PremiumActivity", "updateTransactionDetails: online at update transaction details");

            Map<String, String> transactionDetails = new HashMap<>();
            transactionDetails.put("plan", plan);
            transactionDetails.put("premium_bought_date", String.valueOf(boughtDate));
            transactionDetails.put("premium_bought_date_millis", String.valueOf(boughtMillis));
            transactionDetails.put("premium_expire_date", String.valueOf(expireDate));
            transactionDetails.put("premium_expire_date_millis", String.valueOf(expireMillis));
            transactionDetails.put("premium_price", String.valueOf(price));
            transactionDetails.put("order_id", String.valueOf(orderId));
            transactionDetails.put("sku_details", String.valueOf(skuDetails));
            transactionDetails.put("purchase_token", String.valueOf(purchaseToken));

            FirebaseFirestore.getInstance().collection("users").document(userId).collection("transactions")
                    .document(orderId)
                    .set(transactionDetails)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d("PremiumActivity", "onComplete: Data Successfully Updated");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if (e.getMessage() != null) {
                                Log.d("PremiumActivity", e.getMessage());
                            }

                        }
                    });

        } else {

            Intent offlineIntent = new Intent(PremiumActivity.this, OfflineActivity.class);
            offlineIntent.putExtra("Offline at update transaction details", "start");
            startActivity(offlineIntent);
        }

    }

    /**
     * Fills four icons and four titles in matching order for the pager adapter and links the tab
     * dots to the pager. The Timer thread fires after 1 s and then every 3 s. It posts to a
     * Handler made on the main thread, so page changes run where views may be touched.
     */
    private void startPremiumSlider() {
        icons = new ArrayList<>();
        icons.add(R.drawable.ic_unlock);
        icons.add(R.drawable.ic_watchlist);
        icons.add(R.drawable.ic_ad_block);
        icons.add(R.drawable.ic_system);

        titles = new ArrayList<>();
        titles.add("Unlock all Premium Features and Calculators");
        titles.add("Personalized Watchlist");
        titles.add("No Ads Ever");
        titles.add("Future Upgrades and Features");

        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), icons, titles);

        detailsViewPager.setAdapter(imagePagerAdapter);
        tabLayout.setupWithViewPager(detailsViewPager, true);

        final Handler handler = new Handler();

        final Runnable slideRunnable = new Runnable() {
            @Override
            public void run() {
                // Produces the sequence 0,1,2,3,0,…: the post-increment shows pageIndex and then
                // advances it, and the reset at 4 wraps back to the first slide.
                if (pageIndex == 4) {
                    pageIndex = 0;
                }
                detailsViewPager.setCurrentItem(pageIndex++, true);
            }
        };

        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(slideRunnable);
            }
        }, 1000, 3000);
    }

    /**
     * Maps each product id to its display name; any other value, including a name already
     * converted, is left unchanged.
     */
    private void updatePlanName() {

        if (plan.equals("annual_subs_test")) {
            plan = "Annual Premium";
        } else if (plan.equals("monthly_subs_test")) {
            plan = "Monthly Premium";
        }
    }

    /**
     * True when the active network is connected or connecting; a missing ConnectivityManager or no
     * active network counts as offline.
     */
    private boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        online = networkInfo != null && networkInfo.isConnectedOrConnecting();
        return online;
    }
}
