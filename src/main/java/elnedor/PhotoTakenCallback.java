/*
 * Camera picture callback. It stores the raw bitmap in the activity's OooO0oO and calls
 * OooOOO(true), then crops that bitmap to the mask rectangle, expressed as fractions of the mask
 * view's size, and stores the CodecUtils-scaled result in OooO0oo.
 */
package elnedor;

import camera.PictureListener;

import app.util2.CodecUtils;

import app.resource.ViewIds;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.alipay.face.ui.OcrTakePhotoActivity;
import com.alipay.face.ui.widget.RectMaskView;

/**
 * 拍照完成回调：保存拍摄的 Bitmap，切换 {@link OcrTakePhotoActivity} 的 UI，
 * 再按遮罩区域裁剪并缩放。
 */
public class PhotoTakenCallback implements PictureListener {

    public final OcrTakePhotoActivity activity;

    public PhotoTakenCallback(OcrTakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTakenPicture(Bitmap rawBitmap) {
        // 1. 保存原始图片并切换 UI
        activity.OooO0oO = rawBitmap;
        activity.OooOOO(true);

        // 2. 获取遮罩区域，计算归一化裁剪参数
        RectMaskView rectMaskView = activity.findViewById(ViewIds.rectMask);
        int maskWidth = rectMaskView.getWidth();
        int maskHeight = rectMaskView.getHeight();
        // The rectangle's float coordinates are truncated to whole pixels before the division.
        int rectX = (int) rectMaskView.getRectLeft();
        int rectY = (int) rectMaskView.getRectTop();
        int rectW = (int) rectMaskView.getRectWidth();
        int rectH = (int) rectMaskView.getRectHeigth();
        // The crop below reads OooO0oO, which was set to rawBitmap at the start, so it works on
        // this shot.
        RectF normalizedCrop = new RectF();
        // Example: a 1000x2000 mask with rect left 100, top 400, width 800 and height 500 gives
        // left 0.1, top 0.2, right 0.9 and bottom 0.45.
        float l = normalizedCrop.left = ((float) rectX) / maskWidth;
        float t = normalizedCrop.top = ((float) rectY) / maskHeight;
        normalizedCrop.right = l + ((float) rectW) / maskWidth;
        normalizedCrop.bottom = t + ((float) rectH) / maskHeight;

        // 3. 裁剪、缩放后存储
        activity.OooO0oo = CodecUtils.scaleBitmap(
                CodecUtils.cropBitmap(activity.OooO0oO, normalizedCrop), 800);
    }
}
