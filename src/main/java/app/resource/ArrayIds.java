/*
 * Holds integer resource-id arrays plus index constants. The index constants span 0 to 5, matching
 * the six entries of idArrayA and idArrayB, while idArrayC has fifteen entries. intId3 and intId4
 * hold positions 3 and 2, so name order differs from position order.
 */
package app.resource;

public final class ArrayIds {
    public static final int intId1 = 0;
    public static final int intId2 = 1;
    public static final int intId3 = 3;
    public static final int intId4 = 2;
    public static final int intId5 = 4;
    public static final int intId6 = 5;
    public static final int[] idArrayA = new int[]{2130903193, 2130903194, 2130903195, 2130903196, 2130903197, 2130903198};
    public static final int[] idArrayB = new int[]{2130903274, 2130903275, 2130903276, 2130903277, 2130903278, 2130903279};
    public static final int[] idArrayC = new int[]{2130903387, 2130903388, 2130903389, 2130903390, 2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903396, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401};
}
