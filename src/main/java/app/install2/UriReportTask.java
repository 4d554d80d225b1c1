package app.install2;

import android.net.Uri;

import com.shubao.xinstall.core.result.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;

import app.http.HttpClient;
import app.install.InstallManager;
import app.report.ApiResult;

/**
 * Reports a wake-up (by a link's URI, or by the YYB app store when yyb is set) and returns the
 * server's answer with its wake-up data.
 */
public final class UriReportTask implements Callable<ApiResult> {
    private final Uri uri;
    private final boolean yyb;
    private final InstallManager manager;

    public UriReportTask(Uri uri, boolean yyb, InstallManager manager) {
        this.uri = uri;
        this.yyb = yyb;
        this.manager = manager;
    }

    @Override
    public ApiResult call() throws JSONException {
        if (!manager.getConfigWaiter().awaitReady(10)) {
            ApiResult result = new ApiResult(ResultCode.FAIL, "1002");
            result.message = "未初始化:" + manager.getDataHolder().getInitMsg();
            return result;
        }
        JSONObject body = new JSONObject();
        body.put("uri", uri == null ? "" : uri.toString());
        body.put("yyb", yyb);
        ApiResult result = HttpClient.post(manager.buildUrl("wakeup"), manager.getParams(), body.toString());
        manager.applyConfig(result.config);
        return result;
    }
}
