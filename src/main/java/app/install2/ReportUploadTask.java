/*
 * Uploads the locally stored report records to the server once configuration is ready and the
 * network is available, and clears the log file when the server accepts them. Every record in the
 * manager's log file is sent in one encrypted POST, along with the id from the remote config. The
 * manager's reportState is set to 1 for the upload and reset to 0 once the response is handled or
 * an exception is caught, so it works as a shared in-progress flag.
 */
package app.install2;

import com.shubao.xinstall.core.result.ResultCode;

import app.report.ApiResult;

import app.install.StatsReporter;

import app.emulator.Logger;
import app.emulator.ReportUtil;

import app.http.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportUploadTask implements Runnable {
    private StatsReporter manager;

    public ReportUploadTask(StatsReporter manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            // If the config is not ready within the wait, only the init message is logged and no
            // upload happens.
            if (!manager.getConfigWaiter().awaitReady(10L)) {
                Logger.logDebug("未初始化:" + manager.getDataHolder().getInitMsg());
            } else if (!HttpClient.isNetworkAvailable()) {
                Logger.logDebug("日志上报失败，当前网络不可用");
            } else {
                JSONArray records = ReportUtil.readRecords(manager.logFile);
                // An empty log file ends the run before any request is made, and reportState is
                // left unchanged.
                if (records.length() == 0) {
                    return;
                }
                Logger.logDebug("本次上报:" + records.length() + "条");
                // mark an upload as in progress
                manager.reportState = 1;
                JSONObject body = new JSONObject();
                try {
                    body.put("xinstallId", manager.getRemoteConfig().xinstallId);
                    body.put("report", records);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String timestamp = String.valueOf(System.currentTimeMillis());
                HttpClient.newInstance(false);
                ApiResult result = HttpClient.postEncrypted(manager.buildUrl("report2"), manager.getParams(), body.toString(), timestamp);
                try {
                    // Config is applied before the status is checked, so even a failed upload can
                    // change settings.
                    manager.applyConfig(result.config);
                } catch (Exception e) {
                    Logger.logDebug("上报出错" + e.getMessage());
                }
                try {
                    if (result.status == ResultCode.SUCCESS || result.status == ResultCode.RESP200) {
                        if (Logger.enabled) {
                            Logger.logDebug("上报成功:" + result.message);
                        }
                        // On success the whole file is deleted and startTime records when it
                        // happened.
                        if (manager.logFile.exists()) {
                            manager.logFile.delete();
                        }
                        manager.startTime = System.currentTimeMillis();
                    } else if (result.status == ResultCode.RESP588) {
                        Logger.logError("上报失败: " + result.message);
                        // Status RESP588 also counts a refusal on the manager's counter.
                        manager.getCounter().countRefusal();
                    } else if (Logger.enabled) {
                        Logger.logError("上报失败: " + result.message);
                    }
                    if (result.status == ResultCode.RESPUNCONNECT) {
                        Logger.logDebug("日志上报失败，当前网络不可用");
                    }
                    manager.reportState = 0;
                } catch (Exception e) {
                    manager.reportState = 0;
                    Logger.logError("上报出现问题，可能导致事件重复传递 " + result.message);
                }
            }
        } catch (Exception e) {
            manager.reportState = 0;
            Logger.logError("上报出现问题， " + e.getMessage());
        }
    }
}
