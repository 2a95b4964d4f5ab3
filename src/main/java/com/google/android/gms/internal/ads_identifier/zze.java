/*
 * IInterface with two remote calls, d returning a string and a taking a flag and returning a
 * boolean.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zze extends IInterface {
    String d() throws RemoteException;
    
    boolean a(boolean flag) throws RemoteException;
}
