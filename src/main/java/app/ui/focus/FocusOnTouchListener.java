/*
 * Shared touch listener that moves focus to a view whenever it is touched.
 */
package app.ui.focus;

import android.view.MotionEvent;
import android.view.View;

public final class FocusOnTouchListener implements View.OnTouchListener {
	public static final FocusOnTouchListener instance=new FocusOnTouchListener();
	
	private FocusOnTouchListener() {
	}
	
	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		motionEvent.getAction();
		view.requestFocus();
		// Returning false leaves the event unconsumed, so the view's own click and touch handling
		// still run.
		return false;
	}
}
