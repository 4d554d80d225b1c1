/*
 * Click listener for the take-photo screen. It inverts the activity's OooOO0O flag, passes the new
 * value to the camera surface view OooO0o, then shows the matching toggle icon.
 */
package elnedor;

import resource.DrawableIds;
import app.resource.ViewIds;

import android.view.View;
import android.widget.ImageView;

import com.alipay.face.ui.OcrTakePhotoActivity;

/**
 * 拍摄面板：切换按钮点击回调。
 */
public class CameraToggleListener implements View.OnClickListener {

    public final OcrTakePhotoActivity activity;

    public CameraToggleListener(OcrTakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 翻转切换标志并同步到相机视图
        OcrTakePhotoActivity.OooOOOO(activity, !activity.OooOO0O);
        // The flag is read after the setter, so the view gets the inverted value: false becomes
        // true.
        activity.OooO0o.OooO00o(activity.OooOO0O);

        // 按切换状态更新按钮图标
        ImageView cameraIcon = activity.findViewById(ViewIds.toggleButton);
        // If the layout has no toggle view, only the flag and the camera view change.
        if (cameraIcon != null) {
            cameraIcon.setImageResource(activity.OooOO0O ? DrawableIds.toggleOn : DrawableIds.toggleOff);
        }
    }
}
