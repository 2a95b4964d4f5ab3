// Stand-in for a Google Play services listener registration: starts deliveries to the held listener.
package com.google.android.gms.common.api.internal;

import android.content.Context;

public abstract class RegisterListenerMethod<L> {
    public final ListenerHolder<L> a;

    public RegisterListenerMethod(ListenerHolder<L> holder) {
        this.a = holder;
    }

    public abstract void registerListener(Context context);
}
