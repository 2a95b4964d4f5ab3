/*
 * Listener for the end of a view animation that moves a fragment on to the state it was waiting to
 * reach. The work is posted to the container so it runs after the animation callback returns. The
 * null check stops a second move if the animating-away marker was already cleared elsewhere.
 */
package androidx.fragment.app;

import android.view.ViewGroup;
import android.view.animation.Animation;

public class FragmentManagerImpl$3 implements Animation.AnimationListener {
	public final FragmentManagerImpl fragmentManager;
	public final ViewGroup container;
	public final Fragment fragment;

	public FragmentManagerImpl$3(FragmentManagerImpl impl, ViewGroup container, Fragment fragment) {
		this.fragmentManager = impl;
		this.container = container;
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		container.post(new Runnable() {
			@Override
			public void run() {
				// Clearing the marker before moveToState means a repeated end callback finds null
				// and does nothing.
				if (fragment.getAnimatingAway() != null) {
					fragment.setAnimatingAway(null);
					fragmentManager.moveToState(fragment, fragment.getStateAfterAnimating(), 0, 0, false);
				}
			}
		});
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
