/*
 * Parcelable marker whose type parameter names the JSON source type.
 */
package com.evnebex.app.common.parcel;

import android.os.Parcelable;

public interface BaseParcelableImpl<T> extends Parcelable {
}
