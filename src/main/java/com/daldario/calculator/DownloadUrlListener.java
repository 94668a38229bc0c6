/*
 * Finishes the profile-picture part of sign-up. Once storage reports the uploaded file's download
 * URL, it builds a profile change and applies it to the upload listener's user. The display name
 * is that listener's first and last name joined by one space, and the photo is the URL. Success is
 * only logged, and a failed update ends silently.
 */
package com.daldario.calculator;

import android.net.Uri;
import android.util.Log;

import com.google.firebase.auth.UserProfileChangeRequest;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

class DownloadUrlListener implements OnSuccessListener<Uri> {

    final UploadSuccessListener uploadListener;

    DownloadUrlListener(UploadSuccessListener listener) {
        this.uploadListener = listener;
    }

    @Override
    public void onSuccess(Uri downloadUrl) {
        UserProfileChangeRequest.Builder profileChangeRequest = new UserProfileChangeRequest.Builder();
        // For first name A and last name B the display name is "A B". An empty last name leaves a
        // trailing space.
        profileChangeRequest.setDisplayName(uploadListener.firstName + " " + uploadListener.lastName);
        profileChangeRequest.setPhotoUri(downloadUrl);
        UserProfileChangeRequest profileUpdates = profileChangeRequest.build();
        uploadListener.user.updateProfile(profileUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d(SignUpActivity.TAG, "onComplete: user profile updated successfully");
                }
            }
        });
    }

}
