// Stand-in for a Google Play services API response wrapper.
package com.google.android.gms.common.api;

public class Response {
}
