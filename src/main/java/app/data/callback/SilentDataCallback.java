/*
 * Adapts the listener to an optional single-argument handler, skipping null data and swallowing
 * any exception the handler throws.
 */
package app.data.callback;

import com.xinstall.model.XAppData;

import errors.ErrorInfo;

public abstract class SilentDataCallback implements AppDataListener {

    @Override
    public void onData(final XAppData xAppData, ErrorInfo errorInfo) {
        if (xAppData == null) {
            return;
        }
        // Exceptions thrown by handleData do not reach the caller of onData.
        try {
            handleData(xAppData);
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * Subclasses override this to act on data.
     */
    public void handleData(XAppData xAppData) {
        // 默认不做任何操作
    }
}
