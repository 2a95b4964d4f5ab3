// Stand-in for the Google Play services API manager: its main-looper handler registers (message 8) and unregisters (message 13) listeners.
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class GoogleApiManager {
    private static GoogleApiManager instance;

    /** Sign-out count. */
    public final AtomicInteger h = new AtomicInteger();
    public final Handler m = new Handler(Looper.getMainLooper(), this::handleMessage);

    private final Map<ListenerHolder.ListenerKey<?>, zabw> registrations = new HashMap<>();

    public static synchronized GoogleApiManager getInstance() {
        if (instance == null) {
            instance = new GoogleApiManager();
        }
        return instance;
    }

    private boolean handleMessage(Message msg) {
        zabv payload = (zabv) msg.obj;
        switch (msg.what) {
            case 8: {
                zaf call = (zaf) payload.call;
                zabw previous = registrations.put(call.methods.register.a.c, call.methods);
                if (previous != null) {
                    previous.register.a.clear();
                }
                call.methods.register.registerListener(payload.api.g.context);
                call.source.setResult(null);
                return true;
            }
            case 13: {
                zah call = (zah) payload.call;
                zabw removed = registrations.remove(call.key);
                if (removed != null) {
                    removed.register.a.clear();
                }
                call.source.setResult(removed != null);
                return true;
            }
            default:
                return false;
        }
    }
}
