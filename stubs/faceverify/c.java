// Stand-in for the face SDK's frame cache: the latest colour frame (a to d), the best one so far
// (f to i, with its attribute j) and the recent attributes (e).
package faceverify;

import com.alipay.zoloz.toyger.algorithm.TGFaceAttr;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;

import java.util.ArrayList;
import java.util.List;

public class c {
    public static final c k = new c();
    public byte[] a;
    public int b;
    public int c;
    public int d;
    public List<ToygerFaceAttr> e = new ArrayList<>();
    public byte[] f;
    public int g;
    public int h;
    public int i;
    public TGFaceAttr j;

    /** Keeps the latest frame. */
    public void a(byte[] frame, int width, int height, int rotation) {
        this.a = frame;
        this.b = width;
        this.c = height;
        this.d = rotation;
    }

    /** Drops the recent attributes. */
    public void a() { e.clear(); }

    /** Drops the best frame. */
    public void c() {
        f = null;
        j = null;
    }

    /** A short summary for the log. */
    public String b() { return " attrs=" + e.size() + " best=" + (j == null ? "none" : String.valueOf(j.quality)); }
}
