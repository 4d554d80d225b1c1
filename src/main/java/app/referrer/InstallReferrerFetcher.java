/*
 * Turns the install referrer client's asynchronous callback into a blocking call. The nested
 * listener stores the referrer and releases a one-shot latch, and awaitReferrer waits on that
 * latch. referrerClient must be set before setup finishes, because the listener reads from it.
 */
package app.referrer;

import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.emulator.Logger;

public final class InstallReferrerFetcher {

    public InstallReferrerClient referrerClient;

    String referrer;

    /**
     * A count of one means the first callback, whether setup or disconnect, releases the waiters.
     * Any later countDown has no effect.
     */
    CountDownLatch referrerLatch = new CountDownLatch(1);

    // Waits up to five seconds for the listener to deliver the referrer.
    public final String awaitReferrer() {
        try {
            // The timeout result is ignored, so if no callback arrives, null is returned.
            referrerLatch.await(5L, TimeUnit.SECONDS);
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
        if (Logger.enabled) {
            Logger.logDebug("PlayInstallReferrer :" + referrer);
        }
        return referrer;
    }

    public final class ReferrerStateListener implements InstallReferrerStateListener {

        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                try {
                    referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                } catch (RemoteException remoteException) {
                    remoteException.printStackTrace();
                }
            }
            // Counted down even when the response is not OK or the fetch throws, so the waiter
            // does not sit out the full timeout.
            referrerLatch.countDown();
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            referrerLatch.countDown();
        }
    }
}
