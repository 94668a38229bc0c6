/*
 * Application subclass that registers Firebase Remote Config defaults at startup for
 * AppUpdateChecker's update-flag, version and store-address keys, so those keys have values before
 * any fetch. The two public static flags start false and are not changed here.
 */
package com.daldario.calculator;

import android.app.Application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class IvCalculator extends Application {

    public static boolean updateAvailable = false;
    public static boolean updateMessage = false;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        Map<String, Object> firebaseDefaultMap = new HashMap<>();
        firebaseDefaultMap.put(AppUpdateChecker.KEY_IS_UPDATE, true);
        firebaseDefaultMap.put(AppUpdateChecker.KEY_VERSION, "");
        firebaseDefaultMap.put(AppUpdateChecker.KEY_UPDATE_URL, "https://play.google.com/store/apps/details?id=com.daldario.calculator");
        mFirebaseRemoteConfig.setDefaultsAsync(firebaseDefaultMap);
    }
}
