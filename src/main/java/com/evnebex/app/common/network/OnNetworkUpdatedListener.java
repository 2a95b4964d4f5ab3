/*
 * Marker interface with no methods, held by NetworkObserver.updatedListener.
 */
package com.evnebex.app.common.network;

public interface OnNetworkUpdatedListener {
}
