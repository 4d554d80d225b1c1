/*
 * Compile-time constants, copied into each reading class when that class compiles.
 */
package app.res;

/**
 * <p>资源 ID 常量</p>
 */
public final class DimenIds {
    public static final int dimenId1 = 2131099816;
    public static final int dimenId2 = 2131099796;
    public static final int dimenId3 = 2131099797;
    public static final int dimenId4 = 2131099799;
    public static final int dimenId5 = 2131099800;
    /**
     * dimenId6 exceeds dimenId7 by 3, so name order is not value order.
     */
    public static final int dimenId6 = 2131099804;
    public static final int dimenId7 = 2131099801;
    public static final int dimenId8 = 2131099807;
    public static final int dimenId9 = 2131099812;
    public static final int dimenId10 = 2131099817;
}
