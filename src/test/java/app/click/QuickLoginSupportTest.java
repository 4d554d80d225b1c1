/*
 * Covers small helpers of the quick-login screens: ThrottledClickListener, the ActivityStack
 * singleton, ResourceHelper lookups by name, and PrefsStore defaults. Clicks run on a real Button
 * while the clock is moved with SystemClock.setCurrentTimeMillis, and instrumentedPackages makes
 * Robolectric instrument app.click so that its clock reads see that shadow time.
 */
package app.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Button;

import app.layout.PrefsStore;
import app.layout.ResourceHelper;
import app.state.ActivityStack;
import com.xingchuangbo.voice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

/** Throttled clicks, the activity stack, resource lookup by name and preference defaults. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.click"})
public class QuickLoginSupportTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    // Uses a fresh button and counter on each call so runs share no throttle state; offsets are
    // milliseconds from the current shadow time, and the result is how many clicks reached the
    // wrapped listener.
    private int clicks(boolean discard, long... offsets) {
        int[] count = {0};
        Button button = new Button(activity);
        button.setId(R.id.quicklogin_login_button);
        ThrottledClickListener listener = new ThrottledClickListener(v -> count[0]++);
        listener.setDiscardEnabled(discard);
        button.setOnClickListener(listener);
        // The base time is read once, and each click sets the clock to start plus its offset.
        long start = ShadowSystem.currentTimeMillis();
        for (long offset : offsets) {
            SystemClock.setCurrentTimeMillis(start + offset);
            button.performClick();
        }
        return count[0];
    }

    @Test
    public void dropsClicksWithin1500MsUnlessDiscardIsOff() {
        // +1000 is dropped; +1600 passes; +2000 is within 1500 ms of the last accepted click.
        assertEquals(2, clicks(true, 0, 1000, 1600, 2000));
        // With discard off, every click passes.
        assertEquals(4, clicks(false, 0, 1000, 1600, 2000));
    }

    @Test
    public void activityStackFinishesAll() {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStack stack = ActivityStack.getInstance();
        stack.push(activity);
        // pushIfAbsent adds the second activity, so finishAll has two to finish.
        stack.pushIfAbsent(other);
        stack.finishAll();
        assertTrue(activity.isFinishing());
        assertTrue(other.isFinishing());
        // finishAll finishes the activities but the test still removes both, leaving the singleton
        // empty for later tests.
        stack.remove(activity);
        stack.remove(other);
        assertFalse(stack.hasActivities());
    }

    @Test
    public void resourceHelperFindsByNameAndPrefsStoreDefaults() {
        ResourceHelper helper = ResourceHelper.getInstance(activity);
        assertEquals(R.layout.quicklogin_protocol_detail, helper.getLayoutId("quicklogin_protocol_detail"));
        // A name of the wrong resource type and a null name both give 0.
        assertEquals(0, helper.getDrawableId("quicklogin_protocol_detail"));
        assertEquals(0, helper.getAnimId(null));

        // Missing keys read as -1 for a long and "" for a string.
        assertEquals(-1L, PrefsStore.getLongValue(activity, "missing"));
        assertEquals("", PrefsStore.getStringValue(activity, "missing"));
        PrefsStore.putStringValue(activity, "k", "v");
        assertEquals("v", PrefsStore.getStringValue(activity, "k"));
    }
}
