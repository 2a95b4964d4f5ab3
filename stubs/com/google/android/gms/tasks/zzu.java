// Stand-in for Google Play services tasks: a task completed once with a result or an exception.
package com.google.android.gms.tasks;

public class zzu<TResult> extends Task<TResult> {
    /** The listeners waiting for completion. */
    public final zzr<TResult> b = new zzr<>();

    private boolean complete;
    private TResult result;
    private Exception exception;

    @Override
    public synchronized boolean isComplete() {
        return complete;
    }

    @Override
    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    @Override
    public synchronized TResult getResult() {
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    public void setResult(TResult result) {
        synchronized (this) {
            this.complete = true;
            this.result = result;
        }
        b.flush(this);
    }

    public void setException(Exception exception) {
        synchronized (this) {
            this.complete = true;
            this.exception = exception;
        }
        b.flush(this);
    }

    /** Hands the task to the queued listeners if it is already complete. */
    public void e() {
        if (isComplete()) {
            b.flush(this);
        }
    }
}
