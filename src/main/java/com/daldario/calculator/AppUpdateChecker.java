/*
 * Decides whether a newer app build exists by reading update parameters from Firebase Remote
 * Config and comparing a remote version code with the installed one. The Builder gathers a context
 * and an optional listener, and buildAndCheck() builds the checker and runs the check at once.
 * Each check calls one listener method, or none when no listener is set.
 */
package com.daldario.calculator;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.daldario.calculator.util.AppInfo;

public class AppUpdateChecker {

    /**
     * Remote Config parameter names: a boolean gate, the newest version code as a string, and the
     * address to offer.
     */
    public static String KEY_IS_UPDATE = "is_update";
    public static String KEY_VERSION = "version";
    public static String KEY_UPDATE_URL = "update_url";

    private Context context;
    private UpdateListener listener;

    public AppUpdateChecker(Context context, UpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return  new Builder(context);
    }

    /**
     * Builder Class for AppUpdateChecker
     **/
    public static class Builder {
        private Context context;
        private UpdateListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public AppUpdateChecker build() {
            return new AppUpdateChecker(context, listener);
        }

        public AppUpdateChecker buildAndCheck() {
            AppUpdateChecker appUpdateChecker = build();
            appUpdateChecker.checkForUpdate();
            return appUpdateChecker;
        }

        public Builder setListener(UpdateListener listener) {
            this.listener = listener;
            return this;
        }
    }


    /**
     * This is method checks for updates by
     * getting values from Firebase remote config
     * and comparing version codes
     * */
    public void checkForUpdate() {
        // Reads the values the singleton currently holds; nothing is fetched here, so results
        // depend on what was fetched and activated earlier.
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if(firebaseRemoteConfig.getBoolean(KEY_IS_UPDATE)) {
            // Throws NumberFormatException if the remote version is not an integer string, and
            // then no callback runs. Example: remote "12" against installed 11 reports an update,
            // while "11" against 11 falls through to onNoUpdate().
            int newVersionCode = Integer.parseInt(
                    firebaseRemoteConfig.getString(KEY_VERSION)
            );

            int currentVersionCode = AppInfo.getVersionCode(context);

            String updateUrl = firebaseRemoteConfig.getString(KEY_UPDATE_URL);

            if(newVersionCode > currentVersionCode) {
                if(listener != null) {
                    this.listener.onUpdateAvailable(updateUrl);
                    return;
                }
            }
            if(listener != null) {
                this.listener.onNoUpdate();
            }
        }
        else {
            if(listener != null) {
                this.listener.onNoUpdate();
            }
        }

    }

    public interface UpdateListener {
        public void onUpdateAvailable(String updateUrl);
        public void onNoUpdate();
    }

}
