/*
 * Upload callback for the guide activity. An upload error sends message 1002 through the
 * activity's OooOO0. An InvalidAccessKeyId error instead passes CODE_6003 to OooOOo. Message 1001
 * is sent only when the success count equals the total.
 */
package elnedor;

import upload.OssUploader;

import app.codes.StatusCodes;

import com.alipay.face.ui.OcrGuideBaseActivity;

/**
 * OCR拍照上传结果监听器。
 *
 * <p>全部上传完成时发送完成消息；出错时发送失败消息，访问密钥无效时直接回传状态码。
 */
public class UploadResultListener implements OssUploader.UploadCallback {

    public final OcrGuideBaseActivity activity;

    public UploadResultListener(OcrGuideBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onUploadSuccess(int index, String bucket, String fileName) {
        return false;
    }

    @Override
    public boolean onUploadError(int index, String bucket, String fileName, String errorCode) {
        // The match ignores case, and this path returns without sending 1002.
        if ("InvalidAccessKeyId".equalsIgnoreCase(errorCode)) {
            activity.OooOOo(StatusCodes.CODE_6003);
            return false;
        }
        activity.OooOO0.sendEmptyMessage(1002);
        return false;
    }

    @Override
    public void onFinish(int successCount, int totalCount) {
        // Example: 3 of 3 sends 1001 and 2 of 3 sends nothing here. 0 of 0 also counts as equal
        // and sends 1001.
        if (successCount == totalCount) {
            activity.OooOO0.sendEmptyMessage(1001);
        }
    }
}
