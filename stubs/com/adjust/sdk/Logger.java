// Stand-in for the Adjust SDK logger: writes errors to the Android log.
package com.adjust.sdk;

import android.util.Log;

import java.util.Locale;

public class Logger implements ILogger {
    @Override
    public void c(String message, Object... parameters) {
        Log.e("Adjust", String.format(Locale.US, message, parameters));
    }
}
