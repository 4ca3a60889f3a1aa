/*
 * Declares a Binder interface with five calls, a support check and four string identifiers, along
 * with its client and server halves. Stub.asInterface wraps an IBinder and returns a same-process
 * implementation when queryLocalInterface finds one, otherwise a Proxy. Each Proxy method writes
 * the interface token into a pooled Parcel, sends a fixed transaction code (1 for isSupported, 2
 * to 5 for the first to fourth id), then reads an exception header and the result from the reply.
 * Stub.onTransact does the reverse on the serving side: it checks the token, calls the matching
 * abstract method, and writes the header and result in that same order.
 */
package com.seldenix.ssp.ad.supplementarydid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 辅助标识符接口，用于获取设备的对应标识符
 */
public interface SupplementaryDidInterface extends IInterface
{
    /**
     * Server side: a subclass implements the five methods, and onTransact routes each incoming
     * transaction code to one of them.
     */
    public static abstract class Stub extends Binder implements SupplementaryDidInterface
    {
        /**
         * A null binder gives null, so callers must check the result. A binder whose local
         * interface is registered under the descriptor and implements this type is returned
         * directly, which skips Parcel marshalling.
         */
        public static SupplementaryDidInterface asInterface(IBinder object)
        {
            if (object == null) {
                return null;
            } else {
                IInterface iin = object.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                return (iin != null && iin instanceof SupplementaryDidInterface ? (SupplementaryDidInterface)iin : new Proxy(object));
            }
        }

        /**
         * Proxy methods delegate here only when transact returns false, and this stays null unless
         * code assigns Proxy.sDefaultImpl.
         */
        public static SupplementaryDidInterface getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Codes must match the Proxy side: 1 isSupported, 2 first, 3 second, 4 third, 5 fourth
            // id. For example, code 3 falls through the first two checks and reaches the
            // getSecondId branch.
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            if (code != 5) {
                                // IBinder.INTERFACE_TRANSACTION is answered with the descriptor
                                // and needs no interface token.
                                if (code != IBinder.INTERFACE_TRANSACTION) {
                                    // Any code outside 1 to 5 that is not INTERFACE_TRANSACTION is
                                    // left to Binder's own onTransact.
                                    return super.onTransact(code, data, reply, flags);
                                } else {
                                    reply.writeString("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                                    return true;
                                }
                            } else {
                                // enforceInterface throws SecurityException when the caller's
                                // token differs from the descriptor, so a mismatched client never
                                // reaches getFourthId.
                                data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                                String fourthId = getFourthId();
                                // The no-exception header must precede the payload, because the
                                // Proxy calls readException before readString.
                                reply.writeNoException();
                                reply.writeString(fourthId);
                                return true;
                            }
                        } else {
                            data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                            String thirdId = getThirdId();
                            reply.writeNoException();
                            reply.writeString(thirdId);
                            return true;
                        }
                    } else {
                        data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                        String secondId = getSecondId();
                        reply.writeNoException();
                        reply.writeString(secondId);
                        return true;
                    }
                } else {
                    data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    String firstId = getFirstId();
                    reply.writeNoException();
                    reply.writeString(firstId);
                    return true;
                }
            } else {
                data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                boolean supported = isSupported();
                reply.writeNoException();
                // A boolean travels as an int, 1 or 0, and the Proxy treats any non-zero value as
                // true.
                reply.writeInt(supported ? 1 : 0);
                return true;
            }
        }

        /**
         * Client side: each instance forwards calls over the one binder it wraps.
         */
        public static final class Proxy implements SupplementaryDidInterface
        {
            /**
             * Shared by all Proxy instances and read through Stub.getDefaultImpl, so one
             * assignment changes the fallback for every proxy.
             */
            public static SupplementaryDidInterface sDefaultImpl;
            /**
             * Binder of the serving side; asBinder returns it unchanged.
             */
            private IBinder remote;

            public Proxy(IBinder iBinder)
            {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder()
            {
                return this.remote;
            }

            @Override
            public final String getFirstId() throws RemoteException
            {
                String id;
                // Both parcels come from the system pool and go back to it in the finally block,
                // even if transact or a read throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    // The token has to be written first so that the Stub's enforceInterface can
                    // check it before anything else is read.
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Flag 0 makes this a blocking two-way call, so reply is filled before
                    // transact returns.
                    boolean trans = this.remote.transact(2, data, reply, 0);
                    // transact returns false when the remote did not handle the code. Only then,
                    // and only if a default implementation is set, does the call run locally. If
                    // it is false and no default is set, the else branch still reads the reply.
                    if (!trans && SupplementaryDidInterface.Stub.getDefaultImpl() != null)
                    {
                        id = SupplementaryDidInterface.Stub.getDefaultImpl().getFirstId();
                    }
                    else
                    {
                        // readException rethrows an exception written by the serving side; on
                        // success it consumes the header so that readString lands on the id.
                        reply.readException();
                        id = reply.readString();
                    }
                }
                finally
                {
                    reply.recycle();
                    // Neither parcel may be touched after recycle, which is why id is copied out
                    // inside the try.
                    data.recycle();
                }
                return id;
            }

            @Override
            public final String getFourthId() throws RemoteException
            {
                String id;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Code 5 pairs with the fourth-id branch of onTransact, not with a fifth id.
                    boolean trans = this.remote.transact(5, data, reply, 0);
                    if (!trans && SupplementaryDidInterface.Stub.getDefaultImpl() != null)
                    {
                        id = SupplementaryDidInterface.Stub.getDefaultImpl().getFourthId();
                    }
                    else
                    {
                        reply.readException();
                        id = reply.readString();
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return id;
            }

            @Override
            public final String getSecondId() throws RemoteException
            {
                String id;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Code 3 pairs with the getSecondId branch of onTransact.
                    boolean trans = this.remote.transact(3, data, reply, 0);
                    if (!trans && SupplementaryDidInterface.Stub.getDefaultImpl() != null)
                    {
                        id = SupplementaryDidInterface.Stub.getDefaultImpl().getSecondId();
                    }
                    else
                    {
                        reply.readException();
                        id = reply.readString();
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return id;
            }

            @Override
            public final String getThirdId() throws RemoteException
            {
                String id;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Code 4 pairs with the getThirdId branch of onTransact.
                    boolean trans = this.remote.transact(4, data, reply, 0);
                    if (!trans && SupplementaryDidInterface.Stub.getDefaultImpl() != null)
                    {
                        id = SupplementaryDidInterface.Stub.getDefaultImpl().getThirdId();
                    }
                    else
                    {
                        reply.readException();
                        id = reply.readString();
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return id;
            }

            @Override
            public final boolean isSupported() throws RemoteException
            {
                boolean supported;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Code 1 pairs with the isSupported branch of onTransact.
                    boolean trans = this.remote.transact(1, data, reply, 0);
                    if (!trans && SupplementaryDidInterface.Stub.getDefaultImpl() != null)
                    {
                        supported = SupplementaryDidInterface.Stub.getDefaultImpl().isSupported();
                    }
                    else
                    {
                        reply.readException();
                        // Any non-zero int counts as supported, which matches the 1 or 0 written
                        // by onTransact.
                        supported = reply.readInt() != 0;
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return supported;
            }
        }
    }

    /**
     * 获取第一个id
     */
    public String getFirstId() throws RemoteException;

    /**
     * 获取第四个id
     */
    public String getFourthId() throws RemoteException;

    /**
     * 获取第二个id
     */
    public String getSecondId() throws RemoteException;

    /**
     * 获取第三个id
     */
    public String getThirdId() throws RemoteException;

    /**
     * 是否支持获取标识符
     */
    public boolean isSupported() throws RemoteException;
}
