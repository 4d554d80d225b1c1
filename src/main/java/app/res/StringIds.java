/*
 * Compile-time constants inlined into callers; stringId1 to stringId3 are consecutive.
 */
package app.res;

/**
 * <p>资源 ID 常量</p>
 */
public final class StringIds {
    public static final int stringId1 = 2131427402;
    public static final int stringId2 = 2131427403;
    public static final int stringId3 = 2131427404;
    public static final int stringId4 = 2131427408;
}
