// Stand-in for a Google Play services continuation: a true result becomes null, a false one a failure.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class zacl implements Continuation<Boolean, Void> {
    @Override
    public Void then(Task<Boolean> task) throws Exception {
        if (!Boolean.TRUE.equals(task.getResult())) {
            throw new ApiException(new Status(13, null));
        }
        return null;
    }
}
