package example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ./start face [options]: one face scan; see FaceSession for the options. */
@RunWith(RobolectricTestRunner.class)
public class FaceExample {
    @Test
    public void run() throws Exception {
        new FaceSession(Launcher.args()).run();
    }
}
