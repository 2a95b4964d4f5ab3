// Stand-in for a Google Play services Parcel helper: writes the boolean true.
package com.google.android.gms.internal.ads_identifier;

import android.os.Parcel;

public class zzc {
    public static void a(Parcel parcel) {
        parcel.writeInt(1);
    }
}
