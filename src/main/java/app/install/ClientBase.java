package app.install;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.emulator.ExecutorPool;
import app.emulator.StringUtils;
import app.http.HttpClient;
import app.report.RemoteConfig;

/**
 * What InstallManager and StatsReporter share: the context, the init waiter, the server's config,
 * the settings, an executor and the block counter.
 */
public abstract class ClientBase {
    static String appKey;
    public Context context;
    public ConfigWaiter configWaiter;
    public RemoteConfig remoteConfig;
    public PrefsStore dataHolder;
    public ExecutorService executor;
    public BlockCounter counter;
    private final Storage storage = new Storage();

    protected ClientBase(Context context, ConfigWaiter configWaiter, RemoteConfig remoteConfig, PrefsStore prefsStore) {
        this.context = context;
        this.configWaiter = configWaiter;
        this.remoteConfig = remoteConfig;
        this.dataHolder = prefsStore;
        this.executor = ExecutorPool.getWorkerPool();
        this.counter = new BlockCounter(prefsStore);
    }

    public final ConfigWaiter getConfigWaiter() {
        return configWaiter;
    }

    public final PrefsStore getDataHolder() {
        return dataHolder;
    }

    public final RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public final BlockCounter getCounter() {
        return counter;
    }

    public final Storage getStorage() {
        return storage;
    }

    public final String buildUrl(String path) {
        return HttpClient.serverUrl(path);
    }

    /** The parameters every request carries. */
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appKey", appKey);
        params.put("pkg", context.getPackageName());
        if (!StringUtils.isEmpty(remoteConfig.xinstallId)) {
            params.put("xinstallId", remoteConfig.xinstallId);
        }
        return params;
    }

    /** Applies a config that came with an answer and keeps it, without taking its xinstallId. */
    public final void applyConfig(String configJson) {
        if (StringUtils.isEmpty(configJson)) {
            return;
        }
        remoteConfig.copyFrom(RemoteConfig.fromJson(configJson), false);
        dataHolder.setConfigData(remoteConfig);
        remoteConfig.notifyListeners();
    }

    /** The one-pixel page's answer. */
    public static final class Storage {
        public volatile String value;
    }

    /**
     * Counts the server's refusals (588): each one blocks the SDK for this run, and the third
     * blocks it for good.
     */
    public static final class BlockCounter {
        private final PrefsStore prefs;
        public volatile boolean blocked;

        BlockCounter(PrefsStore prefs) {
            this.prefs = prefs;
            blocked = prefs.isProhibitForever();
        }

        public final void countRefusal() {
            int count = prefs.getProhibitCount() + 1;
            prefs.setProhibitCount(count);
            if (count >= 3) {
                prefs.setProhibitForever();
            }
            blocked = true;
        }
    }
}
