// Stand-in for the Google Play services object wrapper: carries an object across the maps delegate.
package com.google.android.gms.dynamic;

public interface IObjectWrapper {
    Object unwrap();
}
