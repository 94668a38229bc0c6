/*
 * Handles a finished profile-picture upload by asking storage for the uploaded file's download
 * URL. It then hands itself to DownloadUrlListener, which reads the names and user held here to
 * set the profile.
 */
package com.daldario.calculator;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import com.google.android.gms.tasks.OnSuccessListener;

class UploadSuccessListener implements OnSuccessListener<UploadTask.TaskSnapshot> {
    /**
     * Read directly by DownloadUrlListener. fileRef is the object that was just uploaded.
     */
    final StorageReference fileRef;
    final String firstName;
    final String lastName;
    final FirebaseUser user;

    UploadSuccessListener(SignUpActivity activity, StorageReference fileRef, String firstName, String lastName, FirebaseUser user) {
        this.fileRef = fileRef;
        this.firstName = firstName;
        this.lastName = lastName;
        this.user = user;
    }

    @Override
    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
        fileRef.getDownloadUrl().addOnSuccessListener(new DownloadUrlListener(this));
    }
}
