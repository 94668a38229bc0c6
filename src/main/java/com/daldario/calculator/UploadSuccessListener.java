package com.daldario.calculator;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.StorageReference;

import e.c.a.b.i.h_2;

/**
 * Upload success step: after the photo is stored, fetches its download URL and hands the saved
 * names and user on to DownloadUrlListener.
 */
class UploadSuccessListener implements h_2<com.google.firebase.storage.i0.b> {
    final StorageReference fileRef;
    final String firstName;
    final String lastName;
    final FirebaseUser user;

    /**
     * The activity argument is not kept, so this listener holds no reference to the screen.
     */
    UploadSuccessListener(SignUpActivity activity, StorageReference ref, String name, String lastName, FirebaseUser user) {
        this.fileRef = ref;
        this.firstName = name;
        this.lastName = lastName;
        this.user = user;
    }

    @Override
    public void d(com.google.firebase.storage.i0.b taskSnapshot) {
        fileRef.k().h(new DownloadUrlListener(this));
    }
}
