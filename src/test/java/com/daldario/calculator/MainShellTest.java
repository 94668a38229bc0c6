/*
 * Robolectric tests drive MainActivity, the dashboard, through its cards, its navigation drawer,
 * the rating dialog shown at launch and its premium check. Most tests start from a freshly
 * signed-up user. Every click or drawer selection is checked by taking the next started intent
 * from the activity's shadow, so each check consumes one started intent and the checks must follow
 * the order of the starts. Firestore is read through small helpers that call TestSupport.idle
 * before getResult. The static MainActivity.isPremium flag outlives each activity, so the premium
 * tests set it or read it around startMain.
 */
package com.daldario.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentSnapshot;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Jobs 6-9: the dashboard, its drawer, the rating dialog and the premium status. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * Milliseconds in one day, 86,400,000, which still fits in an int. It is passed as a signed
     * offset to writePremiumRecord and is also added to the current time for the record written by
     * hand below.
     */
    private static final int DAY = 24 * 60 * 60 * 1000;

    @Before
    public void setUp() {
        // Runs before every test. The test with no premium records sets no flag and expects the
        // user not to be premium, so it depends on the state this leaves.
        TestSupport.reset();
    }

    @Test
    public void dashboardShowsTheUserAndEveryCardOpensItsScreen() throws Exception {
        // A signed-in user is needed because the profile update below goes through FirebaseAuth's
        // current user.
        TestSupport.signUpNewUser();
        // An 8 by 8 PNG is written into the app's files directory so that the photo URI points to
        // a file that can be decoded.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Try-with-resources closes the stream before the URI is handed over, so the file is
            // complete when the header loads it.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The name and photo are set before startMain, so they are already on the user when the
        // activity builds its header.
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder()
                .setDisplayName("Asha Rao").setPhotoUri(Uri.fromFile(photo)).build());
        // updateProfile returns a Task, so idle runs before the activity is created.
        TestSupport.idle();
        MainActivity activity = startMain();

        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        // The expected text is the display name followed by a space and an exclamation mark, so
        // any change to the greeting format breaks this check.
        assertEquals("Asha Rao !", ((TextView) header.findViewById(R.id.txt_subTitle)).getText().toString());
        // When a photo URI is present, the placeholder is made INVISIBLE, which still takes its
        // layout space, rather than GONE.
        assertEquals(View.INVISIBLE, header.findViewById(R.id.dummy_profile_image).getVisibility());
        ImageView profileImage = header.findViewById(R.id.profile_image);
        // The photo arrives asynchronously, so the test polls until the ImageView holds a drawable
        // instead of asserting at once.
        TestSupport.waitUntil(() -> profileImage.getDrawable() != null);

        // Each row holds the view to click, the activity it must start, the int extra key and the
        // value that key must carry. The search button's key has no "ID" suffix.
        Object[][] cards = {
                {R.id.cv_pe, PEActivity.class, "PE ID", 1},
                {R.id.cv_roe, ROEActivity.class, "ROE ID", 2},
                {R.id.cv_dcf, DCFActivity.class, "DCF ID", 3},
                {R.id.cv_graham, GrahamActivity.class, "Graham ID", 4},
                {R.id.cv_sip, SIPActivity.class, "SIP ID", 5},
                {R.id.cv_oneTime, OneTimeActivity.class, "One Time ID", 6},
                {R.id.cv_brokerage, BrokerageActivity.class, "Brokerage ID", 7},
                {R.id.cv_financial, FinancialActivity.class, "Financial ID", 8},
                {R.id.cv_discounted_dividend, DividendDiscountActivity.class, "Dividend Discount Model ID", 9},
                {R.id.cv_stock_average, StockAverageActivity.class, "Stock Average ID", 10},
                {R.id.cv_stock_profit, StockProfitActivity.class, "Stock Profit ID", 11},
                {R.id.btn_search, SearchActivity.class, "Search", 12},
                {R.id.cv_dhando, DhandoActivity.class, "Dhando ID", 13},
                {R.id.cv_advanced_graham, AdvancedGrahamActivity.class, "Advanced Graham ID", 14},
        };
        // Each click must start exactly one activity. A click that starts nothing leaves null, and
        // getComponent then fails on that row.
        for (Object[] card : cards) {
            activity.findViewById((Integer) card[0]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) card[1]).getName(), started.getComponent().getClassName());
            // The default of -1 makes an absent or misnamed extra fail, because it can never equal
            // any of the expected values 1 to 14.
            assertEquals(card[3], started.getIntExtra((String) card[2], -1));
        }
    }

    @Test
    public void offlineDashboardOpensTheRoeScreenAndItsCardsStillWork() {
        TestSupport.signUpNewUser();
        // The active network is cleared before launch, so MainActivity sees no connection while it
        // is being created.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = startMain();
        // The offline branch starts ROEActivity during launch. Reading that intent here removes
        // it, so the card click below is the next start.
        assertEquals(ROEActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back on the dashboard, a card opens its screen.
        activity.findViewById(R.id.cv_pe).performClick();
        assertEquals(PEActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerItemsOpenTheirTargets() {
        TestSupport.signUpNewUser();
        MainActivity activity = startMain();

        // Each select consumes one started intent, so the intents come back in the order the items
        // are selected.
        Intent rate = select(activity, R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate item targets this app's own package through the market scheme, while the
        // download item targets a different package.
        assertEquals("market://details?id=com.daldario.calculator", rate.getDataString());
        Intent download = select(activity, R.id.download);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("market://details?id=com.dailyraven.daldario", download.getDataString());

        // Sharing is wrapped in a chooser, and the real ACTION_SEND intent is carried in the
        // chooser's EXTRA_INTENT.
        Intent chooser = select(activity, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.daldario.calculator",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Same row layout as the dashboard cards: item id, target activity, extra key and expected
        // int value.
        Object[][] screens = {
                {R.id.nav_demat, AngelBroking.class, "Demat Account", 4},
                {R.id.nav_help, HelpActivity.class, "Help", 2},
                {R.id.wishlist, WishlistActivity.class, "Watchlist", 5},
                {R.id.nav_disclaimer, DisclaimerActivity.class, "Disclaimer", 3},
                {R.id.nav_about, AboutUsActivity.class, "About Us", 1},
        };
        for (Object[] screen : screens) {
            Intent started = select(activity, (Integer) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), started.getComponent().getClassName());
            assertEquals(screen[3], started.getIntExtra((String) screen[2], -1));
        }
    }

    @Test
    public void logoutSignsOutOfBothAndClearsTheTask() {
        TestSupport.signUpNewUser();
        // A Google account is signed in as well as the Firebase user, so the test can show that
        // logout clears both.
        GoogleSignIn.getSignedInAccountFromIntent(GoogleSignIn.resultIntent("asha@example.com", "Asha"));
        MainActivity activity = startMain();

        Intent started = select(activity, R.id.nav_logout);

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertEquals(GetStartedActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK discards the existing task, so Back cannot return to
        // the dashboard after logout. The mask isolates these two bits from any other flags on the
        // intent.
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearTask, started.getFlags() & clearTask);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingNeedsAStarAndStoresTheFeedback() {
        String uid = TestSupport.signUpNewUser();
        MainActivity activity = startMain();
        // The rating dialog is already shown after launch. getRootView climbs from the rating bar
        // to the dialog's root, so the button and text field can be found from there.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.rate_bar).getRootView();

        // Submitting with zero stars must be refused, and no Feedback/<uid> document may be
        // written.
        dialog.findViewById(R.id.btn_submit).performClick();
        TestSupport.idle();
        assertEquals("You have to select atleast One Star", ShadowToast.getTextOfLatestToast());
        assertFalse(read("Feedback/" + uid).exists());

        ((RatingBar) dialog.findViewById(R.id.rate_bar)).setRating(3);
        ((EditText) dialog.findViewById(R.id.edt_feedback)).setText("Clear screens");
        // With 3 stars and a message, the rating is stored as the float's string form, "3.0", not
        // as "3".
        dialog.findViewById(R.id.btn_submit).performClick();
        TestSupport.idle();

        DocumentSnapshot feedback = read("Feedback/" + uid);
        assertEquals("3.0", feedback.getString("rating"));
        assertEquals("Clear screens", feedback.getString("message"));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getEmail(), feedback.getString("email_id"));
        // Below five stars the dialog closes and no activity starts, unlike the five-star case.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fiveStarsOpenTheStore() {
        String uid = TestSupport.signUpNewUser();
        MainActivity activity = startMain();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.rate_bar).getRootView();

        ((RatingBar) dialog.findViewById(R.id.rate_bar)).setRating(5);
        // No feedback text is entered, so the stored message falls back to "NA".
        dialog.findViewById(R.id.btn_submit).performClick();
        TestSupport.idle();

        assertEquals("NA", read("Feedback/" + uid).getString("message"));
        // Five stars also open the store listing after the feedback is saved.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.daldario.calculator", store.getDataString());
    }

    @Test
    public void unexpiredYesRecordMakesTheUserPremium() {
        String uid = TestSupport.signUpNewUser();
        // The record expires one day after now.
        TestSupport.writePremiumRecord(uid, DAY);

        MainActivity activity = startMain();

        // isPremium is static, so the value set during launch is read straight from the class.
        assertTrue(MainActivity.isPremium);
        assertEquals(View.VISIBLE, crown(activity).getVisibility());
    }

    @Test
    public void expiredOrNotYesRecordsAreNotPremiumAndAreDeleted() {
        String uid = TestSupport.signUpNewUser();
        // The record expired one day ago. The flag is forced true first, so the test proves the
        // launch clears it rather than merely leaving it unset.
        TestSupport.writePremiumRecord(uid, -DAY);
        MainActivity.isPremium = true;
        MainActivity activity = startMain();
        assertFalse(MainActivity.isPremium);
        assertEquals(View.GONE, crown(activity).getVisibility());
        // The expired record is also deleted from users/<uid>/premium.
        assertEquals(0, premiumRecords(uid).size());

        // Second case: a new user whose record still has a day to run but has isPremium "No".
        // Every field, millis included, is stored as a string.
        uid = TestSupport.signUpNewUser();
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("premium")
                .document("record").set(Map.of("isPremium", "No", "plan", "annual",
                        "premium_bought_date_millis", "1", "premium_expire_date_millis",
                        String.valueOf(System.currentTimeMillis() + DAY)));
        TestSupport.idle();
        // The flag is forced true again, so the "No" record alone must switch it off.
        MainActivity.isPremium = true;
        startMain();
        assertFalse(MainActivity.isPremium);
        assertEquals(0, premiumRecords(uid).size());
    }

    @Test
    public void userWithoutRecordsIsNotPremiumAfterAPremiumUser() {
        String premiumUid = TestSupport.signUpNewUser();
        TestSupport.writePremiumRecord(premiumUid, DAY);
        // A premium launch first, so the static flag is true when the next user arrives.
        startMain();
        assertTrue(MainActivity.isPremium);
        FirebaseAuth.getInstance().signOut();

        // This new user has no premium records, and the launch must reset the flag left over from
        // the previous user.
        TestSupport.signUpNewUser();
        MainActivity activity = startMain();

        assertFalse(MainActivity.isPremium);
        assertEquals(View.GONE, crown(activity).getVisibility());
    }

    private static MainActivity startMain() {
        // setup() runs the activity through create, start, resume and visible. idle is then called
        // so callers assert after the launch's pending work.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    /** Selects the drawer item as a tap does and returns the intent it started. */
    private static Intent select(MainActivity activity, int itemId) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // performIdentifierAction returns true only when the item was handled, so an id missing
        // from the drawer menu fails here.
        assertTrue(navigationView.getMenu().performIdentifierAction(itemId, 0));
        TestSupport.idle();
        // Returns null if the item started nothing, which makes the caller's getComponent fail.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View crown(MainActivity activity) {
        // The crown sits in the drawer's first header view, the same header that holds the
        // greeting.
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.img_crown);
    }

    private static DocumentSnapshot read(String path) {
        // The path must be collection/document. For example, "Feedback/abc" gives collection
        // "Feedback" and document "abc", and any further segments are ignored.
        String[] parts = path.split("/");
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection(parts[0]).document(parts[1]).get();
        TestSupport.idle();
        // getResult requires a completed task, which is why idle runs first. exists() on the
        // snapshot tells whether the document was written.
        return task.getResult();
    }

    private static QuerySnapshot premiumRecords(String uid) {
        // Lists users/<uid>/premium. A size of 0 means every record for that user was deleted or
        // never written.
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection("users").document(uid)
                .collection("premium").get();
        TestSupport.idle();
        return task.getResult();
    }
}
