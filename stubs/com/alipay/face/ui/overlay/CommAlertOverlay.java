// Stand-in for the face SDK's CommAlertOverlay: a confirm/cancel alert laid over the page. Each
// answer hides it and goes to the listener it was shown with.
package com.alipay.face.ui.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xingchuangbo.voice.R;

public class CommAlertOverlay extends LinearLayout {
    /** The alert's answers. */
    public interface OooO0o_2 {
        void onConfirm();

        void onCancel();
    }

    private OooO0o_2 listener;
    public final Button confirm;
    public final Button cancel;

    public CommAlertOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.ocr_alert_title);
        addView(title);
        confirm = new Button(context);
        confirm.setText(R.string.ocr_alert_confirm);
        confirm.setOnClickListener(v -> answer(true));
        addView(confirm);
        cancel = new Button(context);
        cancel.setText(R.string.ocr_alert_cancel);
        cancel.setOnClickListener(v -> answer(false));
        addView(cancel);
        setVisibility(GONE);
    }

    public void show(OooO0o_2 listener) {
        this.listener = listener;
        setVisibility(VISIBLE);
    }

    public void hide() {
        listener = null;
        setVisibility(GONE);
    }

    private void answer(boolean confirmed) {
        OooO0o_2 current = listener;
        hide();
        if (current != null) {
            if (confirmed) {
                current.onConfirm();
            } else {
                current.onCancel();
            }
        }
    }
}
