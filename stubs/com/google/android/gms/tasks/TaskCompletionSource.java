// Stand-in for Google Play services tasks: the producer side of a task.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    /** The task this source completes (getTask()). */
    public final zzu<TResult> a = new zzu<>();

    public void setResult(TResult result) {
        a.setResult(result);
    }

    public void setException(Exception e) {
        a.setException(e);
    }
}
