// Stand-in for Google Play services task executors: the main-thread executor posts to the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class TaskExecutors {
    /** MAIN_THREAD. */
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);
}
