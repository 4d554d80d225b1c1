/*
 * A listener notified with the ApiResult of a finished API call.
 */
package app.callback2;

import app.report.ApiResult;

public interface ApiResultListener {
    void onResult(ApiResult result);
}
