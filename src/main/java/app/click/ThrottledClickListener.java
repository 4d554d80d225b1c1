/*
 * Wraps another click listener to throttle clicks: a click is forwarded only if more than 1500 ms
 * have passed since the last forwarded click on the same view, unless discarding is turned off.
 * The last forwarded time is stored as a view tag keyed by the view's id, so the timing is kept
 * per view.
 */
package app.click;

import android.view.View;

import com.netease.nis.basesdk.Logger;

/**
 * 包装原有的OnClickListener实现节流
 */
public class ThrottledClickListener implements View.OnClickListener
{
    private boolean discardEnabled = true; //为true时1500ms内的重复点击被丢弃
    private final View.OnClickListener delegate;

    public ThrottledClickListener(View.OnClickListener delegate)
    {
        this.delegate = delegate;
    }

    public void setDiscardEnabled(boolean enabled)
    {
        discardEnabled = enabled;
    }

    @Override
    public void onClick(View view)
    {
        long currentClickTime;
        long lastClickTime = 0;
        if (view.getTag(view.getId()) != null)
        {
            lastClickTime = (long) view.getTag(view.getId());
        }

        currentClickTime = System.currentTimeMillis();
        // A gap of exactly 1500 ms still counts as a repeat: last 10000 ms and now 11500 ms give
        // 1500, which is not greater, so the click is throttled.
        if (lastClickTime == 0 || (currentClickTime - lastClickTime) > 1500)
        {
            if (delegate != null)
            {
                delegate.onClick(view);
            }
            view.setTag(view.getId(), currentClickTime);
        }
        else
        {
            if (discardEnabled)
            {
                Logger.d("本次点击丢弃");
            }
            else
            {
                if (delegate != null)
                {
                    delegate.onClick(view);
                }
            }
        }
    }
}
