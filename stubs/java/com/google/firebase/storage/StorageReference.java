// Stand-in for Firebase Storage: a path in the store, i.e. a file under the app's files folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.MainThreadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Copies the bytes behind the uri (read through the app's ContentResolver) to this path. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(MainThreadTask.later(() -> {
            File file = file();
            file.getParentFile().mkdirs();
            try (InputStream in = FirebaseStorage.application().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
            return new UploadTask.TaskSnapshot();
        }));
    }

    /** A file:// Uri of the stored copy; fails when nothing was stored at this path. */
    public Task<Uri> getDownloadUrl() {
        return MainThreadTask.later(() -> {
            File file = file();
            if (!file.isFile()) {
                throw new FileNotFoundException("Object does not exist at location: " + path);
            }
            return Uri.fromFile(file);
        });
    }

    private File file() throws Exception {
        return new File(FirebaseStorage.application().getFilesDir(), path);
    }
}
