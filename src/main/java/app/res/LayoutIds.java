package app.res;

/**
 * <p>资源 ID 常量</p>
 */
public final class LayoutIds {
    /**
     * Must match the id generated for the app's layout resource.
     */
    public static final int layoutId1 = 2131492865;
}
