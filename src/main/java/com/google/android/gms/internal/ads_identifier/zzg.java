/*
 * Client proxy that sends zze calls over an IBinder, writing the interface descriptor as the token
 * of each request. Transaction code 1 serves d and code 2 serves a; each call builds a request,
 * sends it through the shared transact helper and recycles the reply once it is read.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzg implements zze, IInterface {
    public final IBinder a;
    public final String b;
    
    public zzg(final IBinder remote) {
        this.a = remote;
        this.b = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }
    
    /**
     * Always recycles the request parcel, so callers must not touch it afterwards; on success the
     * caller owns the returned reply and must recycle it.
     */
    public final Parcel a(final int code, final Parcel parcel) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        try {
            this.a.transact(code, parcel, obtain, 0);
            // Rethrows any exception the remote side wrote into the reply.
            obtain.readException();
            return obtain;
        }
        catch (RuntimeException ex) {
            obtain.recycle();
            throw ex;
        }
        finally {
            parcel.recycle();
        }
    }
    
    @Override
    public IBinder asBinder() {
        return this.a;
    }
    
    @Override
    public final String d() throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.b);
        final Parcel reply = this.a(1, obtain);
        final String string = reply.readString();
        reply.recycle();
        return string;
    }
    
    @Override
    public final boolean a(final boolean flag) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.b);
        zzc.a(obtain);
        final Parcel reply = this.a(2, obtain);
        // Any nonzero int in the reply reads as true.
        final boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }
}
