/*
 * Click listener whose only action is to call the static OcrGuideBaseActivity.OooOo with the
 * activity given at construction. The clicked view is ignored.
 */
package elnedor;

import android.view.View;

import com.alipay.face.ui.OcrGuideBaseActivity;

/**
 * 引导页按钮点击监听器。
 */
public class GuideActionListener implements View.OnClickListener {

    public final OcrGuideBaseActivity activity;

    public GuideActionListener(OcrGuideBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        OcrGuideBaseActivity.OooOo(activity);
    }
}
