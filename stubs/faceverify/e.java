// Stand-in for the face SDK's camera setting holder (the preview's target size).
package faceverify;

public class e {
    public static int a = 600;
}
