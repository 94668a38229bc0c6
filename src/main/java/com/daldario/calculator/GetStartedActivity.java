/*
 * Entry screen that sends signed-in users straight to MainActivity and otherwise gates its Get
 * Started and Login buttons on an app version check. onCreate runs fetchRemoteConfig, or runs
 * AppUpdateChecker directly when IvCalculator.updateAvailable is already set. The checker then
 * calls back onNoUpdate, which sets signUpReady, or onUpdateAvailable, which shows a blocking
 * update dialog. The buttons open SignUpActivity or LoginActivity only when signUpReady is true
 * and the device is online; before that, a click starts another fetch.
 */
package com.daldario.calculator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import jp.wasabeef.blurry.Blurry;

public class GetStartedActivity extends AppCompatActivity implements AppUpdateChecker.UpdateListener {

    private FirebaseAuth firebaseAuth;
    private Button getStartedButton;
    private Button loginButton;
    private KenBurnsView backgroundView;
    private FirebaseRemoteConfig remoteConfig;
    private AlertDialog updateDialog;
    private Context context;
    private boolean isOnline = false;
    private boolean signUpReady = false;

    /**
     * Besides returning the result, stores it in isOnline. A null ConnectivityManager or no active
     * network counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;

        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }

        isOnline = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());

        return isOnline;
    }

    /**
     * Until signUpReady is set, a click only retries the version check and opens nothing, so the
     * user may need to tap again.
     */
    private void onGetStartedClicked(View view){
        if (isNetworkAvailable()) {
            if (signUpReady) {
                Intent getStartedIntent = new Intent(GetStartedActivity.this, SignUpActivity.class);
                getStartedIntent.putExtra("Get Started", 0);
                startActivity(getStartedIntent);
            }
            else {
                fetchRemoteConfig();
            }
        }
        else {
            Toast.makeText(GetStartedActivity.this, "You are Offline!!", Toast.LENGTH_SHORT).show();
        }
    }

    private void onLoginClicked(View view){
        if (isNetworkAvailable()) {
            if (signUpReady) {
                Intent loginIntent = new Intent(GetStartedActivity.this, LoginActivity.class);
                loginIntent.putExtra("Login", 1);
                startActivity(loginIntent);
            }
            else {
                fetchRemoteConfig();
            }
        }
        else {
            Toast.makeText(GetStartedActivity.this, "You are Offline!!", Toast.LENGTH_SHORT).show();
        }
    }

    private void onUpdateClicked(String updateUrl, DialogInterface dialogInterface, int i) {
        openUrl(updateUrl);
    }

    private void openUrl(String updateUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        // The link opens in whichever app handles ACTION_VIEW for it, in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void setSignUpReady(boolean signUpReady) {
        this.signUpReady = signUpReady;
    }

    /**
     * The dialog is built once and reused on later calls. Back presses and outside taps cannot
     * dismiss it, and it is not shown while the activity is finishing.
     */
    private void showUpdateDialog(String updateUrl) {
        if (this.updateDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("New version available");
            builder.setMessage("Please, update app to new version to continue.");
            builder.setCancelable(false);
            builder.setPositiveButton("Update", (dialogInterface, i) -> onUpdateClicked(updateUrl, dialogInterface, i));
            this.updateDialog = builder.create();
        }
        if (!isFinishing()) {
            this.updateDialog.show();
        }

    }

    @Override
    public void onNoUpdate() {
        IvCalculator.updateMessage = false;
        setSignUpReady(true);
    }

    @Override
    public void onUpdateAvailable(String updateUrl) {
        // Records in the shared IvCalculator flag that an update message applies, then blocks the
        // screen with the update dialog.
        IvCalculator.updateMessage = true;
        showUpdateDialog(updateUrl);
    }

    private void fetchRemoteConfig() {
        if (isNetworkAvailable()) {
            Log.d("GetStartedActivity", "updateRemoteConfig: Online at update remote config");
            // A fetch interval of 0 asks for fresh values instead of cached ones.
            remoteConfig.fetch(0L).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        Log.d("GetStartedActivity", "remote config is fetched.");
                        remoteConfig.activate();
                        // Marks the fetch as done app-wide, so a later onCreate goes straight to
                        // AppUpdateChecker.
                        IvCalculator.updateAvailable = true;
                        // An empty version key triggers another fetch. This repeats after every
                        // successful fetch until the key has a value, and stops only when the
                        // network check at the top fails or a fetch fails.
                        if (remoteConfig.getString(AppUpdateChecker.KEY_VERSION).isEmpty()) {
                            fetchRemoteConfig();
                        }
                        else {
                            AppUpdateChecker.Builder appUpdateCheckerBuilder = AppUpdateChecker.newBuilder(context);
                            appUpdateCheckerBuilder.setListener((AppUpdateChecker.UpdateListener) context);
                            appUpdateCheckerBuilder.buildAndCheck();
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // A failed fetch is only logged. signUpReady stays as it was, so the buttons
                    // keep retrying on click.
                    Log.d("GetStartedActivity", "onFailure: " + e.getMessage());
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else so that later callbacks can use it as both the Context and the
        // UpdateListener.
        context = this;
        //get current user
        firebaseAuth = FirebaseAuth.getInstance();

        //if user is logged in
        if (firebaseAuth.getCurrentUser() != null) {
            //start Main Activity
            startActivity(new Intent(this, MainActivity.class));
            // finish() does not stop this method: the layout below is still inflated and the
            // version check still starts.
            finish();
        }

        /*Else check if user is already signed in with Google*/
        else if(GoogleSignIn.getLastSignedInAccount(this) != null) {
            Intent signInIntent = new Intent(this, MainActivity.class);
            signInIntent.putExtra("google sign in to main", "start");
            startActivity(signInIntent);
            finish();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);

        /*Casting IDs*/
        backgroundView = findViewById(R.id.image_background);
        getStartedButton = findViewById(R.id.btn_get_started);
        loginButton = findViewById(R.id.btn_login);
        /*Fetching remote config*/
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // updateAvailable is a static flag set after a successful fetch, so it keeps its value for
        // the life of the process.
        if (!IvCalculator.updateAvailable) {
            fetchRemoteConfig();
        }
        else {
            AppUpdateChecker.Builder appUpdateCheckerBuilder = AppUpdateChecker.newBuilder(context);
            appUpdateCheckerBuilder.setListener((AppUpdateChecker.UpdateListener) context);
            appUpdateCheckerBuilder.buildAndCheck();
        }

        /*Decode the background image and render it into the KenBurns view*/
        Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_background);
        Blurry.Composer backgroundComposer = Blurry.with(GetStartedActivity.this);
        // A light blur: radius 2 on an image downsampled by 2, darkened by a translucent black
        // overlay with alpha 90 of 255.
        backgroundComposer.radius(2);
        backgroundComposer.sampling(2);
        backgroundComposer.color(Color.argb(90, 0, 0, 0));
        backgroundComposer.from(backgroundBitmap).into(backgroundView);

        getStartedButton.setOnClickListener(view -> onGetStartedClicked(view));

        loginButton.setOnClickListener(view -> onLoginClicked(view));
    }
}
