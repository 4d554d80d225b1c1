/*
 * Holds eighteen integer style resource ids as compile-time constants. The values rise with the
 * numbered names but are not contiguous; for example styleId04 and styleId05 are twelve apart.
 * Code must therefore name each constant rather than derive one id from another by an offset.
 */
package app.resource;

public final class StyleIds {
    public static final int styleId01 = 2131689539;
    public static final int styleId02 = 2131689541;
    public static final int styleId03 = 2131689543;
    public static final int styleId04 = 2131689545;
    public static final int styleId05 = 2131689557;
    public static final int styleId06 = 2131689567;
    public static final int styleId07 = 2131689569;
    public static final int styleId08 = 2131689573;
    public static final int styleId09 = 2131689574;
    public static final int styleId10 = 2131689575;
    public static final int styleId11 = 2131689578;
    public static final int styleId12 = 2131689579;
    public static final int styleId13 = 2131689586;
    public static final int styleId14 = 2131689588;
    public static final int styleId15 = 2131689589;
    public static final int styleId16 = 2131689590;
    public static final int styleId17 = 2131689593;
    public static final int styleId18 = 2131689594;
}
