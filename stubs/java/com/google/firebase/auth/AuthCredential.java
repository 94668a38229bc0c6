// Stand-in for Firebase Auth: a credential carrying a Google id token (see GoogleAuthProvider).
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
