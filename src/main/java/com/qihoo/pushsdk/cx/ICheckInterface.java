/*
 * Defines a two-method binder interface and the usual Stub and Proxy pair for it. A service
 * implements Stub; a client turns the IBinder it receives into an ICheckInterface with
 * asInterface, getting the object itself in the same process or a Proxy that packs each call into
 * a transaction that Stub.onTransact unpacks and dispatches.
 */
package com.qihoo.pushsdk.cx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The push service's binder interface: check the connection, or start it for an app key and user. */
public interface ICheckInterface extends IInterface {

    void check() throws RemoteException;

    void start(String appKey, String userId) throws RemoteException;

    abstract class Stub extends Binder implements ICheckInterface {
        /**
         * Written as the token of every request and checked on receipt, so both sides must use the
         * same string.
         */
        private static final String DESCRIPTOR = "com.qihoo.pushsdk.cx.ICheckInterface";
        /**
         * Transaction codes shared by Proxy and onTransact; check is the first call code and start
         * the one after it.
         */
        static final int TRANSACTION_check = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICheckInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Non-null only when the binder is a Stub in this process, which skips marshalling
            // entirely.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICheckInterface) {
                return (ICheckInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_check:
                    data.enforceInterface(DESCRIPTOR);
                    check();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_start:
                    data.enforceInterface(DESCRIPTOR);
                    // Read order must match Proxy.call's write order: appKey, then userId.
                    start(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICheckInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void check() throws RemoteException {
                call(TRANSACTION_check, null, null);
            }

            @Override
            public void start(String appKey, String userId) throws RemoteException {
                call(TRANSACTION_start, appKey, userId);
            }

            private void call(int code, String appKey, String userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // check sends only the interface token; start adds its two strings.
                    if (code == TRANSACTION_start) {
                        data.writeString(appKey);
                        data.writeString(userId);
                    }
                    // Flags 0 makes a two-way call that blocks until the service has replied.
                    remote.transact(code, data, reply, 0);
                    // Rethrows any exception the remote side wrote into its reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
