/*
 * Registers a new account from the sign-up screen, either with email and password or through
 * Google. The email path checks the four text fields and connectivity, then creates the Firebase
 * user. It then starts two independent writes: a Firestore document keyed by the user's id, and a
 * profile update. When a picture was picked, the update first uploads it and continues through
 * UploadSuccessListener and DownloadUrlListener. The Google path launches the account chooser,
 * exchanges the returned ID token for a Firebase credential and signs in. Both paths finish this
 * screen, while the auth state listener, registered only between onStart and onStop, opens
 * MainActivity whenever a user is signed in.
 */
package com.daldario.calculator;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import jp.wasabeef.blurry.Blurry;

import java.util.HashMap;
import java.util.Map;

public class SignUpActivity extends AppCompatActivity {

    /**
     * Package-visible so DownloadUrlListener logs under the same tag.
     */
    static final String TAG = "SignUpActivity";

    private Button signUpButton, googleSignUpButton;
    private EditText emailField, passwordField, firstNameField, lastNameField;
    private ImageButton backButton;
    private ImageView backImage, profileImagePlaceholder;
    private CircleImageView profileImage;
    /**
     * Null until an image is picked in onActivityResult. updateUserInfo treats null as no picture
     * and then sets only the display name.
     */
    private Uri imageUri;
    /**
     * Filled from the text fields on each sign-up click and read later by the create-user callback
     * and storeUserDetails, which run after the click handler has returned. userId is set in
     * storeUserDetails and read in its success callback.
     */
    String userId, email, password, firstName, lastName;
    /**
     * Both codes equal 1, yet they do not collide: the permission code is only compared in
     * onRequestPermissionsResult and the picker code only in onActivityResult. Google sign-in uses
     * the literal 5 instead.
     */
    static int pickImageRequestCode = 1, permissionRequestCode = 1;
    FirebaseAuth auth;
    FirebaseFirestore firestore;
    FirebaseAuth.AuthStateListener authStateListener;
    /**
     * Holds the most recent answer of isOnline(), which overwrites it on every call.
     */
    boolean isOnline = false;
    /**
     * Created at the end of onCreate and used by startGoogleSignIn to obtain the chooser intent.
     */
    GoogleSignInClient googleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.getInt("Get Started", 0);
        }
        emailField = findViewById(R.id.edt_email);
        firstNameField = findViewById(R.id.edt_first_name);
        lastNameField = findViewById(R.id.edt_last_name);
        passwordField = findViewById(R.id.edt_password);
        backImage = findViewById(R.id.image_back);
        signUpButton = findViewById(R.id.btn_sign_up);
        backButton = findViewById(R.id.img_btn_back);
        profileImage = findViewById(R.id.edit_profile_image);
        googleSignUpButton = findViewById(R.id.btn_signUp_google);
        profileImagePlaceholder = (ImageView) findViewById(R.id.edit_profile_dummy);
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();

        // apply blur effect to background image
        Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background);
        Blurry.Composer imageBlurBuilder = Blurry.with(SignUpActivity.this);
        // A radius of 2 on a bitmap downsampled by 2 gives a light blur. The overlay colour has
        // alpha 90 of 255, so it darkens the image with roughly 35 percent black.
        imageBlurBuilder.radius(2);
        imageBlurBuilder.sampling(2);
        imageBlurBuilder.color(Color.argb(90, 0, 0, 0));

        imageBlurBuilder.from(backgroundBitmap).into(backImage);


        // Fires for any auth state change while registered (onStart to onStop), so a successful
        // sign-up or Google sign-in opens MainActivity from here.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                // Reads the field instance rather than the callback argument. Any change that
                // leaves a signed-in user, such as a new account or a Google sign-in, starts
                // MainActivity.
                if (auth.getCurrentUser() != null) {
                    Log.d(TAG, "onAuthStateChanged: You are logged in");
                    startActivity(new Intent(SignUpActivity.this, MainActivity.class));
                }
            }
        };
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept in fields, not locals, because the create-user callback and
                // storeUserDetails read them after this handler returns.
                firstName = firstNameField.getText().toString();
                lastName = lastNameField.getText().toString();
                email = emailField.getText().toString();
                password = passwordField.getText().toString();
                // the first empty field gets an error and the focus
                if (firstName.isEmpty()) {
                    firstNameField.setError("Please enter First Name");
                    firstNameField.requestFocus();
                } else if (lastName.isEmpty()) {
                    lastNameField.setError("Please enter Last Name");
                    lastNameField.requestFocus();
                } else if (email.isEmpty()) {
                    emailField.setError("Please enter Email Id");
                    emailField.requestFocus();
                } else if (password.isEmpty()) {
                    passwordField.setError("Please enter Password");
                    passwordField.requestFocus();
                } else {
                    if (firstName.isEmpty() && lastName.isEmpty()
                            && email.isEmpty() && password.isEmpty()) {
                        Toast.makeText(SignUpActivity.this, "Fields are empty!", Toast.LENGTH_SHORT).show();
                    } else if (!(firstName.isEmpty() && lastName.isEmpty()
                            && email.isEmpty() && password.isEmpty())) {
                        // Connectivity is checked first, so an offline press shows a toast instead
                        // of starting the account request.
                        if (isOnline()) {
                            Log.d(TAG, "onClick: Online at Signup");
                            // Passing the activity ties the completion listener to it, so the
                            // callback is dropped once the activity stops.
                            auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(SignUpActivity.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(Task<AuthResult> task) {
                                    if (!task.isSuccessful()) {
                                        Toast.makeText(SignUpActivity.this, "Sign Up Unsuccessful, Please Try Again", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The Firestore write and the profile update both start
                                        // asynchronously, and finish() follows without waiting for
                                        // either; their outcomes are only logged.
                                        // auth.getCurrentUser() here is the account just created.
                                        storeUserDetails();
                                        updateUserInfo(firstName, lastName, imageUri, auth.getCurrentUser());
                                        finish();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(SignUpActivity.this, "Oops!! You Are Offline", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SignUpActivity.this, "Error Occurred!", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        profileImagePlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 21 and later the runtime permission path is taken; older devices open the
                // picker at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    requestStoragePermission();
                    Log.d(TAG, "onClick: checking for permission");
                } else {
                    openImagePicker();
                }
            }
        });
        googleSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    Log.d(TAG, "onClick: Online at Signup with google");
                    // The switch has a single case, so only this button's id leads to the chooser.
                    switch (v.getId()) {
                        case R.id.btn_signUp_google:
                            startGoogleSignIn();
                            break;
                    }
                } else {
                    Toast.makeText(SignUpActivity.this, "Oops!! You Are Offline", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // The options ask for an ID token issued for the web client id, which
        // firebaseAuthWithGoogle turns into a Firebase credential, plus the account email.
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * Has three outcomes. If storage read access is already granted, the picker opens. If the
     * system says a rationale should be shown, only a toast appears and no request is made.
     * Otherwise the permission dialog is shown, and its answer comes back to
     * onRequestPermissionsResult with permissionRequestCode.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Please allow for the required permission", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        } else {
            openImagePicker();
        }
    }

    /**
     * Called from onActivityResult with the chosen account. The sign-in result is handled on this
     * activity, and success only finishes this screen.
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        if (isOnline()) {
            Log.d(TAG, "firebaseAuthWithGoogle: Online at Auth with google");
            Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
            // The second argument, the access token, is null, so the ID token alone carries the
            // account.
            AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
            auth.signInWithCredential(credential)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Sign in success; the auth state listener opens the main screen
                                Log.d(TAG, "signInWithCredential:success");
                                auth.getCurrentUser();
                                finish();
                            } else {
                                Log.w(TAG, "signInWithCredential:failure", task.getException());
                                Toast.makeText(SignUpActivity.this, "Sign Up Unsuccessful, Please Try Again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(SignUpActivity.this, "Oops!! You Are Offline", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns false when the connectivity service is unavailable or there is no active network. A
     * network that is still connecting counts as online. Each call also stores the answer in the
     * isOnline field.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        isOnline = netInfo != null && netInfo.isConnectedOrConnecting();
        return isOnline;
    }

    /**
     * Offers any app that can return content of any image type. The chosen item returns to
     * onActivityResult under pickImageRequestCode.
     */
    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, pickImageRequestCode);
    }

    /**
     * The literal 5 is the request code matched by onActivityResult's Google branch, so the two
     * must change together.
     */
    private void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 5);
    }

    /**
     * Writes a document named by the user's uid into the users collection with first name, last
     * name and email. It writes only when online and a user is signed in, and set replaces any
     * earlier content of that document. Success and failure are only logged.
     */
    private void storeUserDetails() {
        if (isOnline()) {
            Log.d(TAG, "storeUserDetails: Online at Store user details");
            if (auth.getCurrentUser() != null) {
                // Kept in a field because the success callback logs it.
                userId = auth.getCurrentUser().getUid();
                DocumentReference documentReference = firestore.collection("users").document(userId);
                Map<String, Object> user = new HashMap<>();
                user.put("firstName", firstName);
                user.put("lastName", lastName);
                user.put("emailId", email);
                documentReference.set(user).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "onSuccess: user profile is created for " + userId);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(TAG, "onFailure: " + e.toString());
                    }
                });
            } else {
                Toast.makeText(SignUpActivity.this, "Oops!! You Are Offline", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With a picture whose URI has a last path segment, the file is uploaded to
     * users_photos/<uid>/<segment>. The listener chain then sets both name and photo URL.
     * Otherwise only the display name is set here; for first name A and last name B it is "A B".
     */
    private void updateUserInfo(final String firstName, final String lastName, Uri photoUri, final FirebaseUser currentUser) {
        if (isOnline()) {
            Log.d(TAG, "updateUserInfo: Online at Update user info");
            //upload user photo to firebase storage
            final StorageReference usersPhotosRef = FirebaseStorage.getInstance().getReference()
                    .child("users_photos");
            // The file is stored in the user's own folder under its last path segment, so two
            // users' pictures with the same segment do not overwrite each other.
            if (photoUri != null && photoUri.getLastPathSegment() != null) {
                final StorageReference imagePath = usersPhotosRef.child(currentUser.getUid()).child(photoUri.getLastPathSegment());
                // Only success has a listener, so after a failed upload neither the name nor the
                // photo is set.
                imagePath.putFile(photoUri)
                        .addOnSuccessListener(new UploadSuccessListener(SignUpActivity.this, imagePath, firstName, lastName, currentUser));
            } else {
                UserProfileChangeRequest.Builder profileChangeRequest = new UserProfileChangeRequest.Builder();
                profileChangeRequest.setDisplayName(firstName + " " + lastName);
                currentUser.updateProfile(profileChangeRequest.build()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "onComplete: user profile updated successfully");
                        }
                    }
                });
            }
        } else {
            Toast.makeText(SignUpActivity.this, "Oops!! You Are Offline", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once storage access is granted, the picker opens as it does when access was given before.
        if (requestCode == permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            openImagePicker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image needs RESULT_OK and a data intent. The placeholder is hidden so the round
        // image shows the pick, and imageUri keeps it for upload at sign-up.
        if (resultCode == RESULT_OK && requestCode == pickImageRequestCode && data != null) {
            profileImagePlaceholder.setVisibility(View.INVISIBLE);
            imageUri = data.getData();
            profileImage.setImageURI(imageUri);
        } else if (requestCode == 5) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {

                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    firebaseAuthWithGoogle(account);
                }
            } catch (ApiException e) {
                // Google Sign In failed
                Log.w(TAG, "Google sign in failed", e);
            }
        } else {
            // Reached for a cancelled or empty image pick and for any other request code.
            Log.d(TAG, "onActivityResult: Image not selected");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and removing in onStop means MainActivity is only launched while this
        // screen is started.
        auth.addAuthStateListener(authStateListener);
        GoogleSignIn.getLastSignedInAccount(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        auth.removeAuthStateListener(authStateListener);
    }
}
