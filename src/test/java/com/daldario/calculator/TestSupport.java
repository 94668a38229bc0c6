package com.daldario.calculator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** What the tests share: the host set up, a clean sign-in state, users and premium records. */
final class TestSupport {

    private TestSupport() {
    }

    /** The host as the start sets it up, nobody signed in and no premium state left over. */
    static void reset() {
        AppHost.setUp();
        FirebaseAuth.getInstance().signOut();
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(),
                com.google.android.gms.auth.api.signin.GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        MainActivity.isPremium = false;
        idle();
    }

    /** Runs what is due on the main looper: posted work and Task listeners. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; HTTP answers arrive from another thread. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Creates a new account with a unique email, signs it in and returns its uid. */
    static String signUpNewUser() {
        String email = "user-" + UUID.randomUUID() + "@example.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Writes a premium record for the user, as a purchase does, expiring after the given time. */
    static void writePremiumRecord(String uid, long expiresInMillis) {
        long now = System.currentTimeMillis();
        Map<String, Object> record = new HashMap<>();
        record.put("isPremium", "Yes");
        record.put("plan", "annual");
        record.put("premium_bought_date_millis", String.valueOf(now));
        record.put("premium_expire_date_millis", String.valueOf(now + expiresInMillis));
        FirebaseFirestore.getInstance().collection("users").document(uid)
                .collection("premium").document("record").set(record);
        idle();
    }
}
