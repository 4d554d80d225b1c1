/*
 * Holds integer view ids for looking up views in layouts. viewId01 to viewId49 are fixed literals
 * that rise with their numbers but have gaps; for example viewId18 to viewId19 skips one value,
 * and viewId45 to viewId46 jumps much further. So no id can be computed from a neighbour by adding
 * one. The last two constants take their values from the app's generated R.id class instead of
 * literals.
 */
package app.resource;

/**
 * Every field is static, so callers read the ids directly from the class without creating an
 * instance.
 */
public final class ViewIds {
    public static final int viewId01 = 2131230871;
    public static final int viewId02 = 2131230872;
    public static final int viewId03 = 2131230873;
    public static final int viewId04 = 2131230874;
    public static final int viewId05 = 2131230875;
    public static final int viewId06 = 2131230876;
    public static final int viewId07 = 2131230911;
    public static final int viewId08 = 2131230912;
    public static final int viewId09 = 2131230913;
    public static final int viewId10 = 2131230914;
    public static final int viewId11 = 2131230915;
    public static final int viewId12 = 2131230916;
    public static final int viewId13 = 2131230917;
    public static final int viewId14 = 2131230918;
    public static final int viewId15 = 2131230919;
    public static final int viewId16 = 2131230920;
    public static final int viewId17 = 2131230921;
    public static final int viewId18 = 2131230922;
    public static final int viewId19 = 2131230924;
    public static final int viewId20 = 2131230925;
    public static final int viewId21 = 2131230926;
    public static final int viewId22 = 2131230927;
    public static final int viewId23 = 2131230928;
    public static final int viewId24 = 2131230929;
    public static final int viewId25 = 2131230930;
    public static final int viewId26 = 2131230931;
    public static final int viewId27 = 2131230932;
    public static final int viewId28 = 2131230933;
    public static final int viewId29 = 2131230934;
    public static final int viewId30 = 2131230935;
    public static final int viewId31 = 2131230936;
    public static final int viewId32 = 2131230937;
    public static final int viewId33 = 2131230938;
    public static final int viewId34 = 2131230939;
    public static final int viewId35 = 2131230940;
    public static final int viewId36 = 2131230941;
    public static final int viewId37 = 2131230942;
    public static final int viewId38 = 2131230943;
    public static final int viewId39 = 2131230944;
    public static final int viewId40 = 2131230946;
    public static final int viewId41 = 2131230947;
    public static final int viewId42 = 2131230948;
    public static final int viewId43 = 2131230949;
    public static final int viewId44 = 2131230950;
    public static final int viewId45 = 2131230951;
    public static final int viewId46 = 2131231027;
    public static final int viewId47 = 2131231058;
    public static final int viewId48 = 2131231059;
    public static final int viewId49 = 2131231060;
    /**
     * Unlike the numbered constants above, this value is copied from the generated R.id field. It
     * therefore matches whatever id that class assigns to the toggle view.
     */
    public static final int toggleButton = com.xingchuangbo.voice.R.id.ocr_toggle;
    public static final int rectMask = com.xingchuangbo.voice.R.id.ocr_rect_mask;
}
