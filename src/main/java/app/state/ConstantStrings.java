/*
 * Three shared mutable static strings; only valueThree gets an initial value.
 */
package app.state;

public class ConstantStrings
{
    public static String valueOne;
    public static String valueTwo;

    public static String valueThree;

    static
    {
        valueThree = "";
    }
}
