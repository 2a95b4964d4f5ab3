// Stand-in for Google Play services registration methods: a listener's register and unregister pair.
package com.google.android.gms.common.api.internal;

public class zabw {
    public final RegisterListenerMethod<?> register;
    public final UnregisterListenerMethod<?> unregister;

    public zabw(RegisterListenerMethod<?> register, UnregisterListenerMethod<?> unregister) {
        this.register = register;
        this.unregister = unregister;
    }
}
