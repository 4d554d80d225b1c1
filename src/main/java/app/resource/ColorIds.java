/*
 * Holds one integer color resource id as a compile-time constant.
 */
package app.resource;

public final class ColorIds {
    public static final int colorId1 = 2131099736;
}
