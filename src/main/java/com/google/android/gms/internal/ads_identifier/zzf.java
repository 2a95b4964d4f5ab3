/*
 * Turns an IBinder into a zze, preferring a local implementation in the same process and otherwise
 * wrapping the binder in the zzg proxy; a null binder gives null.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class zzf extends Binder implements zze, IInterface {
    public static zze a(final IBinder binder) {
        if(binder == null) {
            return null;
        }
        // A non-null result means the service object lives in this process, so calls need no
        // parceling.
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if(queryLocalInterface instanceof zze) {
            return (zze)queryLocalInterface;
        }
        return new zzg(binder);
    }
}
