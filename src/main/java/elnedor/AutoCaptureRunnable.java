/*
 * Runnable that, each time it runs, calls OcrTakePhotoActivity.OooOOO0 with the activity captured
 * at construction and does nothing else.
 */
package elnedor;

import com.alipay.face.ui.OcrTakePhotoActivity;

/**
 * 拍照页的异步任务。
 */
public class AutoCaptureRunnable implements Runnable {

    public final OcrTakePhotoActivity activity;

    public AutoCaptureRunnable(OcrTakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        OcrTakePhotoActivity.OooOOO0(activity);
    }
}
