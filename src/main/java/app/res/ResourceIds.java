/*
 * Holds named integer constants used as resource identifiers. Each field is a static final int
 * initialised with a literal, so it is a compile-time constant that Java copies into every class
 * that reads it. Changing a value therefore needs those classes recompiled as well. The numeric
 * suffix in the names does not follow the order of the values. For example, resourceId06 is
 * 2131230870 and resourceId07 is 2131230869, and resourceId02 is smaller than resourceId01.
 */
package app.res;

public final class ResourceIds {
     public static final int resourceId01 = 2131230881;
     public static final int resourceId02 = 2131230829;
     public static final int resourceId03 = 2131230866;
     public static final int resourceId04 = 2131230867;
     public static final int resourceId05 = 2131230868;
     public static final int resourceId06 = 2131230870;
     public static final int resourceId07 = 2131230869;
     public static final int resourceId08 = 2131230879;
     public static final int resourceId09 = 2131230880;
     public static final int resourceId10 = 2131230894;
     public static final int resourceId11 = 2131230895;
     public static final int resourceId12 = 2131230972;
     public static final int resourceId13 = 2131231006;
     public static final int resourceId14 = 2131230976;
     public static final int resourceId15 = 2131231007;
     public static final int resourceId16 = 2131231008;
     public static final int resourceId17 = 2131231033;
     public static final int resourceId18 = 2131231032;
     public static final int resourceId19 = 2131231034;
     public static final int resourceId20 = 2131231063;
     public static final int resourceId21 = 2131231043;
     public static final int resourceId22 = 2131231042;
     public static final int resourceId23 = 2131231061;
     public static final int resourceId24 = 2131231062;
     public static final int resourceId25 = 2131231087;
     public static final int resourceId26 = 2131231069;
     public static final int resourceId27 = 2131231088;
}
