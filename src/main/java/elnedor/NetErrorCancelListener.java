/*
 * Net-error overlay listener. When its a() hook fires, it logs an info event under ocrNetError and
 * passes a status code chosen from the stored errorType to the guide activity's OooOo.
 */
package elnedor;

import app.codes.StatusCodes;

import com.alipay.face.log.RecordLevel;
import com.alipay.face.log.RecordService;
import com.alipay.face.ui.OcrGuideBaseActivity;
import com.alipay.face.ui.overlay.OcrIdentityNetErrorOverlay;

/**
 * OCR 网络错误弹窗监听器：用户取消时记录日志并回传状态码。
 */
public class NetErrorCancelListener implements OcrIdentityNetErrorOverlay.OooO0OO_2 {

    public final OcrGuideBaseActivity activity;
    public final String errorType;

    public NetErrorCancelListener(OcrGuideBaseActivity activity, String errorType) {
        this.activity = activity;
        this.errorType = errorType;
    }

    @Override
    public void a() {
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "ocrNetError", "status", "user cancel on net error");
        // An errorType equal to CODE_1028 is passed through. Any other value, including null, maps
        // to CODE_6002, and null is safe here because equals is called on the constant.
        activity.OooOOo(StatusCodes.CODE_1028.equals(errorType)
                ? StatusCodes.CODE_1028 : StatusCodes.CODE_6002);
    }
}
