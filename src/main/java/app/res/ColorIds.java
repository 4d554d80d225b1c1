/*
 * Each value is a compile-time constant, so javac copies it into every class that reads it, and
 * changing one needs those classes rebuilt.
 */
package app.res;

/**
 * <p>资源 ID 常量</p>
 */
public final class ColorIds {
    public static final int colorId1 = 2131034244;
    public static final int colorId2 = 2131034230;
    public static final int colorId3 = 2131034233;
    public static final int colorId4 = 2131034234;
    public static final int colorId5 = 2131034235;
    public static final int colorId6 = 2131034237;
    /**
     * Name order is not value order here: colorId6 is one above colorId7.
     */
    public static final int colorId7 = 2131034236;
    public static final int colorId8 = 2131034242;
    public static final int colorId9 = 2131034243;
    public static final int colorId10 = 2131034245;
    public static final int colorId11 = 2131034247;
    public static final int colorId12 = 2131034248;
    public static final int colorId13 = 2131034251;
}
