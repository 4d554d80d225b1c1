/*
 * Holds seven integer layout resource ids as compile-time constants. As static final primitives,
 * they are inlined wherever they are referenced.
 */
package app.resource;

public final class LayoutIds {
    public static final int layoutId1 = 2131558403;
    public static final int layoutId2 = 2131558404;
    public static final int layoutId3 = 2131558405;
    public static final int layoutId4 = 2131558411;
    public static final int layoutId5 = 2131558414;
    public static final int layoutId6 = 2131558415;
    public static final int layoutId7 = 2131558416;
}
