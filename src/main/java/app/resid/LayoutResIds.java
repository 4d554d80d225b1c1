/*
 * One fixed layout resource id kept as a compile-time constant.
 */
package app.resid;

public final class LayoutResIds
{
    public static final int layoutId = 0x7f0b0044;
}
