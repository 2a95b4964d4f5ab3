// Stand-in for a Google Play services listener unregistration: names the listener to remove.
package com.google.android.gms.common.api.internal;

public abstract class UnregisterListenerMethod<L> {
    public final ListenerHolder.ListenerKey<L> a;

    public UnregisterListenerMethod(ListenerHolder.ListenerKey<L> key) {
        this.a = key;
    }
}
