/*
 * Tests SdkHelper against a device ID service that Robolectric registers and binds to a local
 * Binder. The ClipConstants flags are reset before each test so a previous init does not carry
 * over. With the service present, init succeeds and getOuid reads the ID in one binder call;
 * without it, init leaves the helper uninitialised. Before any init, both accessors throw.
 */
package sdk.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkstate.ClipConstants;

@RunWith(RobolectricTestRunner.class)
public class SdkHelperTest {
    /**
     * Interface token the caller must write; enforceInterface throws if the parcel carries
     * another.
     */
    private static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ClipConstants.initialized = false;
        ClipConstants.available = false;
    }

    @Test
    public void initThenGetOuidReturnsTheDeviceServicesIdOverBinder() {
        ComponentName name = new ComponentName("com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        // Only transaction code 1 is answered with the ID; any other code returns a marker string
        // that would fail the equality check.
        shadowOf(app).setComponentNameAndServiceForBindService(name, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeString(code == 1 ? "ouid-42" : "wrong call");
                return true;
            }
        });

        SdkHelper.init(app);

        assertTrue(SdkHelper.isInitialized());
        assertEquals("ouid-42", SdkHelper.getOuid(app));
        // One unbound connection shows the helper released its service connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void withoutServiceInitGivesFalseAndBeforeInitBothThrow() {
        // Before init both calls throw; after an init that found no service, isInitialized returns
        // false instead of throwing.
        RuntimeException before = assertThrows(RuntimeException.class, SdkHelper::isInitialized);
        assertEquals("SDK Need Init First!", before.getMessage());
        before = assertThrows(RuntimeException.class, () -> SdkHelper.getOuid(app));
        assertEquals("SDK Need Init First!", before.getMessage());

        SdkHelper.init(app);

        assertFalse(SdkHelper.isInitialized());
    }
}
