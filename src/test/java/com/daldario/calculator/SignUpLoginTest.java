/*
 * Robolectric tests that drive the sign-up and login screens through their buttons, then check the
 * signed-in Firebase user, its Firestore "users" record, the stored photo file and which
 * activities were started. Each test types straight into the EditTexts, clicks, and calls
 * TestSupport.idle() before reading any result, because the Firebase calls finish asynchronously.
 * Started activities are taken from the application's shadow queue, so
 * assertMainActivityStartedOnce checks both that MainActivity came next and that nothing was
 * queued after it. TestSupport.reset runs before each test, and every screen built through
 * openSignUp is kept in a list and closed after the test.
 */
package com.daldario.calculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Jobs 2-5: sign up with email, with a photo, with Google; log in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpLoginTest {

    /**
     * Used as the context for the test intents, and through shadowOf(app) to read started
     * activities and grant permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getCurrentUser on this instance is how the tests decide whether an account is signed in.
     */
    private final FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * A fresh random address for each test instance, so a sign-up never collides with an account
     * made by another test; only signUpRefusesAnEmailAlreadyUsed reuses it on purpose.
     */
    private final String email = "user-" + UUID.randomUUID() + "@example.com";
    /**
     * Every SignUpActivity controller opened through openSignUp, so that closeScreens can take
     * each one through its teardown.
     */
    private final List<ActivityController<SignUpActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the state TestSupport sets up.
        TestSupport.reset();
    }

    /** A finished screen goes through onStop and onDestroy, as on a device. */
    @After
    public void closeScreens() {
        // Closes each controller in the order it was opened.
        screens.forEach(ActivityController::close);
    }

    /** SignUpActivity as GetStartedActivity's Get Started button opens it. */
    private ActivityController<SignUpActivity> openSignUp() {
        // Carries the same "Get Started" extra, with value 0, that the real launch passes.
        Intent intent = new Intent(app, SignUpActivity.class).putExtra("Get Started", 0);
        // setup() runs the screen through create, start and resume, so its listeners are attached
        // before the test clicks anything.
        screens.add(Robolectric.buildActivity(SignUpActivity.class, intent).setup());
        // Returns the controller that was just added to the list.
        return screens.get(screens.size() - 1);
    }

    /** The screen covered by the activity it started, then back with that activity's result. */
    private static void returnWithResult(ActivityController<SignUpActivity> screen, Intent started, Intent result) {
        // The screen is paused and stopped as though the picker or sign-in activity covered it,
        // then restarted, so onActivityResult lands between restart and resume, in the same order
        // a device uses.
        screen.pause().stop();
        screen.restart();
        shadowOf(screen.get()).receiveResult(started, Activity.RESULT_OK, result);
        screen.resume();
    }

    /**
     * Sets the text directly, with no key events, which is enough for code that reads getText on
     * click.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field has no error; callers call toString on it, so a missing error
     * fails the test with an exception.
     */
    private static CharSequence errorOf(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /**
     * Fills every field with valid values; "secret1" is the password later used to log in.
     */
    private static void fillSignUp(Activity activity, String email) {
        type(activity, R.id.edt_first_name, "Ada");
        type(activity, R.id.edt_last_name, "Lee");
        type(activity, R.id.edt_email, email);
        type(activity, R.id.edt_password, "secret1");
    }

    /**
     * Starts the read, lets pending work run, then takes the result; getResult would throw if the
     * task had not completed by then.
     */
    private static DocumentSnapshot read(String collection, String id) {
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection(collection).document(id).get();
        TestSupport.idle();
        return task.getResult();
    }

    /**
     * getNextStartedActivity removes each intent from the queue, so later calls only see
     * activities started after this one.
     */
    private Intent assertMainActivityStartedOnce() {
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        return main;
    }

    /**
     * Each click reports the first empty field in the order first name, last name, email,
     * password, so filling the fields one by one moves the error down the form.
     */
    @Test
    public void signUpWithEmailChecksEachFieldAndCreatesTheAccount() {
        SignUpActivity activity = openSignUp().get();
        TestSupport.idle();

        activity.findViewById(R.id.btn_sign_up).performClick();
        assertEquals("Please enter First Name", errorOf(activity, R.id.edt_first_name).toString());
        type(activity, R.id.edt_first_name, "Ada");
        activity.findViewById(R.id.btn_sign_up).performClick();
        assertEquals("Please enter Last Name", errorOf(activity, R.id.edt_last_name).toString());
        type(activity, R.id.edt_last_name, "Lee");
        activity.findViewById(R.id.btn_sign_up).performClick();
        assertEquals("Please enter Email Id", errorOf(activity, R.id.edt_email).toString());
        type(activity, R.id.edt_email, email);
        activity.findViewById(R.id.btn_sign_up).performClick();
        assertEquals("Please enter Password", errorOf(activity, R.id.edt_password).toString());
        TestSupport.idle();
        // While any field is still empty, no account is created.
        assertNull(auth.getCurrentUser());

        type(activity, R.id.edt_password, "secret1");
        activity.findViewById(R.id.btn_sign_up).performClick();
        TestSupport.idle();

        // The display name joins the first and last names with one space between them.
        FirebaseUser user = auth.getCurrentUser();
        assertEquals(email, user.getEmail());
        assertEquals("Ada Lee", user.getDisplayName());
        // The Firestore profile is stored in "users" under the new account's uid.
        DocumentSnapshot record = read("users", user.getUid());
        assertEquals("Ada", record.getString("firstName"));
        assertEquals("Lee", record.getString("lastName"));
        assertEquals(email, record.getString("emailId"));
        assertMainActivityStartedOnce(); // by the auth state listener
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signUpRefusesAnEmailAlreadyUsed() {
        // Registers the address beforehand with another password and signs out, so the screen
        // starts with no user while the address is already taken.
        auth.createUserWithEmailAndPassword(email, "other1");
        TestSupport.idle();
        auth.signOut();
        TestSupport.idle();

        SignUpActivity activity = openSignUp().get();
        fillSignUp(activity, email);
        activity.findViewById(R.id.btn_sign_up).performClick();
        TestSupport.idle();

        // A failed sign-up only shows this toast: no user is left signed in, nothing is started
        // and the screen stays open.
        assertEquals("Sign Up Unsuccessful, Please Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(auth.getCurrentUser());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void signUpWithPhotoStoresItAndSetsItAsProfilePhoto() throws Exception {
        // the picker answers with a content Uri, as a gallery does
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // registerInputStreamSupplier makes the content resolver return the bytes above when this
        // Uri is opened, standing in for a gallery file.
        Uri picked = Uri.parse("content://media.example/images/face.png");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(photo));
        // Granted up front because the test expects the click to start the picker as the very next
        // activity.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");

        ActivityController<SignUpActivity> screen = openSignUp();
        SignUpActivity activity = screen.get();
        // The profile placeholder is what starts the GET_CONTENT picker.
        activity.findViewById(R.id.edit_profile_dummy).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.GET_CONTENT", pick.getAction());
        // The picker's result carries the chosen Uri as its data.
        returnWithResult(screen, pick, new Intent().setData(picked));

        fillSignUp(activity, email);
        activity.findViewById(R.id.btn_sign_up).performClick();
        TestSupport.idle();

        // Kept in the user's own folder, so another user's face.png cannot replace it.
        FirebaseUser user = auth.getCurrentUser();
        // For a uid "abc" the file would be files/users_photos/abc/face.png; the file name keeps
        // the Uri's last segment.
        File stored = new File(app.getFilesDir(), "users_photos/" + user.getUid() + "/face.png");
        assertArrayEquals(photo, Files.readAllBytes(stored.toPath()));
        // The profile photo URL points at the local file, not at the content Uri.
        assertEquals(Uri.fromFile(stored), user.getPhotoUrl());
        assertEquals("Ada Lee", user.getDisplayName());
        assertMainActivityStartedOnce();
    }

    @Test
    public void googleSignInSignsTheAccountInAndOpensMainActivityWithItsName() {
        ActivityController<SignUpActivity> screen = openSignUp();
        TestSupport.idle();

        screen.get().findViewById(R.id.btn_signUp_google).performClick();
        Intent signIn = shadowOf(app).getNextStartedActivity();
        // The sign-in activity answers with an account for this address and a display name, which
        // MainActivity's header must later show.
        returnWithResult(screen, signIn, GoogleSignIn.resultIntent(email, "Gina G"));
        TestSupport.idle();

        assertEquals(email, auth.getCurrentUser().getEmail());
        Intent main = assertMainActivityStartedOnce();
        assertTrue(screen.get().isFinishing());
        // MainActivity is built from the exact intent the sign-up screen started, so the header
        // text depends only on what that intent and the signed-in user provide.
        View header = ((NavigationView) Robolectric.buildActivity(MainActivity.class, main).setup().get()
                .findViewById(R.id.nav_view)).getHeaderView(0);
        // The header subtitle is the display name followed by " !".
        assertEquals("Gina G !", ((TextView) header.findViewById(R.id.txt_subTitle)).getText().toString());
    }

    @Test
    public void aClosedSignUpScreenOpensNothingOnALaterLogin() {
        ActivityController<SignUpActivity> screen = openSignUp();
        fillSignUp(screen.get(), email);
        screen.get().findViewById(R.id.btn_sign_up).performClick();
        TestSupport.idle();
        assertMainActivityStartedOnce();
        // close() takes this screen through destroy before the login happens.
        screen.close();
        auth.signOut();
        TestSupport.idle();

        // Opened with the "Login" extra set to 1, as in the test below.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("Login", 1)).setup().get();
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.idle();
        assertMainActivityStartedOnce();
    }

    @Test
    public void logInNeedsBothFieldsAndTheRightPassword() {
        // Creates the account and signs it out, so the login screen starts with no current user.
        auth.createUserWithEmailAndPassword(email, "secret1");
        TestSupport.idle();
        auth.signOut();
        TestSupport.idle();
        // as GetStartedActivity's Login button opens it
        Intent intent = new Intent(app, LoginActivity.class).putExtra("Login", 1);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter Email Id", errorOf(activity, R.id.edt_email).toString());
        type(activity, R.id.edt_email, email);
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter Password", errorOf(activity, R.id.edt_password).toString());

        type(activity, R.id.edt_password, "wrong1");
        activity.findViewById(R.id.btn_login).performClick();
        TestSupport.idle();
        // A wrong password only shows this toast: nobody is signed in and nothing is started.
        assertEquals("Login Unsuccessful, Please check Email Id and Password", ShadowToast.getTextOfLatestToast());
        assertNull(auth.getCurrentUser());
        assertNull(shadowOf(app).getNextStartedActivity());

        type(activity, R.id.edt_password, "secret1");
        activity.findViewById(R.id.btn_login).performClick();
        TestSupport.idle();
        // The correct password signs the same account in, starts MainActivity once and finishes
        // the login screen.
        assertEquals(email, auth.getCurrentUser().getEmail());
        assertMainActivityStartedOnce();
        assertTrue(activity.isFinishing());
    }
}
