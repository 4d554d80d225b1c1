/*
 * Click listener that calls the guide activity's OooOo00 with true and an alert-overlay callback.
 * When that overlay is confirmed the activity's Oooo0OO runs, and cancelling does nothing.
 */
package elnedor;

import android.view.View;

import com.alipay.face.ui.OcrGuideBaseActivity;
import com.alipay.face.ui.overlay.CommAlertOverlay;

/**
 * 确认对话框监听器：点击后弹出提示框，确认时回调引导页。
 */
public class ConfirmDialogListener implements View.OnClickListener {

    public final OcrGuideBaseActivity activity;

    public ConfirmDialogListener(OcrGuideBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.OooOo00(true, new CommAlertOverlay.OooO0o_2() {
            @Override
            public void onConfirm() {
                activity.Oooo0OO();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
