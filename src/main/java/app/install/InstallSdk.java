/*
 * Each init call builds one SDK instance whose InstallManager and StatsReporter share one
 * PrefsStore, one ConfigWaiter and one RemoteConfig object, then queues runInit on the worker
 * pool. runInit sends the init request, merges the answer into that shared config, saves the
 * resulting state and releases the waiter, so tasks blocked in awaitReady only go on once the
 * state is final.
 */
package app.install;

import android.content.Context;

import com.shubao.xinstall.core.result.ResultCode;

import app.emulator.ExecutorPool;
import app.emulator.Logger;
import app.http.HttpClient;
import app.qqshare.ShareInfo;
import app.referrer.AdIdentifiers;
import app.report.ApiResult;
import app.report.RemoteConfig;

/**
 * The SDK's start: creates the settings, the config and its waiter, InstallManager and
 * StatsReporter, and runs the init request that fills the config and sets the init state.
 */
public final class InstallSdk {
    public static final String STATE_KEY = "init_state";
    public final ConfigWaiter configWaiter = new ConfigWaiter();
    public final PrefsStore prefsStore;
    public final RemoteConfig remoteConfig;
    public final InstallManager installManager;
    public final StatsReporter statsReporter;

    private InstallSdk(Context context) {
        prefsStore = new PrefsStore(context);
        // The config starts as whatever PrefsStore saved on an earlier run, so both clients have
        // one before the init answer arrives; later answers update this same object.
        remoteConfig = prefsStore.getConfigData();
        // Error uploads read upErrorLogNum from this shared object, so they follow later config
        // changes.
        NetErrorManager.config = remoteConfig;
        configWaiter.state = InitState.INITIALIZING;
        installManager = new InstallManager(context, configWaiter, remoteConfig, prefsStore);
        statsReporter = new StatsReporter(context, configWaiter, remoteConfig, prefsStore);
    }

    /** shareInfo takes the install parameters read from the clipboard; it may be null. */
    public static InstallSdk init(Context context, String appKey, ShareInfo shareInfo) {
        Context app = context.getApplicationContext();
        ClientBase.appKey = appKey;
        HttpClient.init(app);
        AdIdentifiers.init(app, shareInfo);
        InstallSdk sdk = new InstallSdk(app);
        // init returns at once; callers learn the outcome through the waiter.
        ExecutorPool.getWorkerPool().execute(sdk::runInit);
        return sdk;
    }

    void runInit() {
        InitState state;
        if (!HttpClient.isNetworkAvailable()) {
            state = InitState.NO_NETWORK;
            prefsStore.setInitMsg("网络不可用");
        } else {
            ApiResult result = HttpClient.post(HttpClient.serverUrl("init"), installManager.getParams(), "{}");
            if (result.status == ResultCode.SUCCESS && result.config != null) {
                // Unlike applyConfig, passing true here also takes the server's xinstallId, which
                // getParams then sends with each later request.
                remoteConfig.copyFrom(RemoteConfig.fromJson(result.config), true);
                prefsStore.setConfigData(remoteConfig);
                state = InitState.SUCCESS;
            } else {
                if (result.status == ResultCode.RESP588) {
                    installManager.getCounter().countRefusal();
                }
                // Only RESPUNCONNECT maps to NO_NETWORK; any other failure, a 588 included, ends
                // as FAILED.
                state = result.status == ResultCode.RESPUNCONNECT ? InitState.NO_NETWORK : InitState.FAILED;
                prefsStore.setInitMsg(result.message);
                Logger.logError("初始化失败:" + result.message);
            }
        }
        prefsStore.saveState(STATE_KEY, state);
        // The state is saved and set before the latch opens, so a thread woken by it reads the
        // final state rather than INITIALIZING.
        configWaiter.state = state;
        configWaiter.latch.countDown();
        if (state == InitState.SUCCESS) {
            remoteConfig.notifyListeners();
        }
        // Runs after every outcome, failures and no network included.
        installManager.fetchIfNeeded();
    }
}
