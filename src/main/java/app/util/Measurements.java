/*
 * Plain mutable holder of readings; the boxed Float fields stay null until assigned, unlike the
 * primitives.
 */
package app.util;

public class Measurements {
    public float primaryValue;
    public float secondaryValue;
    public Float optionalPrimary;
    public Float optionalSecondary;
    public Float optionalTertiary;
    public Float optionalQuaternary;
    public float unsetValue = -1.0f;
}
