/*
 * Robolectric tests for the screens around the dashboard: the premium purchase screen and its
 * slider, the offline screen, About, Disclaimer, Help, the demat page and the web view it opens.
 * Each test builds the activity with the extra its caller sends, clicks its views, and checks
 * started intents, toasts, action bar titles, loaded WebView addresses or Firestore contents.
 * Network state is switched through the ConnectivityManager's shadow. Firestore is read through
 * records, which idles before reading the task result.
 */
package com.daldario.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 10-12: buying premium unpaid, the offline screen, About, Help, Disclaimer and demat. */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void premiumSliderShowsFourDetailsPages() {
        // No user is signed in, because only the slider's content and page counts are checked.
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.premium_details_viewpager);

        List<String> shown = new ArrayList<>();
        // Pages are visited one at a time because a ViewPager keeps only pages near the current
        // one attached. Jumping with smoothScroll false and then idling lets each page's views
        // exist before their texts are collected.
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page, false);
            TestSupport.idle();
            collectTexts(pager, shown);
        }

        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
        // containsAll ignores order and repeats, so texts gathered from neighbouring pages more
        // than once do not matter.
        assertTrue(shown.containsAll(Arrays.asList("Unlock all Premium Features and Calculators",
                "Personalized Watchlist", "No Ads Ever", "Future Upgrades and Features")));
    }

    @Test
    public void unpaidPurchaseWritesNothingAndOfflineOpensTheOfflineScreen() {
        // A signed-in user gives the users/<uid> path where a purchase would be written.
        String uid = TestSupport.signUpNewUser();
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        TestSupport.idle();

        // Both plans are tapped while online. With no payment completed, the expectation is that
        // neither tap writes anything or starts a screen.
        activity.findViewById(R.id.card_month).performClick();
        TestSupport.idle();
        activity.findViewById(R.id.card_annual).performClick();
        TestSupport.idle();

        assertEquals(0, records(uid, "premium").size());
        assertEquals(0, records(uid, "transactions").size());
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // With the active network cleared, the same annual tap starts the offline screen instead.
        shadowOf(connectivity(activity)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.card_annual).performClick();
        TestSupport.idle();
        Intent offline = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfflineActivity.class.getName(), offline.getComponent().getClassName());
    }

    @Test
    public void offlineRetryClosesOnlyWhenOnline() {
        OfflineActivity activity = Robolectric.buildActivity(OfflineActivity.class,
                new Intent().putExtra("Offline at load purchase", "start")).setup().get();
        ConnectivityManager connectivity = connectivity(activity);
        // The current network info is saved so it can be restored later to go back online.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // While offline, retry shows a toast and leaves the screen open.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.txt_retry).performClick();
        assertEquals("It Seems You Are Offline", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Restoring the saved network lets the same retry button finish the screen.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.findViewById(R.id.txt_retry).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutAndDisclaimerShowTheirContent() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                new Intent().putExtra("About Us", 1)).setup().get();
        // The title comes from the support action bar, which the screen must set up.
        assertEquals("About", about.getSupportActionBar().getTitle().toString());
        assertEquals("Ledger Academy", ((TextView) about.findViewById(R.id.txt_aboutTitle)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.txt_aboutDetail)).getText().toString()
                .startsWith("Ledger Academy is a Financial Educational Blog"));

        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class,
                new Intent().putExtra("Disclaimer", 3)).setup().get();
        WebView webView = disclaimer.findViewById(R.id.webviewprivacy);
        // The disclaimer is a web page, and the screen must enable JavaScript for it.
        assertEquals("https://calculator-app.example/disclaimer-privacy-policy/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void helpLinksOpenTheSocialPages() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class,
                new Intent().putExtra("Help", 2)).setup().get();
        // Each row pairs a button with the address its ACTION_VIEW intent must carry.
        Object[][] links = {
                {R.id.btn_twitter, "https://twitter.com/ExampleFinance"},
                {R.id.btn_facebook, "https://www.facebook.com/ExampleFinance/"},
                {R.id.btn_youtube, "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"},
                {R.id.btn_linkedin, "https://www.linkedin.com/company/example-finance/"},
        };
        for (Object[] link : links) {
            activity.findViewById((Integer) link[0]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(link[1], started.getDataString());
        }
    }

    @Test
    public void dematAccountOpensTheBrokerPage() {
        AngelBroking angel = Robolectric.buildActivity(AngelBroking.class,
                new Intent().putExtra("Demat Account", 4)).setup().get();
        assertEquals("Open Demat Account", angel.getSupportActionBar().getTitle().toString());

        angel.findViewById(R.id.btn_open_account).performClick();
        Intent started = shadowOf(angel).getNextStartedActivity();
        // The open-account button goes through WebActivity rather than straight to a browser.
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());

        // Built from the captured intent, WebActivity loads a fixed address with JavaScript
        // enabled.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        WebView webView = web.findViewById(R.id.webv);
        assertEquals("https://tinyurl.com/rvlwvu2/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // Started with a page address and no details: that page loads.
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("URL", "https://broker.example/open")).setup().get();
        // Here the page address given in the "URL" extra is the one that loads.
        assertEquals("https://broker.example/open", shadowOf((WebView) page.findViewById(R.id.webv)).getLastLoadedUrl());
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static QuerySnapshot records(String uid, String collection) {
        // Lists users/<uid>/<collection>. The callers use "premium" and "transactions".
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection("users").document(uid)
                .collection(collection).get();
        TestSupport.idle();
        return task.getResult();
    }

    private static void collectTexts(View view, List<String> texts) {
        // Each TextView adds its own entry to the list and is not searched further. ViewGroups are
        // walked depth-first, and any other view adds nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
