/*
 * Holds eight integer drawable resource ids as constants. Because they are static final primitives
 * set from literals, the compiler copies their values into referencing code.
 */
package app.resource;

public final class DrawableIds {
    public static final int drawableId1 = 2131427358;
    public static final int drawableId2 = 2131427359;
    public static final int drawableId3 = 2131427360;
    public static final int drawableId4 = 2131427390;
    public static final int drawableId5 = 2131427391;
    public static final int drawableId6 = 2131427392;
    public static final int drawableId7 = 2131427394;
    public static final int drawableId8 = 2131427395;
}
