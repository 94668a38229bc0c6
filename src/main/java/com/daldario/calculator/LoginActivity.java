/*
 * Runs the email-and-password sign-in screen. onCreate finds the two fields and the button and
 * takes the FirebaseAuth instance. The click listener checks the fields in order, then
 * connectivity, and only then calls signInWithEmailAndPassword. Its completion listener is tied to
 * this activity: on success it opens MainActivity and finishes this screen, and on failure it
 * shows a toast. isOnline is asked again on every click, never cached.
 */
package com.daldario.calculator;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Login screen: validates the two fields, signs in with email and password and opens the main
 * screen; a refused sign-in is told with a toast.
 */
public class LoginActivity extends AppCompatActivity {

    static final String TAG = "LoginActivity";

    private EditText emailField, passwordField;
    private Button loginButton;
    FirebaseAuth auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailField = findViewById(R.id.edt_email);
        passwordField = findViewById(R.id.edt_password);
        loginButton = findViewById(R.id.btn_login);
        auth = FirebaseAuth.getInstance();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailField.getText().toString();
                String password = passwordField.getText().toString();
                // the first empty field gets an error and the focus
                if (email.isEmpty()) {
                    emailField.setError("Please enter Email Id");
                    emailField.requestFocus();
                } else if (password.isEmpty()) {
                    passwordField.setError("Please enter Password");
                    passwordField.requestFocus();
                } else if (isOnline()) {
                    // Passing LoginActivity.this scopes the listener to this activity's lifecycle,
                    // so the callback is removed if the screen stops before the task completes.
                    auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "onComplete: logged in");
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                // finish takes the login screen off the back stack, so Back from
                                // MainActivity does not return here.
                                finish();
                            } else {
                                Toast.makeText(LoginActivity.this, "Login Unsuccessful, Please check Email Id and Password", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Reached only when both fields have text but isOnline returns false; no
                    // sign-in is attempted.
                    Toast.makeText(LoginActivity.this, "Oops!! You Are Offline", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * True only when a ConnectivityManager exists and reports an active network that is connected
     * or connecting; a missing service or no active network both give false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
