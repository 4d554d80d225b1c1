package com.android.installreferrer.api;

/** Stand-in for Google Play's install referrer listener. */
public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
