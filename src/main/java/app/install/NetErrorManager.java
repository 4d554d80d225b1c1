/*
 * Collects failed server calls in a shared list and, when triggerUpload is called, sends a batch
 * of them from a worker thread. The batch is copied under the class lock and posted outside it, so
 * add never waits on the network; only the reports that were sent are dropped, and only after the
 * server accepts them.
 */
package app.install;

import com.shubao.xinstall.core.result.ResultCode;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.emulator.ExecutorPool;
import app.emulator.Logger;
import app.http.HttpClient;
import app.report.ApiResult;
import app.report.ErrorReport;
import app.report.RemoteConfig;

/**
 * Keeps the failed server calls and sends them to the server when the app comes to the front,
 * at most the config's upErrorLogNum at a time.
 */
public final class NetErrorManager {
    private static final List<ErrorReport> reports = new ArrayList<>();
    /**
     * Set by InstallSdk; while it is null or has no upErrorLogNum, every kept report goes in one
     * batch.
     */
    static RemoteConfig config;

    private NetErrorManager() {
    }

    public static synchronized void add(ErrorReport report) {
        reports.add(report);
    }

    public static void triggerUpload() {
        ExecutorPool.getWorkerPool().execute(NetErrorManager::upload);
    }

    static void upload() {
        JSONArray batch = new JSONArray();
        List<ErrorReport> sent = new ArrayList<>();
        synchronized (NetErrorManager.class) {
            // With 7 reports and upErrorLogNum 5, the first 5 are sent and 2 wait for the next
            // trigger; a limit of 0 sends nothing.
            int max = config != null && config.upErrorLogNum != null ? config.upErrorLogNum : reports.size();
            for (ErrorReport report : reports) {
                if (sent.size() >= max) {
                    break;
                }
                batch.put(report.toJson());
                sent.add(report);
            }
        }
        // Offline or empty, the reports stay kept for a later trigger.
        if (sent.isEmpty() || !HttpClient.isNetworkAvailable()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("appKey", ClientBase.appKey);
        ApiResult result = HttpClient.post(HttpClient.serverUrl("errorLog"), params, batch.toString());
        if (result.status == ResultCode.SUCCESS || result.status == ResultCode.RESP200) {
            synchronized (NetErrorManager.class) {
                // Reports added while the post was running are kept, since only the sent ones are
                // removed.
                reports.removeAll(sent);
            }
        } else {
            Logger.logError("错误日志上报失败:" + result.message);
        }
    }
}
