/*
 * Binder callback interface that lets the export side report start, progress, a task name and the
 * final result to a listener, possibly in another process. Proxy turns each call into a Parcel
 * holding the DESCRIPTOR token and its argument, then sends it with a blocking transact.
 * Stub.onTransact on the receiving side checks the token, reads the argument in the same order and
 * calls the matching method. asInterface hands back the local object when caller and listener
 * share a process, so no parcelling happens then. Both sides must agree on the descriptor and the
 * four transaction codes.
 */
package com.allalix.exam.pdf;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnExportListener extends IInterface {
    /**
     * Written first by every proxy call and checked by enforceInterface, so a different string on
     * either side makes calls fail.
     */
    static final String DESCRIPTOR = "com.allalix.exam.pdf.OnExportListener";

    public void onPreExecute() throws RemoteException;

    public void onProgressUpdate(int progress) throws RemoteException;

    public void updateTaskName(String name) throws RemoteException;

    public void onPostExecute(String result) throws RemoteException;

    public abstract static class Stub extends Binder implements OnExportListener {
        /**
         * These equal FIRST_CALL_TRANSACTION through FIRST_CALL_TRANSACTION + 3; renumbering one
         * breaks callers built against the old values.
         */
        public static final int TRANSACTION_onPreExecute = 1;
        public static final int TRANSACTION_onProgressUpdate = 2;
        public static final int TRANSACTION_updateTaskName = 3;
        public static final int TRANSACTION_onPostExecute = 4;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it for
            // in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local implementation when one is registered under
         * DESCRIPTOR, and otherwise a new Proxy around the remote binder.
         */
        public static OnExportListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof OnExportListener))) {
                return ((OnExportListener) iin);
            }
            return new OnExportListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token check applies only to user call codes; INTERFACE_TRANSACTION lies outside
            // that range and is answered with the descriptor alone.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPreExecute: {
                    this.onPreExecute();
                    // Writes the success header that the proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgressUpdate: {
                    int progress;
                    progress = data.readInt();
                    this.onProgressUpdate(progress);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateTaskName: {
                    String taskName;
                    taskName = data.readString();
                    this.updateTaskName(taskName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPostExecute: {
                    String result;
                    result = data.readString();
                    this.onPostExecute(result);
                    reply.writeNoException();
                    return true;
                }
            }
            // Other codes fall through to Binder, which handles the system transactions and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements OnExportListener {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onPreExecute() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call: the caller blocks until the listener's
                    // method returns, and readException rethrows a failure reported in the reply.
                    remote.transact(Stub.TRANSACTION_onPreExecute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally so both Parcels go back to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgressUpdate(int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int goes after the token, matching the single readInt in onTransact.
                    _data.writeInt(progress);
                    remote.transact(Stub.TRANSACTION_onProgressUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateTaskName(String taskName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(taskName);
                    remote.transact(Stub.TRANSACTION_updateTaskName, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPostExecute(String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(result);
                    remote.transact(Stub.TRANSACTION_onPostExecute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op listener whose binder is null; as a member of an interface it is implicitly public and
     * static.
     */
    class Default implements OnExportListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onPreExecute() throws RemoteException {
        }

        @Override
        public void onProgressUpdate(int progress) throws RemoteException {
        }

        @Override
        public void updateTaskName(String name) throws RemoteException {
        }

        @Override
        public void onPostExecute(String result) throws RemoteException {
        }
    }
}
