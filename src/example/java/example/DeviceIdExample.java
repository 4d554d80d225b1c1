package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.identity.SdkHelper;

/**
 * ./start deviceid [--service=ID] [--no-init]: the host's part is the device's id service,
 * present (a Binder answering ID over the descriptor's calls) with --service, absent without.
 * Then it calls SdkHelper.init (unless --no-init) and prints isInitialized() and getOuid().
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdExample {
    static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";

    /** The device's id service: answers call 1 with its id. */
    static class DeviceIdService extends Binder {
        private final String id;

        DeviceIdService(String id) {
            this.id = id;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            if (code != 1) {
                return false;
            }
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            reply.writeString(id);
            System.out.println("device service: getDeviceId called");
            return true;
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean init = true;
        for (String arg : Launcher.args()) {
            if (arg.startsWith("--service=")) {
                ComponentName name = new ComponentName("com.samsung.android.deviceidservice",
                        "com.samsung.android.deviceidservice.DeviceIdService");
                shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
                shadowOf(app).setComponentNameAndServiceForBindService(name,
                        new DeviceIdService(arg.substring("--service=".length())));
                System.out.println("device id service present");
            } else if (arg.equals("--no-init")) {
                init = false;
            } else {
                throw new IllegalArgumentException("unknown option " + arg);
            }
        }
        if (init) {
            SdkHelper.init(app);
            System.out.println("init done");
        }
        try {
            System.out.println("isInitialized() = " + SdkHelper.isInitialized());
        } catch (RuntimeException e) {
            System.out.println("isInitialized() threw: " + e.getMessage());
        }
        try {
            System.out.println("getOuid() = " + SdkHelper.getOuid(app));
        } catch (RuntimeException e) {
            System.out.println("getOuid() threw: " + e.getMessage());
        }
    }
}
