package com.daldario.calculator;

import android.net.Uri;
import android.util.Log;

import com.google.firebase.auth.UserProfileChangeRequest;

import e.c.a.b.i.f_2;
import e.c.a.b.i.h_2;
import e.c.a.b.i.l_2;

/**
 * Final step of the photo path: sets display name and photo URI together in one profile update
 * once the download URL is known.
 */
class DownloadUrlListener implements h_2<Uri> {

    final UploadSuccessListener uploadListener;

    DownloadUrlListener(UploadSuccessListener listener) {
        this.uploadListener = listener;
    }

    @Override
    public void d(Uri downloadUrl) {
        UserProfileChangeRequest.Builder profileChangeRequest = new UserProfileChangeRequest.Builder();
        // Same "first last" format as the no-photo path in SignUpActivity.
        profileChangeRequest.setDisplayName(uploadListener.firstName + " " + uploadListener.lastName);
        profileChangeRequest.setPhotoUri(downloadUrl);
        UserProfileChangeRequest profileUpdates = profileChangeRequest.build();
        uploadListener.user.updateProfile(profileUpdates).d(new f_2<Void>() {
            @Override
            public void a(l_2<Void> task) {
                if (task.s()) {
                    Log.d(SignUpActivity.TAG, "onComplete: user profile updated successfully");
                }
            }
        });
    }

}
