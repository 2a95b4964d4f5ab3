// Stand-in for a Google Play services API failure the user can resolve through the status's screen.
package com.google.android.gms.common.api;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }
}
