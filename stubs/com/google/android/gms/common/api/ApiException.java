// Stand-in for a Google Play services API failure carrying its status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public final Status b_3;

    public ApiException(Status status) {
        super("status " + status.c);
        this.b_3 = status;
    }
}
