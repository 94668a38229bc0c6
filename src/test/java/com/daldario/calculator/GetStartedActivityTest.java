/*
 * Tests the launcher screen under Robolectric in four cases: a fetched version equal to the
 * installed versionCode, a fetched version newer than it, a user already signed in, and no active
 * network. Each test resets shared state, builds the activity through setup and idles the main
 * looper. It then reads the started intents from the application's shadow. getNextStartedActivity
 * drains that queue one intent at a time, so a null next intent proves that nothing else was
 * launched.
 */
package com.daldario.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the launcher screen, its update check, forwarding of a signed-in user, offline. */
@RunWith(RobolectricTestRunner.class)
public class GetStartedActivityTest {

    /**
     * The application whose shadow records every activity started from the screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
        // These static IvCalculator flags live as long as the process, so both are cleared before
        // each launch.
        IvCalculator.updateAvailable = false;
        IvCalculator.updateMessage = false;
    }

    private GetStartedActivity launch() {
        GetStartedActivity activity = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    @Test
    public void sameVersionLetsTheButtonsOpenSignUpAndLogin() {
        // stubs/data/remote_config.properties: version=1, the manifest's versionCode is 1: no update
        GetStartedActivity activity = launch();
        assertNull(ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.btn_get_started).performClick();
        Intent signUp = shadowOf(app).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        // Each button puts its own code in the intent: 0 under "Get Started" for sign-up, and 1
        // under "Login"; the default of -1 would reveal a missing extra.
        assertEquals(0, signUp.getIntExtra("Get Started", -1));

        activity.findViewById(R.id.btn_login).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("Login", -1));
    }

    @Test
    public void newerVersionShowsTheUpdateDialogWhoseUpdateOpensTheUpdateUrl() {
        // the fetched version (1) is newer than an installed versionCode 0
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(0);
        GetStartedActivity activity = launch();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version available",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // the buttons do not lead on while an update is due
        activity.findViewById(R.id.btn_get_started).performClick();
        TestSupport.idle();
        // A null next intent means the click started nothing while the dialog is showing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The positive button is the update action; it must start an ACTION_VIEW intent for the
        // store listing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.daldario.calculator",
                update.getDataString());
    }

    @Test
    public void signedInGoogleUserIsForwardedToMainActivityOnce() {
        // signed in to Firebase and to Google, as after a Google sign-in
        TestSupport.signUpNewUser();
        // The Google account is registered before launch, so the screen finds both sign-ins when
        // it starts.
        GoogleSignIn.getSignedInAccountFromIntent(GoogleSignIn.resultIntent("ada@example.com", "Ada Lee"));
        GetStartedActivity activity = launch();

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Finding no second intent proves that the forwarding happens once.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineButtonsSaySo() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        GetStartedActivity activity = launch();

        activity.findViewById(R.id.btn_get_started).performClick();
        assertEquals("You are Offline!!", ShadowToast.getTextOfLatestToast());
        // Resetting the toast record makes the next assertion read the login button's toast rather
        // than the earlier one.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("You are Offline!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
