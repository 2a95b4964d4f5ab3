/*
 * Animator listener that, when a fragment's animation ends, finishes the view transition and hides
 * the view if the fragment is marked hidden.
 */
package androidx.fragment.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class FragmentManagerImpl$5 extends AnimatorListenerAdapter {
	public final ViewGroup container;
	public final View view;
	public final Fragment fragment;

	public FragmentManagerImpl$5(FragmentManagerImpl impl, ViewGroup container, View view, Fragment fragment) {
		this.container = container;
		this.view = view;
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		container.endViewTransition(view);
		// Removing this listener means a reused animator will not run this hide step again.
		animation.removeListener(this);
		View fragmentView = fragment.mView;
		// Skips fragments without a view; a shown fragment keeps its current visibility.
		if (fragmentView != null && fragment.mHidden) {
			fragmentView.setVisibility(View.GONE);
		}

	}
}
