// Stand-in for Google Play services maps (a renderer): records markers, camera and listeners; camera moves notify the listener on the main looper.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** The renderer; b(..) moves the camera to a wrapped position. */
    public final IGoogleMapDelegate a = wrapper -> moveTo((CameraPosition) wrapper.unwrap(), null);

    public final List<Marker> markers = new ArrayList<>();
    public final UiSettings uiSettings = new UiSettings();
    public boolean myLocationEnabled;
    public OnMarkerClickListener onMarkerClickListener;
    public OnMapClickListener onMapClickListener;
    public OnCameraChangeListener onCameraChangeListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** setMyLocationEnabled(enabled). */
    public void a(boolean enabled) {
        setMyLocationEnabled(enabled);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** getUiSettings(). */
    public UiSettings a() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.latLng, options.e, options.c);
        markers.add(marker);
        return marker;
    }

    /** addMarker(options). */
    public Marker a(MarkerOptions options) {
        return addMarker(options);
    }

    public void moveCamera(CameraUpdate update) {
        moveTo((CameraPosition) update.a.unwrap(), null);
    }

    /** moveCamera(update). */
    public void a(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        moveTo((CameraPosition) update.a.unwrap(), null);
    }

    /**
     * Jumps at once and only ever calls onFinish; the real map animates, and a later move can
     * cancel it with onCancel.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveTo((CameraPosition) update.a.unwrap(), callback);
    }

    /**
     * Removes only markers; the real clear() also removes shapes and overlays.
     */
    public void clear() {
        markers.clear();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    private void moveTo(CameraPosition position, CancelableCallback callback) {
        cameraPosition = position;
        mainHandler.post(() -> {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(position);
            }
            if (callback != null) {
                callback.onFinish();
            }
        });
    }
}
