package com.evnebex.app.common.util;

import android.view.View;
import android.view.animation.Animation;

public final class CommonUtils$1 implements Animation.AnimationListener {
    public final View view;
    public final boolean keepVisible;
    
    public CommonUtils$1(View view, boolean keepVisible) {
        super();
        this.view=view;
        this.keepVisible=keepVisible;
    }

    /**
     * Detaching the finished animation lets later visibility changes apply directly.
     */
    public void onAnimationEnd(Animation animation) {
        view.setAnimation((Animation)null);
        if (!keepVisible) {
            // 8 is View.GONE. The view is hidden only when keepVisible is false.
            view.setVisibility(8);
        }

    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
