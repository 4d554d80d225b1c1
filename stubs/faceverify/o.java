// Stand-in for the face SDK's protocol content: e the frame info cache, g the client config.
package faceverify;

public class o {
    public String e = "";
    public j g;

    public o(j config) {
        this.g = config;
    }
}
