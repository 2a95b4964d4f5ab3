// Stand-in for Google Play services tasks: a queued failure listener, run through its executor.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public class zzk<TResult> implements zzq<TResult> {
    private final Executor executor;
    private final OnFailureListener listener;

    public zzk(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void a(Task<TResult> task) {
        if (!task.isSuccessful()) {
            executor.execute(() -> listener.onFailure(task.getException()));
        }
    }
}
