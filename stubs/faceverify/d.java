// Stand-in for the face SDK's collection config: a the retry limit, g the timeout in seconds.
package faceverify;

public class d {
    public int a;
    public int g;

    public d(int retryLimit, int timeoutSeconds) {
        this.a = retryLimit;
        this.g = timeoutSeconds;
    }
}
