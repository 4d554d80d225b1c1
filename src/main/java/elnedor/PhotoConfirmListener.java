/*
 * Click listener that disables the given ImageView, then calls the static
 * OcrTakePhotoActivity.OooOOo0 for its activity. Nothing here enables the view again.
 */
package elnedor;

import android.view.View;
import android.widget.ImageView;

import com.alipay.face.ui.OcrTakePhotoActivity;

/**
 * 确认按钮监听器：点击后禁用按钮并交由拍照页处理。
 */
public class PhotoConfirmListener implements View.OnClickListener {

    public final OcrTakePhotoActivity activity;
    public final ImageView imageView;

    public PhotoConfirmListener(OcrTakePhotoActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        // The view is already disabled by the time OooOOo0 runs.
        imageView.setEnabled(false);
        OcrTakePhotoActivity.OooOOo0(activity);
    }
}
