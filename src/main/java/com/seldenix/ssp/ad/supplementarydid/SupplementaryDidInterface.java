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
     * Binder stub for the identifier service. Transaction codes 1 to 5 here must match the ones
     * the Proxy sends.
     */
    public static abstract class Stub extends Binder implements SupplementaryDidInterface
    {
        public static SupplementaryDidInterface asInterface(IBinder object)
        {
            // A null binder yields null. A binder from this process returns its local object
            // directly, and any other binder is wrapped in a Proxy.
            if (object == null) {
                return null;
            } else {
                IInterface iin = object.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                return (iin != null && iin instanceof SupplementaryDidInterface ? (SupplementaryDidInterface)iin : new Proxy(object));
            }
        }

        /**
         * The Proxy falls back to this only when the remote side does not handle a call. Nothing
         * shown sets it.
         */
        public static SupplementaryDidInterface getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i1) throws RemoteException
        {
            // Codes are 1 isSupported, 2 first id, 3 second, 4 third and 5 fourth. Unknown codes
            // go to Binder's default handling.
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                // 1598968902 is the value of IBinder.INTERFACE_TRANSACTION. It is
                                // answered with the descriptor and needs no interface token.
                                if (i != 1598968902) {
                                    return super.onTransact(i, parcel, parcel2, i1);
                                } else {
                                    parcel2.writeString("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                                    return true;
                                }
                            } else {
                                // enforceInterface checks that the caller wrote the same
                                // descriptor token, otherwise the call is rejected.
                                parcel.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                                String s4 = getFourthId();
                                // The no-exception marker must come before the result, since the
                                // Proxy calls readException before reading the value.
                                parcel2.writeNoException();
                                parcel2.writeString(s4);
                                return true;
                            }
                        } else {
                            parcel.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                            String s3 = getThirdId();
                            parcel2.writeNoException();
                            parcel2.writeString(s3);
                            return true;
                        }
                    } else {
                        parcel.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                        String s2 = getSecondId();
                        parcel2.writeNoException();
                        parcel2.writeString(s2);
                        return true;
                    }
                } else {
                    parcel.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    String s1 = getFirstId();
                    parcel2.writeNoException();
                    parcel2.writeString(s1);
                    return true;
                }
            } else {
                parcel.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                boolean flag = isSupported();
                parcel2.writeNoException();
                // The boolean travels as an int, 1 or 0. The Proxy reads any non-zero value as
                // true.
                parcel2.writeInt(flag ? 1 : 0);
                return true;
            }
        }

        /**
         * Client side that turns each call into a transaction on the remote binder.
         */
        public static final class Proxy implements SupplementaryDidInterface
        {
            public static SupplementaryDidInterface sDefaultImpl;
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
                String obj;
                // Both parcels come from the pool and are recycled in finally, even when the call
                // throws, so neither may be kept after return.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try
                {
                    obtain.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Code 2 is getFirstId in onTransact.
                    boolean trans = this.remote.transact(2, obtain, obtain2, 0);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default implementation is set, is the call delegated.
                    if (!trans && SupplementaryDidInterface.Stub.getDefaultImpl() != null)
                    {
                        obj = SupplementaryDidInterface.Stub.getDefaultImpl().getFirstId();
                    }
                    else
                    {
                        // Rethrows an exception written by the remote side before the string is
                        // read.
                        obtain2.readException();
                        obj = obtain2.readString();
                    }
                }
                finally
                {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return obj;
            }

            @Override
            public final String getFourthId() throws RemoteException
            {
                String obj;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try
                {
                    obtain.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Code 5 is getFourthId in onTransact.
                    boolean trans = this.remote.transact(5, obtain, obtain2, 0);
                    if (!trans && SupplementaryDidInterface.Stub.getDefaultImpl() != null)
                    {
                        obj = SupplementaryDidInterface.Stub.getDefaultImpl().getFourthId();
                    }
                    else
                    {
                        obtain2.readException();
                        obj = obtain2.readString();
                    }
                }
                finally
                {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return obj;
            }

            @Override
            public final String getSecondId() throws RemoteException
            {
                String obj;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try
                {
                    obtain.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Code 3 is getSecondId in onTransact.
                    boolean trans = this.remote.transact(3, obtain, obtain2, 0);
                    if (!trans && SupplementaryDidInterface.Stub.getDefaultImpl() != null)
                    {
                        obj = SupplementaryDidInterface.Stub.getDefaultImpl().getSecondId();
                    }
                    else
                    {
                        obtain2.readException();
                        obj = obtain2.readString();
                    }
                }
                finally
                {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return obj;
            }

            @Override
            public final String getThirdId() throws RemoteException
            {
                String obj;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try
                {
                    obtain.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Code 4 is getThirdId in onTransact.
                    boolean trans = this.remote.transact(4, obtain, obtain2, 0);
                    if (!trans && SupplementaryDidInterface.Stub.getDefaultImpl() != null)
                    {
                        obj = SupplementaryDidInterface.Stub.getDefaultImpl().getThirdId();
                    }
                    else
                    {
                        obtain2.readException();
                        obj = obtain2.readString();
                    }
                }
                finally
                {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return obj;
            }

            @Override
            public final boolean isSupported() throws RemoteException
            {
                boolean readInt;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try
                {
                    obtain.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Code 1 is isSupported. The reply is an int, and any non-zero value means
                    // supported.
                    boolean trans = this.remote.transact(1, obtain, obtain2, 0);
                    if (!trans && SupplementaryDidInterface.Stub.getDefaultImpl() != null)
                    {
                        readInt = SupplementaryDidInterface.Stub.getDefaultImpl().isSupported();
                    }
                    else
                    {
                        obtain2.readException();
                        readInt = obtain2.readInt() != 0;
                    }
                }
                finally
                {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return readInt;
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
