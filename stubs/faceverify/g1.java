// Stand-in for the face SDK's face info of a capture.
package faceverify;

public class g1 {
    public float quality;
    public int width;
    public int height;

    public g1(float quality, int width, int height) {
        this.quality = quality;
        this.width = width;
        this.height = height;
    }
}
