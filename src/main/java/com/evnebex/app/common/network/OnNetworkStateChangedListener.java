/*
 * Marker interface with no methods, held by NetworkObserver.stateChangedListener.
 */
package com.evnebex.app.common.network;

public interface OnNetworkStateChangedListener {
}
