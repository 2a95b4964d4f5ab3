// Stand-in for a Google Play services listener holder: the listener, the looper it is called on, and its key.
package com.google.android.gms.common.api.internal;

import android.os.Looper;

public final class ListenerHolder<L> {
    public final Looper looper;
    /** The listener; null once it has been unregistered. */
    public volatile L listener;
    public final ListenerKey<L> c;

    public ListenerHolder(Looper looper, L listener, String listenerType) {
        this.looper = looper;
        this.listener = listener;
        this.c = new ListenerKey<>(listener, listenerType);
    }

    public void clear() {
        listener = null;
    }

    /** Identifies a listener by the listener object and its type name. */
    public static final class ListenerKey<L> {
        private final L listener;
        private final String listenerType;

        public ListenerKey(L listener, String listenerType) {
            this.listener = listener;
            this.listenerType = listenerType;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ListenerKey)) return false;
            ListenerKey<?> other = (ListenerKey<?>) o;
            return listener == other.listener && listenerType.equals(other.listenerType);
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener) * 31 + listenerType.hashCode();
        }
    }
}
