/*
 * Declares a Binder service interface with an abstract stub and a proxy that only stores a remote
 * IBinder and returns it from asBinder.
 */
package com.wj.mobads.util.oaid.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IOpenIdService extends IInterface {
    abstract class OpenIdServiceStub extends Binder implements IOpenIdService {
        public static final int transactionCode = 0;

        public static final class OpenIdServiceProxy implements IOpenIdService {
            public IBinder remote;
            public OpenIdServiceProxy(IBinder remote) {
                // The proxy keeps the remote binder unchanged and exposes it through asBinder.
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
