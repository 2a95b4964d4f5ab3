package com.evnebex.app.common.network;

import android.content.BroadcastReceiver;

/**
 * Holds the last network state seen by its receiver; -1 in networkType fields means no usable
 * network.
 */
public class NetworkObserver {

    public OnNetworkUpdatedListener updatedListener;
    public OnNetworkStateChangedListener stateChangedListener;

    public int networkType = -1;
    public boolean connected, lastConnected, available;
    public int lastNetworkType = -1;

    public BroadcastReceiver receiver;
}
