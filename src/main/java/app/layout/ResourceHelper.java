/*
 * Lazily created singleton that looks up resource ids and drawables by name in the package of the
 * application context. When there are no resources, or the name is not found, the lookups return 0
 * or null.
 */
package app.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import com.netease.nis.basesdk.Logger;

public class ResourceHelper
{
    private volatile static ResourceHelper instance;
    private Context appContext = null;
    private Resources resources;

    private ResourceHelper(Context ctx)
    {
        if (ctx != null)
        {
            this.appContext = ctx.getApplicationContext();
        }

        if(ctx != null)
        {
            this.resources = ctx.getResources();
        }

        LayoutInflater.from(ctx);
    }

    /**
     * The first instance built is kept and later contexts are ignored. If construction throws, the
     * error is logged and null is returned, and the next call tries again.
     */
    public static ResourceHelper getInstance(Context ctx)
    {
        if (instance == null)
        {
            try
            {
                instance = new ResourceHelper(ctx);
            }
            catch (Exception e)
            {
                Logger.e(e.getMessage());
            }
        }
        return instance;
    }

    /**
     * Returns 0 when the name is null, when there are no resources, or when no drawable of that
     * name exists in the app package.
     */
    public int getDrawableId(String idName)
    {
        int drawableId = 0;
        if(resources != null && idName != null)
            drawableId = resources.getIdentifier(idName, "drawable", appContext.getPackageName());

        return drawableId;
    }

    public Drawable getDrawable(String idName)
    {
        Drawable drawable = null;
        if(resources != null && idName != null)
        {
            int drawableId = resources.getIdentifier(idName, "drawable", appContext.getPackageName());
            if(drawableId != 0)
                drawable = resources.getDrawable(drawableId);
        }

        return drawable;
    }

    public int getLayoutId(String idName)
    {
        int layoutId = 0;
        if(resources != null)
            layoutId = resources.getIdentifier(idName, "layout", appContext.getPackageName());

        return layoutId;
    }

    public int getAnimId(String idName)
    {
        int animId = 0;
        if(resources != null && idName != null)
            animId = resources.getIdentifier(idName, "anim", appContext.getPackageName());

        return animId;
    }
}
