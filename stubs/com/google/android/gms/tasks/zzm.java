// Stand-in for Google Play services tasks: a queued success listener, run through its executor.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public class zzm<TResult> implements zzq<TResult> {
    private final Executor executor;
    private final OnSuccessListener<? super TResult> listener;

    public zzm(Executor executor, OnSuccessListener<? super TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void a(Task<TResult> task) {
        if (task.isSuccessful()) {
            executor.execute(() -> listener.onSuccess(task.getResult()));
        }
    }
}
