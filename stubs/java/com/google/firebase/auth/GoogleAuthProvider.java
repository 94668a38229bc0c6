// Stand-in for Firebase Auth: Google credentials.
// Id token rule shared with the Google sign-in stand-in: an id token is the string
// "google-id-token:" + email. FirebaseAuth.signInWithCredential signs in (creating it if needed)
// the account for that email; a token not of that form fails.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    static final String ID_TOKEN_PREFIX = "google-id-token:";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
