/*
 * Turns a wake-up answer into one call of the host's listener, using InstallCallbackTask's rules
 * for data and error.
 */
package app.install2;

import android.net.Uri;

import com.xinstall.model.XAppData;

import app.callback2.ApiResultListener;
import app.data.callback.AppDataListener;
import app.emulator.Logger;
import app.install.InstallManager;
import app.report.ApiResult;

/**
 * Hands the wake-up answer to the host's listener: the data, or the error.
 */
public final class UriCallbackTask implements ApiResultListener {
    private final AppDataListener listener;
    private final Uri uri;
    private final InstallManager manager;

    public UriCallbackTask(AppDataListener listener, Uri uri, InstallManager manager) {
        this.listener = listener;
        this.uri = uri;
        this.manager = manager;
    }

    @Override
    public void onResult(ApiResult result) {
        XAppData data = InstallCallbackTask.toData(result);
        // A failure is logged with its URI even when no listener is set.
        if (data == null) {
            Logger.logError("唤醒数据获取失败:" + uri);
        }
        if (listener != null) {
            // Exactly one of data and error is non-null.
            listener.onData(data, data != null ? null : InstallCallbackTask.toError(result));
        }
    }
}
