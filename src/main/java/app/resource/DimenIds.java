/*
 * Holds four integer dimension resource ids as compile-time constants for lookups.
 */
package app.resource;

public final class DimenIds {
    public static final int dimenId1 = 2131034192;
    public static final int dimenId2 = 2131034194;
    public static final int dimenId3 = 2131034195;
    public static final int dimenId4 = 2131034196;
}
