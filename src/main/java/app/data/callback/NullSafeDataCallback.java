/*
 * Adapts the two-argument callback to a single-argument handler that never receives null data; the
 * error argument is dropped.
 */
package app.data.callback;

import com.xinstall.model.XAppData;

import errors.ErrorInfo;

public abstract class NullSafeDataCallback implements AppDataCallback {


    @Override
    public void onData(final XAppData xAppData, ErrorInfo errorInfo) {
        // A null result becomes a fresh empty XAppData, so subclasses need no null check.
        if (xAppData == null) {
            handleData(new XAppData());
        } else {
            handleData(xAppData);
        }
    }

    public abstract void handleData(XAppData xAppData);
}
