package app.callback2;

import app.report.RemoteConfig;

public interface ProbeResultListener {
    void onProbeResult(RemoteConfig info);
}
