/*
 * Wraps a remote IBinder and makes one Binder call to ask whether the remote service reports
 * support.
 */
package com.wj.mobads.util.oaid.interfaces;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class OpenDeviceIdentifierProxy implements IInterface {
    public IBinder remote;

    public OpenDeviceIdentifierProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Sends transaction 1 with the interface token and reads an int from the reply; 0 gives true
     * and any other value gives false. A remote exception rethrown by readException, or any failed
     * transact, is caught and also gives false.
     */
    public final boolean isSupported() {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            if (reply.readInt() == 0) {
                result = true;
            }
        } catch (Throwable ignored) {
            // a failed call reports false; the parcels are recycled below
        }

        data.recycle();
        reply.recycle();
        return result;
    }
}
