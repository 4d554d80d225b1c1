// Stand-in for one SDK action of the face SDK's config (b is its name, e.g. "ocr").
package faceverify;

public class p {
    public String b;
}
