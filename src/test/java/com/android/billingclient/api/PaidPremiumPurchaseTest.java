/*
 * Checks what happens when the billing client reports a PURCHASED purchase for the annual card
 * tapped on PremiumActivity. A premium document and a transaction document are written for a fresh
 * user, the screen finishes, and a later MainActivity sets isPremium. setUp registers a new user
 * so each run writes under its own uid. tearDown clears the preset purchase answer, the static
 * premium flag and the sign-in. Every asynchronous step is followed by idling the main looper, so
 * queued callbacks run before the next check.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldario.calculator.AppHost;
import com.daldario.calculator.MainActivity;
import com.daldario.calculator.PremiumActivity;
import com.daldario.calculator.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** Job 10 with the billing stand-in set to paid: the premium record and the transaction are written. */
@RunWith(RobolectricTestRunner.class)
public class PaidPremiumPurchaseTest {

    private String uid;

    @Before
    public void setUp() {
        AppHost.setUp();
        // isPremium is static, so it is reset here and in tearDown to keep one test from leaking
        // into another.
        MainActivity.isPremium = false;
        // The random address keeps each created user unique.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("buyer-" + UUID.randomUUID() + "@example.com", "secret1");
        idle();
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @After
    public void tearDown() {
        BillingClient.answer = null;
        MainActivity.isPremium = false;
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void paidAnnualPurchaseWritesPremiumAndTransaction() {
        BillingClient.answer = new Purchase("GPA.0001", "token-1", "annual_subs_test",
                System.currentTimeMillis(), Purchase.PurchaseState.PURCHASED, false);
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        idle();

        activity.findViewById(R.id.card_annual).performClick();
        idle();

        DocumentSnapshot premium = read("users/" + uid + "/premium", "Annual Premium");
        assertEquals("Yes", premium.getString("isPremium"));
        assertEquals("INR 999.00", premium.getString("premium_price"));
        long bought = Long.parseLong(premium.getString("premium_bought_date_millis"));
        long expires = Long.parseLong(premium.getString("premium_expire_date_millis"));
        // 12 months later: 365 days, or 366 across a 29 February.
        long days = (expires - bought) / (24L * 60 * 60 * 1000);
        assertTrue(days == 365 || days == 366);

        DocumentSnapshot transaction = read("users/" + uid + "/transactions", "GPA.0001");
        assertEquals("Annual Premium", transaction.getString("plan"));
        assertEquals("token-1", transaction.getString("purchase_token"));
        assertEquals("annual_subs_test", transaction.getString("sku_details"));
        // The transaction must carry the same expiry string as the premium record.
        assertEquals(premium.getString("premium_expire_date_millis"), transaction.getString("premium_expire_date_millis"));
        assertTrue(activity.isFinishing());

        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(MainActivity.isPremium);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DocumentSnapshot read(String collection, String id) {
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection(collection).document(id).get();
        idle();
        // getResult is read only after idling, once the get task has finished.
        return task.getResult();
    }
}
