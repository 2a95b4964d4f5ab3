/*
 * Animator listener that finishes a fragment's view transition when its animator ends.
 */
package androidx.fragment.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class FragmentManagerImpl$4 extends AnimatorListenerAdapter {
	public final FragmentManagerImpl fragmentManager;
	public final ViewGroup container;
	public final View view;
	public final Fragment fragment;

	public FragmentManagerImpl$4(FragmentManagerImpl impl, ViewGroup container, View view, Fragment fragment) {
		this.fragmentManager = impl;
		this.container = container;
		this.view = view;
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animator anim) {
		// Lets the container drop the view it kept drawing during the transition.
		container.endViewTransition(view);
		// The animator is read and cleared in one step, so only the first end callback sees it as
		// non-null.
		Animator animator = fragment.getAnimator();
		fragment.setAnimator(null);
		// The state only moves on when an animator was still set and the view is no longer a child
		// of the container.
		if (animator != null && container.indexOfChild(view) < 0) {
			fragmentManager.moveToState(fragment, fragment.getStateAfterAnimating(), 0, 0, false);
		}

	}
}
