// Stand-in for the face SDK's face data (the server's init answer).
package faceverify;

public class n {
    public o c;

    public n(o content) {
        this.c = content;
    }
}
