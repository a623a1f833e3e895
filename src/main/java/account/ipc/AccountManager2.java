/*
 * Defines a cross-process account service contract over Android Binder, together with both ends of
 * the connection. A client calls asInterface on an IBinder. Inside the same process it gets the
 * service object itself; otherwise it gets an AccountManagerProxy. The proxy writes each call's
 * arguments into a Parcel, sends them under a numbered transaction code, and reads back any
 * recorded exception and return value. On the service side, AccountManagerStub.onTransact matches
 * the code, checks the interface token, reads the arguments in the order the proxy wrote them and
 * dispatches to the abstract methods a subclass implements. Every method except isReady also
 * carries a ver string and an AmResponse callback binder.
 */
package account.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.qihoo360.accounts.QihooAccount;

/**
 * Every method can throw RemoteException when the binder call fails or when the service recorded
 * an exception in its reply.
 */
public interface AccountManager2 extends IInterface {

    void startAuth(Bundle args, String ver, AmResponse res)
            throws RemoteException;

    boolean checkLogin(QihooAccount acc, String ver,
                       AmResponse res) throws RemoteException;

    boolean verifyAccount(QihooAccount acc, String ver,
                          AmResponse res) throws RemoteException;

    void queryAccount(String ver, AmResponse res) throws RemoteException;

    QihooAccount[] getAccounts(String ver, AmResponse res)
            throws RemoteException;

    void unbindAccount(QihooAccount acc, String ver,
                       AmResponse res) throws RemoteException;

    String getToken(QihooAccount acc, String ver, String id,
                    AmResponse res) throws RemoteException;

    void modifyAccount(QihooAccount acc, String ver, String oldps,
                       String newps, AmResponse res) throws RemoteException;

    boolean isReady() throws RemoteException;

    /**
     * Service-side base class: a subclass supplies the AccountManager2 methods, and the
     * constructor registers this object under DESCRIPTOR so that queryLocalInterface in the same
     * process finds it.
     */
    abstract class AccountManagerStub extends Binder implements AccountManager2 {
        /**
         * Interface token that every request must start with. The proxy and the stub share this
         * constant, and the peer in the other process must use an identical string or
         * enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.qihoo360.accounts.IQihooAccountManager";

        public AccountManagerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process
         * and implements AccountManager2, and a new proxy otherwise, so callers use the same
         * interface wherever the service runs.
         */
        public static AccountManager2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // queryLocalInterface yields an object only for a local Binder attached under this
            // descriptor; a binder from another process yields null, which leads to the proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof AccountManager2))) {
                return (AccountManager2) iin;
            }

            return new AccountManagerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so handing it across processes hands out this object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case must read fields in exactly the order the matching proxy method writes
            // them; one mismatch shifts every later read and misassigns the arguments.
            switch (code) {
                case TRANSACTION_queryAccount: {
                    // enforceInterface compares the leading token with DESCRIPTOR and throws
                    // SecurityException on a mismatch, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // A null callback binder comes back as null from readStrongBinder, and
                    // asInterface then passes null on to the implementation.
                    queryAccount(data.readString(),
                            AmResponse.AmResponseStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAccounts: {
                    data.enforceInterface(DESCRIPTOR);
                    QihooAccount[] _result = getAccounts(data.readString(),
                            AmResponse.AmResponseStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // writeTypedArray writes the array length and then each element, and the flag
                    // tells elements they are being written as a return value; the proxy reads
                    // this back with createTypedArray.
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_startAuth: {
                    data.enforceInterface(DESCRIPTOR);
                    // An int flag precedes the Bundle: nonzero means a Bundle follows, and zero
                    // means the caller passed null.
                    startAuth(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
                            data.readString(),
                            AmResponse.AmResponseStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the nullable account the same way, then the ver string and the
                    // callback; the boolean result goes back as 1 or 0 after the no-exception
                    // marker.
                    boolean _result = checkLogin(
                            data.readInt() != 0 ? QihooAccount.CREATOR.createFromParcel(data) : null,
                            data.readString(),
                            AmResponse.AmResponseStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_verifyAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = verifyAccount(
                            data.readInt() != 0 ? QihooAccount.CREATOR.createFromParcel(data) : null,
                            data.readString(),
                            AmResponse.AmResponseStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unbindAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    unbindAccount(
                            data.readInt() != 0 ? QihooAccount.CREATOR.createFromParcel(data) : null,
                            data.readString(),
                            AmResponse.AmResponseStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getToken: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two strings follow the account here, ver then id, matching the proxy's write
                    // order.
                    String _result = getToken(
                            data.readInt() != 0 ? QihooAccount.CREATOR.createFromParcel(data) : null,
                            data.readString(), data.readString(),
                            AmResponse.AmResponseStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_modifyAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    // Three strings follow the account, in the order ver, oldps, newps.
                    modifyAccount(
                            data.readInt() != 0 ? QihooAccount.CREATOR.createFromParcel(data) : null,
                            data.readString(), data.readString(), data.readString(),
                            AmResponse.AmResponseStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isReady: {
                    data.enforceInterface(DESCRIPTOR);
                    // isReady sends nothing beyond the interface token.
                    boolean _result = isReady();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // Answers the framework's descriptor query so a peer can ask which interface this
                // binder serves; this case does no token check.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Codes not handled above go to Binder.onTransact, which handles the framework's own
            // codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        public static class AccountManagerProxy implements AccountManager2 {
            /**
             * Binder of the remote service; every call in this proxy goes through it.
             */
            public IBinder remote;

            public AccountManagerProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Both parcels come from the shared pool through obtain and are recycled in finally,
             * even when transact or readException throws.
             */
            public void startAuth(Bundle args, String ver, AmResponse res) throws RemoteException {
                Parcel _data = Parcel.obtain();

                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first because onTransact calls enforceInterface before
                    // reading anything else.
                    _data.writeInterfaceToken(AccountManagerStub.DESCRIPTOR);
                    if (args != null) {
                        _data.writeInt(1);
                        args.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(ver);
                    // A null callback is sent as a null binder, which the stub turns back into
                    // null.
                    _data.writeStrongBinder(res != null ? res.asBinder() : null);
                    // Flags value 0 makes this a two-way call: the thread waits until the
                    // service's onTransact returns and the reply is filled.
                    this.remote.transact(TRANSACTION_startAuth, _data, _reply, 0);
                    // Rethrows an exception the service recorded in the reply; on success it
                    // consumes the no-exception marker the stub wrote.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean checkLogin(QihooAccount acc, String ver, AmResponse res)
                    throws RemoteException {
                // This starting value is never returned: either readInt overwrites it or an
                // exception leaves the method.
                boolean _result = true;
                Parcel _data = Parcel.obtain();

                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AccountManagerStub.DESCRIPTOR);
                    if (acc != null) {
                        _data.writeInt(1);
                        acc.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(ver);
                    _data.writeStrongBinder(res != null ? res.asBinder() : null);
                    this.remote.transact(TRANSACTION_checkLogin, _data, _reply, 0);
                    _reply.readException();
                    // The stub writes 1 for true and 0 for false, and any nonzero int reads as
                    // true here.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean verifyAccount(QihooAccount acc, String ver, AmResponse res)
                    throws RemoteException {
                boolean _result = true;
                Parcel _data = Parcel.obtain();

                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AccountManagerStub.DESCRIPTOR);
                    if (acc != null) {
                        _data.writeInt(1);
                        acc.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(ver);
                    _data.writeStrongBinder(res != null ? res.asBinder() : null);
                    this.remote.transact(TRANSACTION_verifyAccount, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void queryAccount(String ver, AmResponse res) throws RemoteException {
                Parcel _data = Parcel.obtain();

                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AccountManagerStub.DESCRIPTOR);
                    _data.writeString(ver);
                    _data.writeStrongBinder(res != null ? res.asBinder() : null);
                    this.remote.transact(TRANSACTION_queryAccount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public QihooAccount[] getAccounts(String ver, AmResponse res)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();

                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AccountManagerStub.DESCRIPTOR);
                    _data.writeString(ver);
                    _data.writeStrongBinder(res != null ? res.asBinder() : null);
                    this.remote.transact(TRANSACTION_getAccounts, _data, _reply, 0);
                    _reply.readException();
                    // createTypedArray reads the length and builds each element with the account
                    // CREATOR; a length of -1, which is what a null array is written as, gives
                    // null.
                    QihooAccount[] _result = _reply.createTypedArray(QihooAccount.CREATOR);

                    // The result is fully read before finally recycles the reply, so the returned
                    // array does not depend on the recycled parcel.
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void unbindAccount(QihooAccount acc, String ver, AmResponse res)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();

                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AccountManagerStub.DESCRIPTOR);
                    if (acc != null) {
                        _data.writeInt(1);
                        acc.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(ver);
                    _data.writeStrongBinder(res != null ? res.asBinder() : null);
                    this.remote.transact(TRANSACTION_unbindAccount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getToken(QihooAccount acc, String ver, String id, AmResponse res)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();

                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AccountManagerStub.DESCRIPTOR);
                    if (acc != null) {
                        _data.writeInt(1);
                        acc.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(ver);
                    // id goes right after ver, which is the order onTransact reads them in.
                    _data.writeString(id);
                    _data.writeStrongBinder(res != null ? res.asBinder() : null);
                    this.remote.transact(TRANSACTION_getToken, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void modifyAccount(QihooAccount acc, String ver, String oldps, String newps,
                                      AmResponse res) throws RemoteException {
                Parcel _data = Parcel.obtain();

                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AccountManagerStub.DESCRIPTOR);
                    if (acc != null) {
                        _data.writeInt(1);
                        acc.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(ver);
                    // oldps is written before newps; swapping the order here or in onTransact
                    // would exchange the two values on the service side.
                    _data.writeString(oldps);
                    _data.writeString(newps);
                    _data.writeStrongBinder(res != null ? res.asBinder() : null);
                    this.remote.transact(TRANSACTION_modifyAccount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isReady() throws RemoteException {
                boolean _result = true;
                Parcel _data = Parcel.obtain();

                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(AccountManagerStub.DESCRIPTOR);
                    // Only the token is sent; the reply holds the exception marker followed by a 1
                    // or 0 boolean.
                    this.remote.transact(TRANSACTION_isReady, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Transaction codes shared by proxy and stub. The code is the only thing that tells
         * onTransact which method was called, so both processes must use the same numbers.
         */
        static final int TRANSACTION_queryAccount = 1;
        static final int TRANSACTION_getAccounts = 2;
        static final int TRANSACTION_startAuth = 3;
        static final int TRANSACTION_checkLogin = 4;
        static final int TRANSACTION_verifyAccount = 5;
        static final int TRANSACTION_unbindAccount = 6;
        static final int TRANSACTION_getToken = 7;
        static final int TRANSACTION_modifyAccount = 8;
        static final int TRANSACTION_isReady = 9;
    }
}
