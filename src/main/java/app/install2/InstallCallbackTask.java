/*
 * Turns an install answer into one call of the host's callback, sharing its data and error rules
 * with UriCallbackTask.
 */
package app.install2;

import com.shubao.xinstall.core.result.ResultCode;
import com.xinstall.model.XAppData;

import app.callback2.ApiResultListener;
import app.data.callback.AppDataCallback;
import app.install.InstallManager;
import app.report.ApiResult;
import errors.ErrorInfo;

/**
 * Hands the install answer to the host's callback: the data, or the error's code and message.
 */
public final class InstallCallbackTask implements ApiResultListener {
    private final AppDataCallback callback;
    private final InstallManager manager;

    public InstallCallbackTask(AppDataCallback callback, InstallManager manager) {
        this.callback = callback;
        this.manager = manager;
    }

    @Override
    public void onResult(ApiResult result) {
        // Without a callback the answer is dropped.
        if (callback == null) {
            return;
        }
        XAppData data = toData(result);
        // Exactly one of the two arguments is non-null, because toError never returns null.
        callback.onData(data, data != null ? null : toError(result));
    }

    /** The answer's data, or null when the call failed. */
    static XAppData toData(ApiResult result) {
        // Data only when the status is SUCCESS and data is present; any other answer counts as
        // failed.
        if (result == null || result.status != ResultCode.SUCCESS || result.data == null) {
            return null;
        }
        return XAppData.fromJson(result.data);
    }

    static ErrorInfo toError(ApiResult result) {
        if (result == null) {
            // A missing answer gets the fixed code 1001; otherwise the server's own retCode and
            // message are passed on.
            return new ErrorInfo("1001", "请求失败");
        }
        return new ErrorInfo(result.retCode, result.message);
    }
}
