// Stand-in for Google Play services tasks: a listener queued on a task until it completes.
package com.google.android.gms.tasks;

public interface zzq<TResult> {
    void a(Task<TResult> task);
}
