/*
 * Defines the callback a service uses to report an outcome, together with both Binder ends: a
 * Bundle on success, or two ints and a message on error. The party that wants the result
 * implements AmResponseStub and passes it as a binder inside an AccountManager2 call. The service
 * wraps that binder with asInterface and calls it back. Both calls are sent one-way, so the sender
 * does not wait for the handler to run.
 */
package account.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AmResponse extends IInterface {

    void onSuccess(Bundle bundle) throws RemoteException;

    void onError(int type, int code, String msg) throws RemoteException;

    /**
     * Callback receiver base class; a subclass implements onSuccess and onError, and the
     * constructor registers it under DESCRIPTOR so in-process lookups return it directly.
     */
    abstract class AmResponseStub extends Binder implements AmResponse {

        private static final String DESCRIPTOR = "com.qihoo360.accounts.IQihooAmResponse";

        public AmResponseStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null stays null, a receiver in the same process is returned as is, and any other binder
         * is wrapped in a proxy.
         */
        public static AmResponse asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof AmResponse))) {
                return (AmResponse) iin;
            }
            return new AmResponseProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // The Bundle stays null when the sender wrote the 0 flag.
                    Bundle _arg0 = null;
                    if (data.readInt() != 0) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    // Nothing is written to reply, because the proxy sends these calls one-way
                    // with no reply parcel.
                    onSuccess(_arg0);
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // The ints are read in the order written: the proxy's domainCode first, then
                    // errorCode, then the reason string.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    onError(_arg0, _arg1, _arg2);
                    return true;
                }
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class AmResponseProxy implements AmResponse {

            public IBinder remote;

            public AmResponseProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onSuccess(Bundle bundle) throws RemoteException {
                // Only a request parcel is obtained, since one-way transactions have no reply.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns once the data is handed off, so this call does not wait
                    // for onSuccess to run in the receiver.
                    this.remote
                            .transact(TRANSACTION_onSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(int domainCode, int errorCode, String reason)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(domainCode);
                    _data.writeInt(errorCode);
                    _data.writeString(reason);
                    this.remote
                            .transact(TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Sender and receiver must agree on these numbers: onSuccess is 1 and onError is 2.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;
    }
}
