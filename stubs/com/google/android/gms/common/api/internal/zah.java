// Stand-in for a Google Play services unregister call handed to the API manager.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.tasks.TaskCompletionSource;

public class zah {
    public final ListenerHolder.ListenerKey<?> key;
    public final TaskCompletionSource<Boolean> source;

    public zah(ListenerHolder.ListenerKey<?> key, TaskCompletionSource<Boolean> source) {
        this.key = key;
        this.source = source;
    }
}
