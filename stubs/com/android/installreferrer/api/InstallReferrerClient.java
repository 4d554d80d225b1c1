package com.android.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

/**
 * Stand-in for Google Play's install referrer client (a plain stand-in: there is no Play Store
 * here). The referrer is the system property {@code installreferrer.referrer}; without it the
 * service disconnects. The answer comes on a thread of its own, as from the Play service.
 */
public class InstallReferrerClient {
    public static final String REFERRER_PROPERTY = "installreferrer.referrer";
    private ReferrerDetails details;

    InstallReferrerClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        String referrer = System.getProperty(REFERRER_PROPERTY);
        new Thread(() -> {
            if (referrer == null) {
                listener.onInstallReferrerServiceDisconnected();
            } else {
                details = new ReferrerDetails(referrer);
                listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
            }
        }).start();
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (details == null) {
            throw new RemoteException("not connected");
        }
        return details;
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
    }
}
