package com.evnebex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.evnebex.app.presentation.view.activity.MainActivity;

import butterknife.internal.DebounceEnabler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.AppServer;

/** What the job tests share: the server, the device id the app sends as uuid, the main screen, waiting. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the server and the main screen (tab 0) for a device whose id is the given uuid. */
    public static MainActivity startMain(String uuid) {
        AppServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, uuid);
        // A debounced click re-enables clicks from a post to the main looper, which Robolectric drops
        // at the end of a test; the flag is shared by the whole JVM, so the next test starts re-enabled.
        DebounceEnabler.instance.run();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lets background work post back to the main looper until done holds (at most about 8 s). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
