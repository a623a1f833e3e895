/*
 * Defines a two-method binder interface with its own Stub and Proxy. A caller obtains an
 * ILocalInterface through Stub.asInterface. In the same process it gets the Stub itself, so calls
 * run directly. Across processes it gets a Proxy, which writes the interface token and arguments
 * into a Parcel and transacts. Stub.onTransact checks the token, reads the arguments in the same
 * order, runs the implementation and writes a no-exception reply, so transaction codes and
 * argument order must match on both sides.
 */
package com.qihoo.pushsdk.cx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** PushLocalService's binder interface: re-check the connection, or hand over a received message. */
public interface ILocalInterface extends IInterface {

    void checkConn() throws RemoteException;

    void sendMessage(long id, String message) throws RemoteException;

    abstract class Stub extends Binder implements ILocalInterface {
        private static final String DESCRIPTOR = "com.qihoo.pushsdk.cx.ILocalInterface";
        /**
         * Codes start at FIRST_CALL_TRANSACTION so they never clash with the system's reserved
         * transaction codes; sendMessage takes the next one.
         */
        static final int TRANSACTION_checkConn = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILocalInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns the Stub registered by attachInterface only when the
            // binder lives in this process, so same-process callers skip parceling entirely.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILocalInterface) {
                return (ILocalInterface) local;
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
                case TRANSACTION_checkConn:
                    // enforceInterface throws when the caller's token is not DESCRIPTOR, so a
                    // transaction meant for another interface is rejected.
                    data.enforceInterface(DESCRIPTOR);
                    checkConn();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendMessage:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the Proxy's write order, long first and then string, or
                    // the values come out wrong.
                    sendMessage(data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder, which answers the system's own transactions.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILocalInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void checkConn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so this thread waits for the Stub's
                    // reply.
                    remote.transact(TRANSACTION_checkConn, data, reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels come from a shared pool, so they are returned even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendMessage(long id, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    data.writeString(message);
                    remote.transact(TRANSACTION_sendMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
