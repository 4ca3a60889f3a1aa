/*
 * Declares a Binder interface with an abstract stub and a proxy whose only behaviour is to hold a
 * remote IBinder and return it from asBinder.
 */
package com.wj.mobads.util.oaid.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IOpenIdCallback extends IInterface {
    abstract class OpenIdCallbackStub extends Binder implements IOpenIdCallback {

        public static final int transactionCode = 0;

        public static final class OpenIdCallbackProxy implements IOpenIdCallback {
            public IBinder remote;
            /**
             * The proxy keeps the remote binder as given, and asBinder returns that same object.
             */
            public OpenIdCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

        }

    }
}
