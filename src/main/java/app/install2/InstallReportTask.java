/*
 * Runs on a worker thread: waits up to timeoutSeconds for init, reads the install parameters,
 * posts them to the install path and merges any config in the answer.
 */
package app.install2;

import android.os.Build;

import com.shubao.xinstall.core.result.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;

import app.http.HttpClient;
import app.install.InstallManager;
import app.report.ApiResult;

/**
 * Asks the server for the install data: waits for init, reads the install parameters from the
 * clipboard (through the one-pixel page from Android 10 on) and sends them along.
 */
public final class InstallReportTask implements Callable<ApiResult> {
    private final InstallManager manager;
    private final long timeoutSeconds;

    public InstallReportTask(InstallManager manager, long timeoutSeconds) {
        this.manager = manager;
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public ApiResult call() throws JSONException {
        // If init is not ready in time, no clipboard read and no request happen; the result
        // carries code 1002 and the stored init message.
        if (!manager.getConfigWaiter().awaitReady(timeoutSeconds)) {
            ApiResult result = new ApiResult(ResultCode.FAIL, "1002");
            result.message = "未初始化:" + manager.getDataHolder().getInitMsg();
            return result;
        }
        String params;
        // From Android 10 on, an app can read the clipboard only while it has focus, so the read
        // goes through a page brought to the front.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            OnePxLauncher launcher = new OnePxLauncher(manager.context, manager);
            launcher.run();
            params = launcher.waitForResult();
        } else {
            new ParamFetcher(manager.context).run();
            params = ParamFetcher.waitForParams();
        }
        JSONObject body = new JSONObject();
        // A null read becomes an empty string, so the body always holds the clipData key.
        body.put("clipData", params == null ? "" : params);
        ApiResult result = HttpClient.post(manager.buildUrl("install"), manager.getParams(), body.toString());
        // applyConfig returns early on a null or empty config.
        manager.applyConfig(result.config);
        return result;
    }
}
