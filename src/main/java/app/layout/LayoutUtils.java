/*
 * Static helpers that convert dp and sp to pixels, walk a view tree, style the status bar, measure
 * system bars, and edit the layout params of views and the activity window. The margin setters
 * take dp values and convert them with dp2px, so callers pass density-independent numbers. Every
 * align and margin helper returns early on a null view, and each writes its params back with
 * setLayoutParams so the change takes effect.
 */
package app.layout;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description： 布局的Utils
 */
public class LayoutUtils
{
    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28 px.
     */
    public static int dp2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp to px
     */
    public static int sp2px(Context context, float spValue)
    {
        // Unlike dp2px, the int cast truncates: 14 sp at a scaled density of 2.75 gives 38.5,
        // which becomes 38 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Depth-first and pre-order: each child is added before its own descendants. The root itself
     * is never included, and a view that is not a ViewGroup, or a null view, yields an empty list.
     */
    public static List<View> getAllChildViews(View view)
    {
        List<View> allChildren = new ArrayList<View>();

        if(view instanceof ViewGroup)
        {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++)
            {
                View child = vp.getChildAt(i);

                allChildren.add(child);
                //再次 调用本身（递归）
                allChildren.addAll(getAllChildViews(child));
            }
        }

        return allChildren;
    }


    /**
     * A color of 0 leaves the window untouched. Translucent status is cleared and system bar
     * backgrounds are enabled, as setStatusBarColor needs both to show the color.
     */
    public static void setStatusBarColor(Activity activity, int color)
    {
        Window window = activity.getWindow();
        if(color != 0)
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so either branch also clears other system
     * UI flags on the decor view. Below API 23 a light request only adds the window flag.
     */
    public static void setLightStatusBar(Activity activity, boolean isLight)
    {
        Window window = activity.getWindow();
        int version = Build.VERSION.SDK_INT;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (isLight)
        {
            if (version >= 23)// 版本高于6.0的使用Google官方API
            {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        else
        {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * The value is in pixels. The fallback of 25 is a raw pixel count, not dp.
     */
    public static int getStatusBarHeight(Context context)
    {
        int result = 25;//默认为25
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Takes the content view's top minus the status bar height. It returns 50 for a non-Activity
     * context, or while the content top is still 0, for example before layout.
     */
    public static int getTitleBarHeight(Context context)
    {
        int result = 50;
        if(context instanceof Activity)
        {
            Activity activity = (Activity) context;
            View contentView = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            int contentTop = contentView.getTop();
            if(contentTop != 0)
            {
                result = contentTop - getStatusBarHeight(context);
            }
        }

        return result;
    }


    public static void alignHorizontalCenter(View view)
    {
        if(view == null)
        {
            return;
        }

        // Only acts when the params are RelativeLayout params; other params are left unchanged.
        if(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            view.setLayoutParams(layoutParams);
        }
    }

    public static void alignBottomCenter(View view)
    {
        if(view == null)
        {
            return;
        }

        if(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(layoutParams);
        }
    }

    public static void alignLeft(View view, int margin)
    {
        if(view == null)
        {
            return;
        }

        if(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.leftMargin = LayoutUtils.dp2px(view.getContext(), margin);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            view.setLayoutParams(layoutParams);
        }
    }

    public static void setRightMargin(View view, int margin)
    {
        if(view == null)
        {
            return;
        }

        // The view must already have margin params, or this cast throws.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.rightMargin = LayoutUtils.dp2px(view.getContext(), margin);
        view.setLayoutParams(layoutParams);
    }

    public static void setBottomMargin(View view, int margin)
    {
        if(view == null)
        {
            return;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = LayoutUtils.dp2px(view.getContext(), margin);
        // The top margin is zeroed so that only the bottom margin positions the view.
        layoutParams.topMargin = 0;

        // The declared type selects the MarginLayoutParams constructor, which keeps width, height
        // and margins but no earlier rules, so only ALIGN_PARENT_BOTTOM applies afterwards.
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(layoutParams);
        newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(newParams);
    }

    public static void setTopMargin(View view, int margin)
    {
        if(view == null)
        {
            return;
        }

        Context context = view.getContext();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin = LayoutUtils.dp2px(context, margin);
        layoutParams.bottomMargin = 0;

        // As in setBottomMargin, earlier rules such as CENTER_HORIZONTAL are dropped.
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(layoutParams);
        newParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        view.setLayoutParams(newParams);
    }

    public static void setLeftMargin(View view, int margin)
    {
        if(view == null)
        {
            return;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = LayoutUtils.dp2px(view.getContext(), margin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * The window size is given in dp and the offsets in pixels. With alignBottom, gravity becomes
     * BOTTOM and y is not set; otherwise the existing gravity is kept and y is applied.
     */
    public static void setWindowLayout(Activity activity, int widthDp, int heightDp, int x, int y, boolean alignBottom)
    {
        Context context = activity.getApplicationContext();
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        //根据x，y坐标设置窗口需要显示的位置

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 设置窗口本身界面的大小
        wl.width = LayoutUtils.dp2px(context, widthDp);
        wl.height = LayoutUtils.dp2px(context, heightDp);
        wl.x = x;
        if(alignBottom)
        {
            wl.gravity = Gravity.BOTTOM;
        }
        else
        {
            wl.y = y;
        }

        activity.getWindow().setAttributes(wl);
    }
}
