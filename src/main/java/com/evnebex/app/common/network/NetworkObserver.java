/*
 * Tracks the device's connectivity in public fields that a nested broadcast receiver overwrites
 * each time it receives a broadcast. The receiver asks the platform ConnectivityManager for the
 * active network and copies its connected, available and type values into the shared observer. It
 * then moves the "last" fields forward, but only while the matching listener field is set. Callers
 * read the fields directly after a broadcast, and a value of -1 in networkType means no active
 * network was found.
 */
package com.evnebex.app.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkObserver {

    public OnNetworkUpdatedListener updatedListener;
    public OnNetworkStateChangedListener stateChangedListener;

    /**
     * -1 until a broadcast reports an available network; reset to -1 whenever there is no active
     * network.
     */
    public int networkType = -1;
    public boolean connected, lastConnected, available;
    public int lastNetworkType = -1;

    public BroadcastReceiver receiver;

    /**
     * Holds the observer it updates; several receivers built with the same observer write into the
     * same fields.
     */
    public static class NetworkReceiver extends BroadcastReceiver {

        public final NetworkObserver observer;

        public NetworkReceiver(NetworkObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

            if (null != activeNetwork) {
                observer.connected = activeNetwork.isConnected();
                observer.available = activeNetwork.isAvailable();
                // When the network exists but is not available, networkType keeps its previous
                // value, so a 1 from an earlier broadcast stays 1.
                if (observer.available) observer.networkType = activeNetwork.getType();
            } else {
                observer.connected = false;
                observer.available = false;
                observer.networkType = -1;
            }

            // Remember the last state seen while a listener is attached.
            if (observer.updatedListener != null && observer.connected != observer.lastConnected) {
                observer.lastConnected = observer.connected;
            }

            // Without a state listener attached, lastNetworkType is left unchanged, for example
            // still -1 from construction.
            if (observer.stateChangedListener != null && observer.networkType != observer.lastNetworkType) {
                observer.lastNetworkType = observer.networkType;
            }
        }
    }
}
