package androidx.fragment.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class FragmentManagerImpl$4 extends AnimatorListenerAdapter {
	public final FragmentManagerImpl d;
	public final ViewGroup a;
	public final View b;
	public final Fragment c;

	public FragmentManagerImpl$4(FragmentManagerImpl impl, ViewGroup container, View view, Fragment fragment) {
		this.d = impl;
		this.a = container;
		this.b = view;
		this.c = fragment;
	}

	@Override
	public void onAnimationEnd(Animator anim) {
		// Releases the view held for the transition before any state change below.
		this.a.endViewTransition(this.b);
		Animator animator = this.c.getAnimator();
		this.c.setAnimator((Animator) null);
		// State moves only if an animator was set and the view has left the container.
		if (animator != null && this.a.indexOfChild(this.b) < 0) {
			FragmentManagerImpl manager = this.d;
			Fragment fragment = this.c;
			manager.moveToState(fragment, fragment.getStateAfterAnimating(), 0, 0, false);
		}

	}
}
