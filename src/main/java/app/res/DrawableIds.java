/*
 * Two compile-time constants one apart, inlined into callers.
 */
package app.res;

/**
 * <p>资源 ID 常量</p>
 */
public final class DrawableIds {
    public static final int drawableId1 = 2131165310;
    public static final int drawableId2 = 2131165311;
}
