// Stand-in for a Google account: email, name, photo and (when asked for) an id token.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String email;
    private final String displayName;
    private final Uri photoUrl;
    private final String idToken;

    GoogleSignInAccount(String email, String displayName, String photo, String idToken) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photo == null ? null : Uri.parse(photo);
        this.idToken = idToken;
    }

    // The stand-in uses the email as the account id.
    public String getId() {
        return email;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }
}
