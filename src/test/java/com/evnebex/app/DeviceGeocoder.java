// Stand-in for the device's geocoder, a plain one for the start: it knows the places the server's
// data names (stations, cities, prefectures in stubs/server/data) and answers the one a name ends in.
package com.evnebex.app;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import server.AppServer;

@Implements(Geocoder.class)
public class DeviceGeocoder {
    /** The known places: name, latitude, longitude. */
    private static List<String[]> places;

    @Implementation
    protected static boolean isPresent() {
        // Reports a geocoder as present, so the app takes its geocoding path.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        String[] place = place(locationName);
        // An unknown name or a limit below one gives an empty, modifiable list.
        if (place == null || maxResults < 1) {
            return new ArrayList<>();
        }
        // At most one address, whatever maxResults allows.
        Address address = new Address(Locale.JAPAN);
        address.setFeatureName(place[0]);
        address.setLatitude(Double.parseDouble(place[1]));
        address.setLongitude(Double.parseDouble(place[2]));
        return new ArrayList<>(List.of(address));
    }

    /**
     * From API 33 the listener form answers at once, on the calling thread.
     */
    @Implementation(minSdk = 33)
    protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocationName(locationName, maxResults));
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Reverse lookups always find nothing.
        return Collections.emptyList();
    }

    /** The known place the name ends in, the longest when several do, as {name, lat, lng}; null for none. */
    static synchronized String[] place(String name) {
        // Loaded once, on first use; synchronized so two lookups do not load twice.
        if (places == null) {
            places = new ArrayList<>();
            read("prefectures", 1, 2);
            read("cities", 3, 4);
            read("stations", 5, 7);
        }
        // Null is read as an empty name; surrounding spaces are ignored.
        String n = name == null ? "" : name.trim();
        String[] best = null;
        for (String[] p : places) {
            // Strictly longer wins, so ties keep the first read: prefectures before cities before
            // stations.
            if (n.endsWith(p[0]) && (best == null || p[0].length() > best[0].length())) {
                best = p;
            }
        }
        return best;
    }

    /** Reads the name, lat and lng columns (lng follows lat) of data/FILE.tsv; a station also answers to its name + "駅". */
    private static void read(String file, int name, int lat) {
        try {
            for (String[] c : AppServer.rows(file)) {
                places.add(new String[] {c[name], c[lat], c[lat + 1]});
                if (file.equals("stations")) {
                    // A second entry for each station, sharing its coordinates.
                    places.add(new String[] {c[name] + "駅", c[lat], c[lat + 1]});
                }
            }
        } catch (IOException e) {
            // Rethrown unchecked, as the shadowed methods declare no IOException.
            throw new UncheckedIOException(e);
        }
    }
}
