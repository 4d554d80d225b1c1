/*
 * Reads install parameters on a worker via InstallParamReader and hands the data string to a
 * waiting caller through a capacity-one static queue, also pushing it into the shared ShareInfo's
 * title when one is set. waitForParams blocks up to three seconds and sets the title again with
 * whatever it received.
 */
package app.install2;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.referrer.AdIdentifiers;

import app.params.InstallParamReader;

import app.qqshare.ShareInfo;

/**
 * description: 普通参数读取任务。
 */
public final class ParamFetcher implements Runnable {

    public static final BlockingQueue<String> resultQueue = new LinkedBlockingQueue<>(1);

    private final Context context;

    public ParamFetcher(Context context) {
        this.context = context;
    }

    public static String waitForParams() {
        String result;

        try {
            // Yields null on timeout; that null is then passed to setTitle and returned.
            result = resultQueue.poll(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            result = "";
        }

        // 更新安装参数数据
        ShareInfo listener = AdIdentifiers.shareInfo;
        // The static field is read once into a local so a concurrent reset cannot slip in between
        // the null check and the call.
        if (listener != null) {
            listener.setTitle(result);
        }

        return result;
    }

    @Override
    public final void run() {
        InstallParamReader.InstallParams installParams;
        try {
            // Any exception becomes null so the else branch below reports an empty result.
            installParams = InstallParamReader.read(context);
        } catch (Exception e) {
            e.printStackTrace();
            installParams = null;
        }

        if (installParams != null) {
            // Params present but with null data offers nothing, so the waiter times out after
            // three seconds and gets null.
            if (installParams.getData() != null) {
                resultQueue.offer(installParams.getData());

                // 更新安装参数数据
                ShareInfo listener = AdIdentifiers.shareInfo;
                if (listener != null) {
                    listener.setTitle(installParams.getData());
                }
            }
        } else {
            // An empty string unblocks the waiter immediately rather than leaving it to time out.
            resultQueue.offer("");

            ShareInfo listener = AdIdentifiers.shareInfo;
            if (listener != null) {
                listener.setTitle("");
            }
        }
    }
}
