package sdkstate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import deviceid.aidl.IDeviceIdService;

/**
 * Reads the device's identifiers from the device id service, which the device itself provides
 * (the package named by the descriptor in IDeviceIdService). Each read binds to the service,
 * makes the one Binder call and unbinds.
 */
public class IdStore {
    private static final String SERVICE_PACKAGE = "com.samsung.android.deviceidservice";
    private static final String SERVICE_CLASS = SERVICE_PACKAGE + ".DeviceIdService";
    private static final long BIND_TIMEOUT_MS = 3000L;

    public static class Holder {
        public static final IdStore INSTANCE = new IdStore();
    }

    private IdStore() {
    }

    private static Intent serviceIntent() {
        return new Intent().setClassName(SERVICE_PACKAGE, SERVICE_CLASS);
    }

    /** True when the device has the id service. */
    public boolean isAvailable(Context context) {
        return context.getPackageManager().resolveService(serviceIntent(), 0) != null;
    }

    /** The id named by key ("OUID": the device id from the service), or null when it can't be had. */
    public String get(Context context, String key) {
        if (!"OUID".equals(key)) {
            return null;
        }
        final CountDownLatch connected = new CountDownLatch(1);
        final IBinder[] service = new IBinder[1];
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = binder;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // From Android 10 the connection is reported through the given executor rather than the
        // main thread, so the wait below does not block its own callback on the main thread.
        boolean bound = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? context.bindService(serviceIntent(), Context.BIND_AUTO_CREATE, Runnable::run, connection)
                : context.bindService(serviceIntent(), connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            return null;
        }
        try {
            if (!connected.await(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                return null;
            }
            IDeviceIdService ids = IDeviceIdService.Stub.asInterface(service[0]);
            return ids == null ? null : ids.getDeviceId();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (RemoteException e) {
            return null;
        } finally {
            context.unbindService(connection);
        }
    }
}
