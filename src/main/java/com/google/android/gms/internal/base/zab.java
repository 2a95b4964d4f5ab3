/*
 * Binder base that registers itself under a descriptor and routes each incoming transaction to the
 * a method.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab extends Binder implements IInterface {
    public zab(final String descriptor) {
        // Registering this object under the descriptor lets queryLocalInterface return it directly
        // to callers in the same process.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return (IBinder)this;
    }
    
    public boolean a(final int code, final Parcel data, final Parcel reply, final int flags) {
        throw null;
    }
    
    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        boolean handled;
        // codes above the last user transaction are left to Binder's own handling
        if(code > 16777215) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            // Rejects a request whose interface token does not match this binder's descriptor
            // before any call data is read.
            data.enforceInterface(this.getInterfaceDescriptor());
            handled = false;
        }
        // Only transactions the Binder base handled return here; all others reach a.
        if(handled) {
            return true;
        }
        return this.a(code, data, reply, flags);
    }
}
