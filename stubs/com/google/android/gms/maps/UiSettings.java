// Stand-in for Google Play services map UI settings: records the seven toggles; no effect.
package com.google.android.gms.maps;

public final class UiSettings {
    /** The toggles set through a(..) to g(..), in that order. */
    public final boolean[] toggles = new boolean[7];

    public void a(boolean enabled) { toggles[0] = enabled; }

    public void b(boolean enabled) { toggles[1] = enabled; }

    public void c(boolean enabled) { toggles[2] = enabled; }

    public void d(boolean enabled) { toggles[3] = enabled; }

    public void e(boolean enabled) { toggles[4] = enabled; }

    public void f(boolean enabled) { toggles[5] = enabled; }

    public void g(boolean enabled) { toggles[6] = enabled; }
}
