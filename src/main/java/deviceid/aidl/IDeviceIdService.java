/*
 * Declares a Binder interface with one call that returns a device identifier string, together with
 * the Stub and Proxy pair used to reach it. A client passes the service's IBinder to
 * Stub.asInterface and calls getDeviceId on the result. For a remote binder, the Proxy marshals
 * the call into Parcels, so the call blocks until the service replies and can throw
 * RemoteException.
 */
package deviceid.aidl;

import android.os.IInterface;

public interface IDeviceIdService extends IInterface {
    String getDeviceId() throws android.os.RemoteException;

    abstract public static class Stub extends android.os.Binder implements deviceid.aidl.IDeviceIdService {
        public Stub() {
        }

        /**
         * Returns null for a null binder, the local object when it already implements this
         * interface, and otherwise a Proxy that makes the call over Binder.
         */
        public static deviceid.aidl.IDeviceIdService asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            // This descriptor string is the same one the Proxy writes as its interface token.
            android.os.IInterface iin = binder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            if (iin == null || !(iin instanceof deviceid.aidl.IDeviceIdService)) {
                return new deviceid.aidl.IDeviceIdService.Stub.Proxy(binder);
            }
            return (deviceid.aidl.IDeviceIdService) iin;
        }

        public static class Proxy implements deviceid.aidl.IDeviceIdService {
            public android.os.IBinder remote;

            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public String getDeviceId() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    // Flag 0 makes this a two-way call that waits for the reply parcel.
                    this.remote.transact(android.os.IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply before the string
                    // result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels are recycled even when the transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
