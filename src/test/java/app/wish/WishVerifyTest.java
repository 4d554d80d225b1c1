/*
 * Robolectric tests for the wish-verification flow, driven by WishSession, a scripted run set up
 * with command-line style options, then checked through its text log and finish code. Helpers pick
 * log lines by prefix and find logged message boxes. The scenarios cover a clean pass, failed, too
 * short and too long recordings redone, a face change, a time-out, refused capture and the exit
 * dialog, one-item wishes and a fragment that never receives its control callback. The clean pass
 * ends with Z5120, as do most of the others.
 */
package app.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.codes.FaceVerifyManager;
import app.control.WishControlCallback;

import example.WishSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WishVerifyTest {
    /**
     * run() returns the session itself, hence the cast.
     */
    private static WishSession wish(String... options) throws Exception {
        return (WishSession) new WishSession(Arrays.asList(options)).run();
    }

    private static List<String> lines(WishSession session, String prefix) {
        List<String> found = new ArrayList<>();
        for (String line : session.log) {
            if (line.startsWith(prefix)) {
                found.add(line);
            }
        }
        return found;
    }

    /**
     * Message boxes are logged as lines starting "box: " with their title, text and buttons, so a
     * substring finds one.
     */
    private static boolean box(WishSession session, String message) {
        return session.log.stream().anyMatch(l -> l.startsWith("box: ") && l.contains(message));
    }

    @Test
    public void everyItemPassedUploadsVoicesAndVideosThenFinishes() throws Exception {
        WishSession session = wish("--screen");
        assertEquals("Z5120", session.finishCode);
        // With the default wishes, items 0 and 1 complete in each of two wishes, and each wish is
        // verified once.
        assertEquals(Arrays.asList("item completed 0", "item completed 1", "item completed 0", "item completed 1"),
                lines(session, "item completed"));
        assertEquals(Arrays.asList("wish verify 0", "wish verify 1"), lines(session, "wish verify"));
        List<String> stored = lines(session, "stored: ");
        // The fifth stored file is the video and the ninth the voice clip, both with index 3.
        assertEquals(9, stored.size());
        assertTrue(stored.get(4).startsWith("stored: faces/zim42_wish_video_3.mp4"));
        assertTrue(stored.get(8).startsWith("stored: faces/zim42_wish_voice_3.wav"));
    }

    @Test
    public void aFailedItemIsRecordedAgain() throws Exception {
        // The still-face option and the two voice codes produce one failure box each, and the two
        // ok answers dismiss them.
        WishSession failed = wish("--still=1", "--voice=Z7000,Z7008", "--answers=ok,ok");
        assertTrue(box(failed, "No lip movement was seen"));
        assertTrue(box(failed, "Your voice could not be recognised"));
        // One item reset is logged even without failures, so two extra resets match the two
        // failures.
        assertEquals(2, lines(failed, "item reset").size() - 1);
        assertEquals("Z5120", failed.finishCode);

        // With a minimum of 10 the held durations fall short; after the box, the flow verifies
        // item 1 again and stores a voice file of the stated size.
        WishSession tooShort = wish("--voice-config={\"coll\":{\"minTime\":10,\"maxTime\":11}}", "--hold=2,2,2,2,4", "--answers=ok");
        assertTrue(box(tooShort, "too short"));
        List<String> after = tooShort.log.subList(tooShort.log.indexOf(lines(tooShort, "box: ").get(0)), tooShort.log.size());
        assertEquals("item verify 1", after.get(1));
        assertEquals("stored: faces/zim42_wish_voice_3.wav (128044 bytes)", lines(tooShort, "stored: ").get(4));
        assertEquals("Z5120", tooShort.finishCode);

        // A maximum of 7 makes the held durations too long.
        WishSession tooLong = wish("--voice-config={\"coll\":{\"minTime\":1,\"maxTime\":7}}", "--hold=2,2,2,2,1", "--answers=ok");
        assertTrue(box(tooLong, "too long"));
        assertEquals("Z5120", tooLong.finishCode);
    }

    @Test
    public void anotherFaceRestartsAtTheFirstWish() throws Exception {
        WishSession session = wish("--face-change=2", "--answers=ok");
        List<String> log = session.log;
        int disabled = log.indexOf("status disable");
        // After the face change the status is disabled, wish 0 and item 0 are verified again and
        // the item is reset before the different-face box.
        assertEquals(Arrays.asList("status disable", "wish verify 0", "item verify 0", "item reset"), log.subList(disabled, disabled + 4));
        assertTrue(log.get(disabled + 4).contains("A different face was seen"));
        assertEquals(5, lines(session, "press stop").size());
        assertEquals("Z5120", session.finishCode);
    }

    @Test
    public void aTimedOutItemCanBeRetried() throws Exception {
        // Holding for 7 exceeds the 5-second limit named in the box; the retry verifies item 0
        // again, and there are five record presses in all.
        WishSession session = wish("--hold=7", "--answers=ok");
        assertTrue(session.log.contains("box: Time is up | Please read the item within 5 seconds. | [OK]"));
        assertEquals("item verify 0", lines(session, "item verify").get(0));
        assertEquals("item completed 0", lines(session, "item completed").get(0));
        assertEquals(5, lines(session, "press record: true").size());
        assertEquals("Z5120", session.finishCode);
    }

    @Test
    public void refusedCaptureAndTheExitButtonEndTheFlow() throws Exception {
        // Refused capture ends with Z1031. At the exit dialog, cancel ends with Z1008, while ok
        // keeps recording to Z5120.
        WishSession refused = wish("--refuse-screen", "--answers=ok");
        assertTrue(box(refused, "Screen recording was not allowed"));
        assertEquals("Z1031", refused.finishCode);
        WishSession exited = wish("--exit-at=2", "--answers=cancel");
        assertTrue(exited.log.contains("box: Quit the recording? | What you recorded so far will be lost. | [Continue] [Exit]"));
        assertEquals("Z1008", exited.finishCode);
        assertEquals("Z5120", wish("--exit-at=2", "--answers=ok").finishCode);
    }

    @Test
    public void oneItemWishesAreRecordedAndChecked() throws Exception {
        // Two wishes with one item each; a minimum of 5 with the holds given triggers the
        // too-short box.
        WishSession session = wish("--wishes={\"wishContent\":[{\"recognizeType\":\"readMode\",\"content\":[{\"question\":\"a\",\"time\":5}]},"
                + "{\"recognizeType\":\"qaMode\",\"content\":[{\"question\":\"b\",\"time\":5}]}]}",
                "--voice-config={\"coll\":{\"minTime\":5,\"maxTime\":20}}", "--hold=2,2,4", "--answers=ok");
        assertTrue(box(session, "too short"));
        assertEquals("Z5120", session.finishCode);
    }

    /**
     * Its deliver ignores the callback, so this fragment never receives a control callback.
     */
    public static class LateControl extends WishVerifyFragment {
        @Override public void deliver(WishControlCallback controlCallback) { }
    }

    @Test
    public void noControlCallbackAtCreationEndsWithZ7001() throws Exception {
        WishSession session = new WishSession(Arrays.asList()) {
            @Override
            protected void prepare(FaceVerifyManager manager) throws Exception {
                super.prepare(manager);
                // The result activity is swapped after the default setup, so the flow hosts
                // LateControl and ends with Z7001.
                manager.resultActivityClass = LateControl.class;
            }
        };
        session.run();
        assertEquals("Z7001", session.finishCode);
    }
}
