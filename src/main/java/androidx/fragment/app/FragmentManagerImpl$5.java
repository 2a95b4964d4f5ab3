package androidx.fragment.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class FragmentManagerImpl$5 extends AnimatorListenerAdapter {
	public final ViewGroup a;
	public final View b;
	public final Fragment c;

	public FragmentManagerImpl$5(FragmentManagerImpl impl, ViewGroup container, View view, Fragment fragment) {
		this.a = container;
		this.b = view;
		this.c = fragment;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		this.a.endViewTransition(this.b);
		// Detached so that a reused animator does not call this again.
		animation.removeListener(this);
		Fragment fragment = this.c;
		View view = fragment.mView;
		if (view != null && fragment.mHidden) {
			// 8 is View.GONE.
			view.setVisibility(8);
		}

	}
}
