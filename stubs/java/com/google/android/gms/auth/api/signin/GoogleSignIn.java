// Stand-in for Google Sign-In: the host answers the sign-in intent with an account's email and name.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The app starts client.getSignInIntent() for a result. The host (a test, or whoever answers the
 * activity result) answers with an Intent holding the account as extras:
 * EXTRA_EMAIL ("email"), EXTRA_NAME ("name") and, optionally, EXTRA_PHOTO ("photo", a Uri string);
 * resultIntent(email, name) builds one.
 * An answer without EXTRA_EMAIL (or no Intent at all) is a failed sign-in: ApiException
 * with status SIGN_IN_REQUIRED.
 */
public final class GoogleSignIn {

    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_PHOTO = "photo";

    // Options of the last sign-in intent asked for; they decide whether the account has an id token.
    static GoogleSignInOptions requestedOptions;
    static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        boolean withIdToken = requestedOptions != null && requestedOptions.idTokenRequested;
        lastSignedInAccount = new GoogleSignInAccount(email, data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_PHOTO), withIdToken ? "google-id-token:" + email : null);
        return Tasks.forResult(lastSignedInAccount);
    }

    /** The answer the host gives to the sign-in intent for the account email / name. */
    public static Intent resultIntent(String email, String name) {
        return new Intent().putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_NAME, name);
    }
}
