// Stand-in for Google Play services tasks: a task's queue of listeners, emptied when they are handed the finished task.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class zzr<TResult> {
    private final List<zzq<TResult>> queue = new ArrayList<>();

    /** Adds a listener. */
    public synchronized void a(zzq<TResult> listener) {
        queue.add(listener);
    }

    /** Hands the finished task to every queued listener and empties the queue. */
    public void flush(Task<TResult> task) {
        List<zzq<TResult>> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(queue);
            queue.clear();
        }
        for (zzq<TResult> listener : listeners) {
            listener.a(task);
        }
    }
}
