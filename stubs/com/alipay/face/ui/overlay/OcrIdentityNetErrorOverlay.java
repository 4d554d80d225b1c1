// Stand-in for the face SDK's OcrIdentityNetErrorOverlay: the network error notice over the OCR
// page; its cancel button hides it and tells the listener it was shown with.
package com.alipay.face.ui.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xingchuangbo.voice.R;

public class OcrIdentityNetErrorOverlay extends LinearLayout {
    /** The user cancels on the error. */
    public interface OooO0OO_2 {
        void a();
    }

    private OooO0OO_2 listener;
    public final Button cancel;

    public OcrIdentityNetErrorOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView message = new TextView(context);
        message.setText(R.string.ocr_net_error);
        addView(message);
        cancel = new Button(context);
        cancel.setText(R.string.ocr_alert_cancel);
        cancel.setOnClickListener(v -> {
            OooO0OO_2 current = listener;
            setVisibility(GONE);
            if (current != null) {
                current.a();
            }
        });
        addView(cancel);
        setVisibility(GONE);
    }

    public void show(OooO0OO_2 listener) {
        this.listener = listener;
        setVisibility(VISIBLE);
    }
}
