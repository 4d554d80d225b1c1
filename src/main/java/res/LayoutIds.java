/*
 * Holds layout resource ids; layoutItem, assigned in the static block, is not a compile-time
 * constant.
 */
package res;

public final class LayoutIds {
    public static final int layoutItem;

    static {
        layoutItem = 2131427409;
    }

    public static final int layoutFooter = 2131427410;
    public static final int layoutDialog = 2131427411;
}
