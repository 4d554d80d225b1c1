/*
 * Compile-time constants inlined into callers; styleId1 to styleId3 are consecutive.
 */
package app.res;

/**
 * <p>资源 ID 常量</p>
 */
public final class StyleIds {
    public static final int styleId1 = 2131689604;
    public static final int styleId2 = 2131689605;
    public static final int styleId3 = 2131689606;
    public static final int styleId4 = 2131689608;
}
