/*
 * Checks the three ways ThreadUtil runs work. execute runs off the main looper, post runs on a
 * thread named SDK_SUB, and a serial executor runs tasks one at a time in submit order. A latch of
 * five, one count per task, lets the test wait up to 10 s before asserting.
 */
package sdk.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilTest {

    @Test
    public void executePostAndSerialRunOffTheMainThreadTheSerialInOrder() throws Exception {
        // Tasks on several threads append to this list, so it must be safe for concurrent writes.
        List<String> ran = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(5);
        ThreadUtil.execute(() -> {
            ran.add("execute main=" + (Looper.myLooper() == Looper.getMainLooper()));
            done.countDown();
        });
        ThreadUtil.post(() -> {
            ran.add("post " + Thread.currentThread().getName());
            done.countDown();
        });
        Executor serial = ThreadUtil.newSerialExecutor();
        for (int i = 0; i < 3; i++) {
            int k = i;
            serial.execute(() -> {
                try {
                    // Earlier tasks sleep longer (90, 60 and 30 ms), so run in parallel they would
                    // finish in reverse; the order 0, 1, 2 shows they run one after another.
                    Thread.sleep(30L * (3 - k));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                ran.add("serial " + k);
                done.countDown();
                if (k == 1) {
                    // The exception comes after countDown, and task 2 must still run after it.
                    throw new IllegalStateException("the next still runs");
                }
            });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(ran.contains("execute main=false"));
        assertTrue(ran.contains("post SDK_SUB"));
        assertEquals(List.of("serial 0", "serial 1", "serial 2"), ran.stream().filter(s -> s.startsWith("serial")).toList());
    }
}
