// Stand-in for Google Play services tasks: a queued completion listener, run through its executor.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public class zzi<TResult> implements zzq<TResult> {
    private final Executor executor;
    private final OnCompleteListener<TResult> listener;

    public zzi(Executor executor, OnCompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void a(Task<TResult> task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
