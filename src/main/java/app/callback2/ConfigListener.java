/*
 * A listener that receives the RemoteConfig fetched from the server.
 */
package app.callback2;

import app.report.RemoteConfig;

public interface ConfigListener {
    void onConfig(RemoteConfig info);
}
