/*
 * Click listener that calls Oooo000(true) on its guide activity for any click and ignores the
 * clicked view.
 */
package elnedor;

import android.view.View;

import com.alipay.face.ui.OcrGuideBaseActivity;

/**
 * 引导页点击监听器。
 */
public class GuideClickListener implements View.OnClickListener {

    public final OcrGuideBaseActivity activity;

    public GuideClickListener(OcrGuideBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.Oooo000(true);
    }
}
