/*
 * Holds the app key in a lazily created, process-wide singleton that uses double-checked locking
 * on a volatile field, with the f class as the lock.
 */
package app.layout;

import android.annotation.SuppressLint;
import android.content.Context;

import com.netease.nis.quicklogin.utils.f;

/**
 * 描述: SDK Config
 */
public class SdkConfig {

    @SuppressLint("StaticFieldLeak")
    private static volatile SdkConfig sdkConfig;
    private Settings settings;

    private SdkConfig() {
        settings = new Settings();
    }

    public static SdkConfig getInstance() {
        // Reading the volatile field once into a local serves the fast path, and the recheck
        // inside the lock stops two threads from both creating an instance.
        SdkConfig sdkConfig = SdkConfig.sdkConfig;
        if (sdkConfig == null) {
            synchronized (f.class) {
                sdkConfig = SdkConfig.sdkConfig;
                if (sdkConfig == null) {
                    sdkConfig = new SdkConfig();
                    SdkConfig.sdkConfig = sdkConfig;
                }
            }
        }
        return sdkConfig;
    }

    /**
     * Returns this for chaining; the application context it fetches is not kept.
     */
    public SdkConfig init(Context context) {
        context.getApplicationContext();
        return this;
    }

    public void setAppKey(String appKey) {
        settings.key = appKey;
    }

    private static class Settings {
        String key;
    }
}
