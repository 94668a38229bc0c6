// Stand-in for Firebase Remote Config: the "server" values are the resource remote_config.properties.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.firebase.MainThreadTask;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();
    /** Values fetched but not yet activated; null when there are none. */
    private Properties fetched;
    private Properties active = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.putAll(defaults);
        return MainThreadTask.later(() -> null);
    }

    /** Reads remote_config.properties from the class path; the values take effect on activate(). */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return MainThreadTask.later(() -> {
            Properties values = new Properties();
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("remote_config.properties")) {
                values.load(in);
            }
            fetched = values;
            return null;
        });
    }

    /** True when fetched values were made active, false when there were none to activate. */
    public Task<Boolean> activate() {
        return MainThreadTask.later(() -> {
            if (fetched == null) {
                return false;
            }
            active = fetched;
            fetched = null;
            return true;
        });
    }

    /** The active value, else the default, else "". */
    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.getProperty(key);
        }
        return defaults.containsKey(key) ? String.valueOf(defaults.get(key)) : "";
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
