// Stand-in for Google Play services' PendingResult-to-Task conversion: runs the call and completes a task with the response or an ApiException.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Response;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.zzu;

public class PendingResultUtil {
    /** toResponseTask(pendingResult, response). */
    public static <R extends Response> zzu<R> a(PendingResult pendingResult, R response) {
        zzu<R> task = new zzu<>();
        Status status = pendingResult.await();
        if (status.c == 0) {
            task.setResult(response);
        } else {
            task.setException(status.e != null ? new ResolvableApiException(status) : new ApiException(status));
        }
        return task;
    }
}
