// Stand-in for Google Play services tasks: a queued continuation completing another task with its outcome.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public class zzc<TResult, TContinuationResult> implements zzq<TResult> {
    private final Executor executor;
    private final Continuation<TResult, TContinuationResult> continuation;
    private final zzu<TContinuationResult> target;

    public zzc(Executor executor, Continuation<TResult, TContinuationResult> continuation, zzu<TContinuationResult> target) {
        this.executor = executor;
        this.continuation = continuation;
        this.target = target;
    }

    @Override
    public void a(Task<TResult> task) {
        executor.execute(() -> {
            if (!task.isSuccessful()) {
                target.setException(task.getException());
                return;
            }
            TContinuationResult result;
            try {
                result = continuation.then(task);
            } catch (Exception e) {
                target.setException(e);
                return;
            }
            target.setResult(result);
        });
    }
}
