// Stand-in for the face SDK's Photinus config: a use it, b its parameter, c keep its files.
package faceverify;

public class r {
    public boolean a;
    public int b;
    public boolean c;

    public r(boolean a, int b, boolean c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
