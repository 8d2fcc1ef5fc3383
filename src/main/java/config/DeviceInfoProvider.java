package config;

import com.alaeat.customer.android.spotmini.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import json.JsonMap;

/**
 * Holds the ad config read from remote config ("AdRemoteConfig") for the pages.
 */
public class DeviceInfoProvider {
    private static final DeviceInfoProvider instance = new DeviceInfoProvider();

    /**
     * volatile, so a config set on one thread is seen by readers on other threads.
     */
    private volatile JsonMap adRemoteConfig;

    public static DeviceInfoProvider getInstance() {
        return instance;
    }

    /**
     * The remote config with the defaults the app ships.
     */
    public static FirebaseRemoteConfig getRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The defaults are set again on every call. They apply to any key that has no activated
        // fetched value.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        return remoteConfig;
    }

    /**
     * Null until an ad config has been read.
     */
    public JsonMap getAdRemoteConfig() {
        return adRemoteConfig;
    }

    public void setAdRemoteConfig(JsonMap adRemoteConfig) {
        this.adRemoteConfig = adRemoteConfig;
    }
}
