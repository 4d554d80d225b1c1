/*
 * A clickable text span that, when tapped, tells an optional listener which protocol link was hit
 * and then opens ProtocolDetailActivity with the link's URL and title. updateDrawState sets its
 * look by removing the underline and the shadow.
 */
package ui.span;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.netease.nis.quicklogin.listener.ClickEventListener;
import com.netease.nis.quicklogin.ui.ProtocolDetailActivity;

/**
 * 描述: 协议点击事件
 */
public class ProtocolClickSpan extends ClickableSpan {

    private final ClickEventListener clickListener;
    private final String linkUrl;
    private final String linkTitle;
    private final int protocolType;

    public ProtocolClickSpan(ClickEventListener clickListener, String linkUrl, String linkTitle, int protocolType) {
        this.clickListener = clickListener;
        this.linkUrl = linkUrl;
        this.linkTitle = linkTitle;
        this.protocolType = protocolType;
    }

    @Override
    public void onClick(View view) {
        // The listener gets 1 and the protocol type; with a null listener this is skipped and the
        // page still opens.
        if (clickListener != null) {
            clickListener.onClick(1, protocolType);
        }
        Context context = view.getContext();
        Intent intent = new Intent(context, ProtocolDetailActivity.class);
        // NEW_TASK lets the start succeed when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", linkUrl);
        intent.putExtra("title", linkTitle);
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Not calling super leaves out ClickableSpan's default link color and underline, so the
        // color comes only from other spans, such as buildPrivacySpannable's ForegroundColorSpan.
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
