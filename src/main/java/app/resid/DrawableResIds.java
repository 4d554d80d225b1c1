/*
 * Fixed integer drawable resource ids kept as compile-time constants.
 */
package app.resid;

public final class DrawableResIds
{
    public static final int firstDrawableId = 0x7f080052;
    public static final int secondDrawableId = 0x7f08013f;
    public static final int thirdDrawableId = 0x7f080151;
    public static final int fourthDrawableId = 0x7f080168;
}
