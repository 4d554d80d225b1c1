package app.callback2;

import app.report.ApiResult;

public interface ProbeDataListener {
    void onProbeData(ApiResult result);
}
