package example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ./start wish [options]: one wish recording on top of a face scan; see WishSession. */
@RunWith(RobolectricTestRunner.class)
public class WishExample {
    @Test
    public void run() throws Exception {
        new WishSession(Launcher.args()).run();
    }
}
