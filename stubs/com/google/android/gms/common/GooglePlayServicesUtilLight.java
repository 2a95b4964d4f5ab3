// Stand-in for Google Play services' error classification: which status codes the user can resolve.
package com.google.android.gms.common;

public class GooglePlayServicesUtilLight {
    /** isUserRecoverableError: service missing (1), update required (2), disabled (3), invalid (9). */
    public static boolean b(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }
}
