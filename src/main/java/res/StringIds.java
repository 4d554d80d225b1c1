/*
 * Holds a single string resource id as an int constant.
 */
package res;

public final class StringIds {
    public static final int textId = 2131689690;
}
