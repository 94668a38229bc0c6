// Stand-in for Firebase Auth: accounts kept in memory for the life of the process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.firebase.MainThreadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> usersByEmail = new HashMap<>();
    /** Password per email; Google accounts have none. */
    private final Map<String, String> passwords = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        setCurrentUser(null);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return MainThreadTask.later(() -> {
            if (usersByEmail.containsKey(email)) {
                // This is a plain Exception here; Firebase throws
                // FirebaseAuthUserCollisionException, and it also rejects malformed emails and
                // passwords shorter than six characters, which this stub accepts.
                throw new Exception("The email address is already in use by another account.");
            }
            FirebaseUser user = new FirebaseUser(email);
            usersByEmail.put(email, user);
            passwords.put(email, password);
            return signIn(user);
        });
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return MainThreadTask.later(() -> {
            if (!usersByEmail.containsKey(email)) {
                throw new Exception("There is no user record corresponding to this identifier.");
            }
            if (!password.equals(passwords.get(email))) {
                throw new Exception("The password is invalid or the user does not have a password.");
            }
            return signIn(usersByEmail.get(email));
        });
    }

    /**
     * Signs in the account of the credential's Google id token, creating it if needed with the
     * name and photo of the Google account that holds that token.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return MainThreadTask.later(() -> {
            String token = credential.idToken;
            if (token == null || !token.startsWith(GoogleAuthProvider.ID_TOKEN_PREFIX)) {
                throw new Exception("The supplied auth credential is malformed or has expired.");
            }
            String email = token.substring(GoogleAuthProvider.ID_TOKEN_PREFIX.length());
            FirebaseUser user = usersByEmail.get(email);
            if (user == null) {
                user = new FirebaseUser(email);
                usersByEmail.put(email, user);
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
                if (account != null && token.equals(account.getIdToken())) {
                    user.displayName = account.getDisplayName();
                    user.photoUrl = account.getPhotoUrl();
                }
            }
            return signIn(user);
        });
    }

    /** The listener is called on the main thread now and whenever the signed-in user changes. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private AuthResult signIn(FirebaseUser user) {
        setCurrentUser(user);
        return () -> user;
    }

    private void setCurrentUser(FirebaseUser user) {
        if (user == currentUser) {
            return;
        }
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
        }
    }
}
