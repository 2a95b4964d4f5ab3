/*
 * Shared focus listener that ignores every focus change.
 */
package app.ui.focus;

import android.view.View;

public final class NoOpFocusListener implements View.OnFocusChangeListener {
	public static final NoOpFocusListener instance=new NoOpFocusListener();
	
	private NoOpFocusListener() {
	}
	
	@Override
	public final void onFocusChange(final View view, final boolean hasFocus) {
	}
}
