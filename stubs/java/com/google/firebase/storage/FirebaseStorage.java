// Stand-in for Firebase Storage: files are kept in the app's files folder, under the reference path.
package com.google.firebase.storage;

import android.content.Context;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** The running Application, read from android.app.ActivityThread (works on a device and under Robolectric). */
    static Context application() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
