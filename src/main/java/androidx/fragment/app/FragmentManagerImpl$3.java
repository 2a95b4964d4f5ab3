package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public class FragmentManagerImpl$3 implements Animation.AnimationListener {
	public final FragmentManagerImpl c;
	public final ViewGroup a;
	public final Fragment b;

	public FragmentManagerImpl$3(FragmentManagerImpl impl, ViewGroup container, Fragment fragment) {
		this.c = impl;
		this.a = container;
		this.b = fragment;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		// Posting defers the follow-up until this animation callback has returned, and runs it on
		// the container's thread.
		this.a.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the posted task runs, not when the animation ended.
				if (FragmentManagerImpl$3.this.b.getAnimatingAway() != null) {
					FragmentManagerImpl$3.this.b.setAnimatingAway((View) null);
					FragmentManagerImpl$3 listener = FragmentManagerImpl$3.this;
					listener.c.moveToState(listener.b, listener.b.getStateAfterAnimating(), 0, 0, false);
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
