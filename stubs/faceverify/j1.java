// Stand-in for the face SDK's string builder helper.
package faceverify;

public class j1 {
    public static StringBuilder a(String start) {
        return new StringBuilder(start);
    }
}
