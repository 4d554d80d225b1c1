/*
 * Callback contract that delivers app data together with error information in a single call.
 */
package app.data.callback;

import com.xinstall.model.XAppData;

import errors.ErrorInfo;

public interface AppDataCallback {
    void onData(XAppData xAppData, ErrorInfo errorInfo);
}
