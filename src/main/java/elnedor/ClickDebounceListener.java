/*
 * Guide-screen click listener that calls Oooo0o0 only when more than 2000 ms have passed since the
 * timestamp in the activity's OooO field.
 */
package elnedor;

import android.view.View;

import com.alipay.face.ui.OcrGuideBaseActivity;

/**
 * 防连击点击监听器：距上次有效点击不足两秒的点击被忽略。
 */
public class ClickDebounceListener implements View.OnClickListener {

    public final OcrGuideBaseActivity activity;

    public ClickDebounceListener(OcrGuideBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // The test is strictly greater: with OooO at 10000, a click at 12000 is dropped, and one
        // at 12001 runs and resets OooO.
        if (now - activity.OooO > 2000) {
            activity.OooO = System.currentTimeMillis();
            activity.Oooo0o0();
        }
    }
}
