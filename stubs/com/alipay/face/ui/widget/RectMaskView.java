// Stand-in for the face SDK's RectMaskView: the dimmed mask over the camera preview with a clear
// rectangle where the ID card goes (90% of the view's width, the card's 85.6:54 shape, centred).
package com.alipay.face.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RectMaskView extends View {
    private final RectF rect = new RectF();
    private final Paint paint = new Paint();

    public RectMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(160, 0, 0, 0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float width = w * 0.9f;
        float height = Math.min(width * 54f / 85.6f, h);
        rect.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(rect, Path.Direction.CW);
        canvas.drawPath(mask, paint);
    }

    public float getRectLeft() { return rect.left; }

    public float getRectTop() { return rect.top; }

    public float getRectWidth() { return rect.width(); }

    public float getRectHeigth() { return rect.height(); }
}
