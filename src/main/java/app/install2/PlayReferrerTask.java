/*
 * Waits for the Play install referrer and posts it to the server's referrer path.
 */
package app.install2;

import org.json.JSONObject;

import app.emulator.Logger;
import app.http.HttpClient;
import app.install.InstallManager;
import app.referrer.InstallReferrerFetcher;

/**
 * Sends Google Play's install referrer to the server.
 */
public final class PlayReferrerTask implements Runnable {
    private final InstallManager manager;

    public PlayReferrerTask(InstallManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        InstallReferrerFetcher fetcher = manager.getInstallReferrer();
        String referrer = fetcher == null ? null : fetcher.awaitReferrer();
        // No fetcher or no referrer means nothing is sent.
        if (referrer == null) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("referrer", referrer);
            HttpClient.post(manager.buildUrl("referrer"), manager.getParams(), body.toString());
        } catch (Exception e) {
            Logger.logError("referrer上报失败:" + e.getMessage());
        }
    }
}
