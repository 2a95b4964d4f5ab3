// Stand-in for a Google Play services register call handed to the API manager.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.tasks.TaskCompletionSource;

public class zaf {
    public final zabw methods;
    public final TaskCompletionSource<Void> source;

    public zaf(zabw methods, TaskCompletionSource<Void> source) {
        this.methods = methods;
        this.source = source;
    }
}
