package common;

import android.content.Context;

/**
 * The application context that the SDK was started with.
 */
public final class ContextHolder {

    private static Context context;

    private ContextHolder() {
    }

    public static Context getContext() {
        return context;
    }

    /** Called by the SDK's host when it starts the SDK; keeps the application context. */
    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
