// Stand-in for the Google Play services map fragment: a plain placeholder view (tagged with its map) and one recording GoogleMap, handed over on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(inflater.getContext());
        // The map it stands for, for a look at what the app put on it.
        placeholder.setTag(map);
        return placeholder;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** getMapAsync(callback). */
    public void a(OnMapReadyCallback callback) {
        getMapAsync(callback);
    }
}
