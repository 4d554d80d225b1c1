// Stand-in for the face SDK's verify service: the shared instance.
package faceverify;

public abstract class t {
    public static t a = new u();
}
