// Stand-in for the Google Play services availability check: answers the device's status code, which tests may set.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    /** The shared instance (getInstance()). */
    public static final GoogleApiAvailability d = new GoogleApiAvailability();

    /** Status of the services on this device; a test sets another code to take the error path. */
    public static int deviceStatus = ConnectionResult.SUCCESS;

    /** isGooglePlayServicesAvailable(context, minApkVersion). */
    public int a(Context context, int minApkVersion) {
        // Ignores both arguments; the real check inspects installed services.
        return deviceStatus;
    }

    /** getErrorDialog(activity, errorCode, requestCode). */
    public Dialog a(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
