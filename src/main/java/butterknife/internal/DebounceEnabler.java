/*
 * Shared task that sets the static debounce flag back to true, re-enabling debounced clicks.
 */
package butterknife.internal;

public final class DebounceEnabler implements Runnable {
	public static final DebounceEnabler instance = new DebounceEnabler();

	private DebounceEnabler() {
	}

	@Override
	public final void run() {
		DebouncingOnClickListener.enabled = true;
	}
}
