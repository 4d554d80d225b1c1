/*
 * Alert overlay listener bound to one guide activity. Confirming passes StatusCodes.CODE_6001 to
 * the activity's OooOOo, and cancelling does nothing.
 */
package elnedor;

import app.codes.StatusCodes;

import com.alipay.face.ui.OcrGuideBaseActivity;
import com.alipay.face.ui.overlay.CommAlertOverlay;

/**
 * 提示框监听器：确认时向引导页回传状态码。
 */
public class AlertConfirmListener implements CommAlertOverlay.OooO0o_2 {

    public final OcrGuideBaseActivity activity;

    public AlertConfirmListener(OcrGuideBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        activity.OooOOo(StatusCodes.CODE_6001);
    }
}
